/*
 * Logs a user in by phone and password and decides where to go next. doInBackground builds its own
 * JSONAccessor and posts "login" to the user endpoint over HTTPS. onPostExecute stops the accessor
 * and passes the reply to ResultHandler. On success it sets RESULT_OK, saves the user, starts
 * ChangePushTask with the cached client id, stores the new-user-dialog flag and saves phone and
 * password for auto login. The from value then picks the exit: 0 closes this activity, 2 also
 * closes the previous one, and 1 opens HomeActivity.
 */
package com.android.carwashing.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.android.carwashing.MyApplication;
import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.activity.map.HomeActivity;
import com.android.carwashing.netdata.result.LoginResult;
import com.android.carwashing.utils.CommonUtils;
import com.android.carwashing.utils.ResultHandler;
import com.fushi.lib.communication.http.JSONAccessor;

import java.util.HashMap;

/**
 * Description:登录任务
 */
public class LoginTask extends AsyncTask<Void, Void, LoginResult> {
    /**
     * 进入首页的方式，如果是1则进入首页，0则关闭页面
     */
    private int from = 0;
    /**
     * Created only in doInBackground, so a stop() before that point finds it null and only
     * cancels.
     */
    private JSONAccessor accessor;
    private BaseActivity context;
    private String phone, password;


    public LoginTask(BaseActivity mContext, String phone, String password) {
        this.context = mContext;
        this.phone = phone;
        this.password = password;
    }

    /**
     * The three-argument constructor leaves from at 0; the branches below treat 1 and 2 specially
     * and any other value like 0.
     */
    public LoginTask(BaseActivity mContext, String phone, String password, int from) {
        this.context = mContext;
        this.phone = phone;
        this.password = password;
        this.from = from;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected LoginResult doInBackground(Void... params) {
        accessor = new JSONAccessor(context, 1);
        HashMap<String, Object> mapParam = new HashMap<>();
        mapParam.put("action", "login");
        mapParam.put("phone", phone);
        // Only from values other than 1 hash the password with CommonUtils.MD5; from 1 sends the
        // string exactly as passed in.
        if (from != 1) {
            mapParam.put("password", CommonUtils.MD5(password));
        } else {
            mapParam.put("password", password);
        }
        return accessor.execute("https://www.carwash.example/carwashing/user", mapParam, LoginResult.class);
    }

    @Override
    protected void onPostExecute(LoginResult result) {
        super.onPostExecute(result);
        stop();
        ResultHandler.Handle(context, result, new ResultHandler.OnHandleListener<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                context.setResult(Activity.RESULT_OK);
                // Falls back to an empty string when no client id was cached, and ChangePushTask
                // then receives that empty string.
                String clientId = context.getSharedPreferences("CAR_WASHING_CACHE", Context.MODE_PRIVATE)
                        .getString("client_id", "");
                MyApplication myApplication = context.myApplication;
                //保存用户信息
                MyApplication.mUserInfo.saveUserInfo(result.getUser());
                new ChangePushTask(context, clientId).execute();
                // Any getNeedshowalert value other than 1 stores false, so the flag is rewritten
                // on every successful login.
                if(result.getUser().getNeedshowalert() == 1){
                    context.mEditor.putBoolean("PREF_KEY_NEED_SHOW_NEWUSER_DIALOG", true);
                }else {
                    context.mEditor.putBoolean("PREF_KEY_NEED_SHOW_NEWUSER_DIALOG", false);
                }
                // commit writes the preferences synchronously on the UI thread before navigation
                // happens.
                context.mEditor.commit();
                //把用户登录成功后的用户名和密码保存到本地
                myApplication.setAutoLoginTag(result.getUser().getPhone(), result.getUser().getPassword());
                // from 0 finishes only this activity, from 2 also finishes the activity
                // MyApplication holds as previous, and from 1 finishes nothing inside this
                // callback.
                if (from != 1) {
                    if (from == 2) {
                        MyApplication.getPreviousActivity().finish();
                    }
                    context.finish();
                }
            }

            @Override
            public void onNetError() {
            }

            @Override
            public void onError(int code, String message) {
            }
        });

        //直接进入首页的方式，需要跳转
        if (from == 1) {
            // This runs outside the ResultHandler callbacks, so with from 1 HomeActivity is opened
            // and this activity finished whatever the login outcome.
            context.startActivity(new Intent(context, HomeActivity.class));
            context.finish();
        }

    }

    public void stop() {
        if (accessor != null) {
            accessor.stop();
            accessor = null;
        }
        cancel(true);
    }

}
