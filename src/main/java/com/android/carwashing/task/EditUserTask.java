/*
 * Updates the signed-in user's profile with either one name field or a portrait file, then saves
 * the returned user into the app's user info and notifies an optional listener. The name
 * constructor uses its type to choose which field to fill, the file constructor sets only the
 * picture, and doInBackground adds just the fields that are non-null. The loading dialog spans the
 * request, and the accessor is stopped before the result is handled. Only success reaches the
 * listener.
 */
package com.android.carwashing.task;

import android.os.AsyncTask;

import com.android.carwashing.MyApplication;
import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.netdata.result.LoginResult;
import com.android.carwashing.utils.ResultHandler;
import com.fushi.lib.communication.http.JSONAccessor;

import java.io.File;
import java.util.HashMap;

public class EditUserTask extends AsyncTask<Void, Void, LoginResult> {
    JSONAccessor accessor;
    private BaseActivity mBaseActivity = null;
    private EditUserListener mListener = null;
    private File mPicFile = null;
    private String mNickName = null;
    private String mRealName = null;

    public EditUserTask(BaseActivity baseActivity, int type, String name) {
        mBaseActivity = baseActivity;
        // type 0 fills the nick name and any other value fills the real name, so exactly one of
        // the two is set by this constructor.
        if (type == 0) {
            mNickName = name;
        } else {
            mRealName = name;
        }
    }

    public EditUserTask(BaseActivity baseActivity, File picFile) {
        mBaseActivity = baseActivity;
        mPicFile = picFile;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mBaseActivity.mLoadingDialog.show();
    }

    @Override
    protected LoginResult doInBackground(Void... params) {
        accessor = new JSONAccessor(mBaseActivity, 3);
        HashMap<String, Object> mapParams = new HashMap<>();
        mapParams.put("action", "editUser");
        mapParams.put("user_id", MyApplication.mUserInfo.getId());
        // Fields left null are not sent, so each request carries only what its constructor set.
        if (mNickName != null) {
            mapParams.put("nick_name", mNickName);
        }
        if (mRealName != null) {
            mapParams.put("real_name", mRealName);
        }
        if (mPicFile != null) {
            mapParams.put("portrait", mPicFile);
        }
        return accessor.execute("http://api.carwash.example/carwashing/user", mapParams, LoginResult.class);
    }

    @Override
    protected void onPostExecute(LoginResult result) {
        super.onPostExecute(result);
        mBaseActivity.mLoadingDialog.dismiss();
        this.stop();
        ResultHandler.Handle(mBaseActivity, result, new ResultHandler.OnHandleListener<LoginResult>() {
            @Override
            public void onNetError() {
            }

            @Override
            public void onError(int errorCode, String msg) {
            }

            @Override
            public void onSuccess(LoginResult result) {
                // The returned user replaces the stored user info before the listener runs, so the
                // listener already sees the updated profile.
                MyApplication.mUserInfo.saveUserInfo(result.getUser());
                if (mListener != null) {
                    mListener.onEditSuccess();
                }
            }
        });
    }

    /**
     * The null check lets this run twice without touching a released accessor, and cancel(true)
     * interrupts doInBackground if it is still running.
     */
    public void stop() {
        if (accessor != null) {
            accessor.stop();
            accessor = null;
        }
        this.cancel(true);
    }

    public void setOnSuccessListener(EditUserListener listener) {
        mListener = listener;
    }

    public interface EditUserListener {
        void onEditSuccess();
    }
}
