/*
 * Receives WeChat SDK callbacks for this app and handles each response by its kind. findViews
 * creates and registers the IWXAPI and passes it the launching intent, and onNewIntent passes
 * later intents, so onResp runs for each delivered response. An authorization response starts
 * GetAccessTokenTask, which trades the code for an openid over HTTP and hands it to
 * ThirdLoginTask; BindActivity opens when that task reports no binding. Other responses, except
 * type 5, broadcast SHARE_TO_WEIXIN, show a toast and notify mPayReceivedListener if one is set.
 */
package com.valterex.renwoxing.wxapi;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.android.carwashing.activity.BindActivity;
import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.task.ThirdLoginTask;
import com.android.carwashing.utils.HttpUtil;
import com.android.carwashing.utils.PayReceivedListener;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.valterex.renwoxing.R;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    private ThirdLoginTask mThirdLoginTask;
    /**
     * 接收支付回调接口对象
     */
    public PayReceivedListener mPayReceivedListener;

    /**
     * Created in findViews; onNewIntent uses it, so findViews must have run before a later intent
     * arrives.
     */
    private IWXAPI mIwxapi;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent() in step with the intent being handled.
        setIntent(intent);
        mIwxapi.handleIntent(intent, this);
    }

    @Override
    protected void getIntentData() {

    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        // The false argument turns off the SDK's signature check for this instance.
        mIwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        mIwxapi.registerApp("YOUR_WX_APP_ID");
        // Handles the launching intent; any later intent goes through onNewIntent.
        mIwxapi.handleIntent(getIntent(), this);
    }

    @Override
    protected void addListeners() {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void requestOnCreate() {

    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            /**
             * 登录。
             */
            SendAuth.Resp res = (SendAuth.Resp) resp;
            // Only this exact state string is accepted; a null or different state shows the
            // failure toast.
            if (res != null && res.state != null && res.state.equals("wechat_carwarshing")) {
                if (res.errCode == BaseResp.ErrCode.ERR_OK) {
                    // The code is exchanged for an openid off the main thread, and that work
                    // continues after the finish() at the end of this method.
                    GetAccessTokenTask getAccessTokenTask = new GetAccessTokenTask(res.code);
                    getAccessTokenTask.execute();
                } else {
                    mBaseActivity.showToast("登录失败");
                }
            } else {
                mBaseActivity.showToast("登录失败");
            }
        } else if (resp.getType() != 5) {
            /**
             * 发送。
             */
            Intent intentToWeiXin = new Intent("SHARE_TO_WEIXIN");
            // setPackage limits the broadcast to receivers in this app's own package.
            intentToWeiXin.setPackage(getPackageName());
            sendBroadcast(intentToWeiXin);
            // Error codes other than these three send only the broadcast, with no toast and no
            // listener call.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_SENT_FAILED:
                    mBaseActivity.showToast("分享失败");
                    if (mPayReceivedListener != null) {
                        mPayReceivedListener.onFail();
                    }
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    mBaseActivity.showToast("分享取消");
                    if (mPayReceivedListener != null) {
                        mPayReceivedListener.onCancle();
                    }
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    mBaseActivity.showToast("分享成功");
                    if (mPayReceivedListener != null) {
                        mPayReceivedListener.onSuccess(null);
                    }
                    break;
            }
        }
        // 5: pay response
        if (resp.getType() == 5) {
            // Type 5 responses get only a log line and a toast showing the raw error code.
            Log.d("wzj", "onPayFinish,errCode=" + resp.errCode);
            Toast.makeText(mBaseActivity, String.valueOf(resp.errCode), Toast.LENGTH_LONG).show();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.tip);
        }
        // Runs for every response, including login, so the activity closes while
        // GetAccessTokenTask may still be pending.
        finish();
    }


    /**
     * Turns an authorization code into an openid: doInBackground sends the GET request, and
     * onPostExecute parses the reply on the main thread.
     */
    private class GetAccessTokenTask extends AsyncTask<Void, Void, String> {
        private String code;
        private String params;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        public GetAccessTokenTask(String code) {
            this.code = code;
        }

        @Override
        protected String doInBackground(Void... arg0) {
            // 获取openId
            HashMap<String, String> map = new HashMap<String, String>();
            // These four pairs become the query string through MapToString, in HashMap iteration
            // order, not insertion order.
            map.put("appid", "YOUR_WX_APP_ID");
            map.put("secret", "YOUR_WX_APP_SECRET");
            map.put("code", code);
            map.put("grant_type", "authorization_code");
            String result = null;
            params = MapToString(map);
            try {
                // Any exception leaves result null, which onPostExecute treats as a failed login.
                result = HttpUtil.getRequest("https://api.weixin.qq.com/sns/oauth2/access_token" + params, 3000);
            } catch (Exception e) {
                Log.e("WXEntryActivity", "get access token failed", e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                try {
                    JSONObject obj = new JSONObject(result);
                    // getString throws when a key is missing, so a reply without openid or
                    // access_token ends in the catch block.
                    String openid = obj.getString("openid");
                    obj.getString("access_token");
                    doThirdLoginTask(openid, 2);
                } catch (Exception e) {
                    Log.e("WXEntryActivity", "parse access token failed", e);
                    mBaseActivity.showToast("登录失败");
                    finish();
                }
            } else {
                mBaseActivity.showToast("登录失败");
                finish();
            }
        }
    }

    /**
     * Runs ThirdLoginTask for the openid; if the task reports no binding, BindActivity opens with
     * the TYPE and THIRD_PART_ID extras and this activity finishes.
     */
    private void doThirdLoginTask(final String openid, final int type) {
        mThirdLoginTask = new ThirdLoginTask(mBaseActivity, openid, 2);
        mThirdLoginTask.setmNoBindListener(new ThirdLoginTask.NoBindListener() {

            @Override
            public void NoBind() {
                Intent _intent = new Intent(WXEntryActivity.this, BindActivity.class);
                _intent.putExtra("TYPE", type);
                _intent.putExtra("THIRD_PART_ID", openid);
                startActivity(_intent);
                finish();
            }
        });
        mThirdLoginTask.execute();
    }

    /**
     * The first key gets a leading '?' and each later key gets '&'; for {a=1, b=2} iterated in
     * that order it returns "?a=1&b=2", and for an empty map it returns null.
     */
    public String MapToString(HashMap<String, String> map) {
        String mapstr = null;
        boolean first = true;
        Iterator<String> it = map.keySet().iterator();
        while (it.hasNext()) {
            if (first) {
                String key = it.next();
                mapstr = "?" + key + "=" + map.get(key);
                first = false;
                continue;
            }
            String key = it.next();
            mapstr += "&" + key + "=" + map.get(key);
        }
        return mapstr;

    }

    /**
     * The share branch of onResp notifies this listener; when it is null, those calls are skipped.
     */
    public void setPayReceivedListener(PayReceivedListener payReceivedListener) {
        mPayReceivedListener = payReceivedListener;
    }

}
