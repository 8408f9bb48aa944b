/*
 * Loads the signed-in user's saved addresses by sending a myAddress action with the user id to the
 * my endpoint, and forwards the outcome from ResultHandler to the inherited listener. No loading
 * dialog is shown. False is passed to ResultHandler.Handle, whereas some tasks here call the
 * overload without that flag.
 */
package com.android.carwashing.task;

import com.android.carwashing.MyApplication;
import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.netdata.result.MyAddressResult;
import com.android.carwashing.utils.ResultHandler;

import java.util.HashMap;

public class GetAddressTask extends CommonAsyncTask<Void, Void, MyAddressResult> {
    public GetAddressTask(BaseActivity baseActivity) {
        super(baseActivity);
    }

    @Override
    protected MyAddressResult doInBackground(Void... params) {
        HashMap<String, Object> mapParams = new HashMap<>();
        mapParams.put("action", "myAddress");
        // MyApplication.mUserInfo must be set before the task runs, because its id is read on the
        // background thread.
        mapParams.put("user_id", MyApplication.mUserInfo.getId());
        return accessor.execute("http://api.carwash.example/carwashing/my", mapParams, MyAddressResult.class);
    }

    @Override
    protected void onPostExecute(MyAddressResult result) {
        super.onPostExecute(result);
        ResultHandler.Handle(mBaseActivity, result, false, new ResultHandler.OnHandleListener<MyAddressResult>() {
            @Override
            public void onNetError() {
                if (mListener != null) {
                    mListener.onNetError();
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                if (mListener != null) {
                    mListener.onError(errorCode, msg);
                }
            }

            @Override
            public void onSuccess(MyAddressResult result) {
                // Each callback checks the listener for null, so running the task without one
                // simply drops the result.
                if (mListener != null) {
                    mListener.onSuccess(result);
                }
            }
        });
    }
}
