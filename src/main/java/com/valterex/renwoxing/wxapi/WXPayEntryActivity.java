/*
 * Receives WeChat SDK callbacks and turns payment results into a broadcast that stays inside the
 * app. findViews creates the IWXAPI and passes it the launching intent, and onNewIntent passes
 * later ones, so onResp runs for each response. Authorization responses go through the same
 * code-to-openid exchange and third-party login as WXEntryActivity. Every other response maps its
 * error code to a state of 0, 1 or 2, sent under ACTION, and the activity finishes after each
 * response.
 */
package com.valterex.renwoxing.wxapi;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.android.carwashing.activity.BindActivity;
import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.task.ThirdLoginTask;
import com.android.carwashing.utils.HttpUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 支付结果
 */
public class WXPayEntryActivity extends BaseActivity implements
        IWXAPIEventHandler {
    /**
     * Action string for the payment broadcast; receivers filter on it and read the state from
     * EXTRA_FLAG.
     */
    public static final String ACTION = "WXPayEntryActivity";

    private IWXAPI mIwxapi;
    private ThirdLoginTask mThirdLoginTask;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        mIwxapi.handleIntent(intent, this);
    }


    @Override
    protected void getIntentData() {

    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        // handleIntent parses the launching intent and passes any response to onResp through this
        // handler.
        mIwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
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
            // 登录
            SendAuth.Resp res = (SendAuth.Resp) resp;
            // Only this exact state string is accepted; a null or different state shows the
            // failure toast.
            if (res != null && res.state != null && res.state.equals("wechat_carwarshing")) {
                if (res.errCode == BaseResp.ErrCode.ERR_OK) {
                    // 成功
                    GetAccessTokenTask getAccessTokenTask = new GetAccessTokenTask(res.code);
                    getAccessTokenTask.execute();
                } else {
                    mBaseActivity.showToast("登录失败");
                }
            } else {
                mBaseActivity.showToast("登录失败");
            }
        } else {
            // 支付处理
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_SENT_FAILED:
                    sendPayBroadcast(1);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    sendPayBroadcast(2);
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    sendPayBroadcast(0);
                    break;
                default:
                    sendPayBroadcast(1);
                    break;
            }
        }
        // Closes the activity after every response; a token task that has already started keeps
        // running.
        finish();
    }

    /**
     * Sends the state as EXTRA_FLAG under ACTION, and setPackage restricts delivery to receivers
     * in this app.
     */
    private void sendPayBroadcast(int state) {
        Intent intent = new Intent();
        intent.putExtra("EXTRA_FLAG", state);
        intent.setAction(ACTION);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    /**
     * Sends the code as a query string, and the openid from the reply drives the third-party
     * login.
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
            map.put("appid", "YOUR_WX_APP_ID");
            map.put("secret", "YOUR_WX_APP_SECRET");
            map.put("code", code);
            map.put("grant_type", "authorization_code");
            String result = null;
            params = MapToString(map);
            try {
                // A failed request leaves result null, so onPostExecute shows the failure toast
                // and finishes.
                result = HttpUtil.getRequest("https://api.weixin.qq.com/sns/oauth2/access_token" + params, 3000);
            } catch (Exception e) {

            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                try {
                    JSONObject obj = new JSONObject(result);
                    // A missing openid or access_token makes getString throw, and the catch block
                    // then only shows the toast.
                    String openid = obj.getString("openid");
                    obj.getString("access_token");
                    doThirdLoginTask(openid, 2);
                } catch (Exception e) {
                    mBaseActivity.showToast("登录失败");
                }
            } else {
                mBaseActivity.showToast("登录失败");
                finish();
            }
        }
    }

    /**
     * Starts ThirdLoginTask with type 2; when it reports no binding, BindActivity opens with the
     * type and the openid, and this activity finishes.
     */
    private void doThirdLoginTask(final String openid, final int type) {
        mThirdLoginTask = new ThirdLoginTask(mBaseActivity, openid, 2);
        mThirdLoginTask.setmNoBindListener(new ThirdLoginTask.NoBindListener() {

            @Override
            public void NoBind() {
                Intent _intent = new Intent(WXPayEntryActivity.this, BindActivity.class);
                _intent.putExtra("TYPE", type);
                _intent.putExtra("THIRD_PART_ID", openid);
                startActivity(_intent);
                finish();
            }
        });
        mThirdLoginTask.execute();
    }

    /**
     * Joins the map into "?k1=v1&k2=v2..." in HashMap iteration order, with keys and values
     * appended as they are; an empty map gives null.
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
}
