/*
 * Reloads the logged-in user's profile. doInBackground posts "getUserInfo" with the id from
 * MyApplication.mUserInfo to the user endpoint. onPostExecute stops the task, then passes the
 * reply to ResultHandler with the chosen toast flag. Only success is forwarded, to the listener's
 * GetUserSuccess; network and server errors are silent. No loading dialog is shown by this task.
 */
package com.android.carwashing.task;

import com.android.carwashing.MyApplication;
import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.netdata.result.GetUserInfoResult;
import com.android.carwashing.utils.BaseAsyncTask;
import com.android.carwashing.utils.ResultHandler;

import java.util.HashMap;

/**
 * Description:获取用户信息
 */

public class GetUserInfoTask extends BaseAsyncTask<Void, Void, GetUserInfoResult> {
    private onGetUserListener mListener = null;
    BaseActivity mBaseActivity;
    /**
     * Passed to ResultHandler with the result; the one-argument constructor sets it to true.
     */
    private boolean mShowToast;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    public GetUserInfoTask(BaseActivity mBaseActivity, boolean showToast) {
        super(mBaseActivity);
        this.mBaseActivity = mBaseActivity;
        this.mShowToast = showToast;
    }


    public GetUserInfoTask(BaseActivity mBaseActivity) {
        // Defaults showToast to true, so ResultHandler receives true for this form.
        this(mBaseActivity, true);
    }

    @Override
    protected GetUserInfoResult doInBackground(Void... voids) {
        HashMap<String, Object> mapParam = new HashMap<>();
        mapParam.put("action", "getUserInfo");
        mapParam.put("user_id", MyApplication.mUserInfo.getId());
        return accessor.execute("http://www.carwash.example/carwashing/user", mapParam, GetUserInfoResult.class);
    }

    @Override
    protected void onPostExecute(GetUserInfoResult result) {
        super.onPostExecute(result);
        stop();
        ResultHandler.Handle(mBaseActivity, result, mShowToast, new ResultHandler.OnHandleListener<GetUserInfoResult>() {
            @Override
            public void onSuccess(GetUserInfoResult result) {
                if (mListener != null) {
                    mListener.GetUserSuccess(result);
                }
            }

            @Override
            public void onNetError() {

            }

            @Override
            public void onError(int code, String message) {

            }
        });
    }

    @Override
    public void stop() {
        // The null check lets stop() run more than once: after the first call the accessor is
        // null, so later calls only repeat cancel(true).
        if (accessor != null) {
            accessor.stop();
            accessor = null;
        }
        // From onPostExecute the background work has already finished, so cancel(true) has nothing
        // left to interrupt.
        cancel(true);
    }

    public interface onGetUserListener {
        void GetUserSuccess(GetUserInfoResult result);
    }

    public void setOnSuccessListener(onGetUserListener listener) {
        this.mListener = listener;
    }
}
