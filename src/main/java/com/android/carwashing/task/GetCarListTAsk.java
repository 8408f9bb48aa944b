/*
 * Loads the signed-in user's cars with a myCars request to the my endpoint and forwards the
 * outcome to the inherited listener. It logs both the request map and the returned car list along
 * the way. Unlike most tasks here, it builds its own JSONAccessor inside doInBackground and keeps
 * it in a field declared in this class. It passes true to ResultHandler.Handle.
 */
package com.android.carwashing.task;

import android.util.Log;

import com.android.carwashing.MyApplication;
import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.netdata.result.MyCarsResult;
import com.android.carwashing.utils.ResultHandler;
import com.fushi.lib.communication.http.JSONAccessor;

import java.util.HashMap;

public class GetCarListTAsk extends CommonAsyncTask<Void, Void, MyCarsResult> {
    JSONAccessor accessor;

    public GetCarListTAsk(BaseActivity baseActivity) {
        super(baseActivity);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected MyCarsResult doInBackground(Void... params) {
        // The accessor is created on the background thread, so this field stays null until
        // doInBackground has started.
        accessor = new JSONAccessor(mBaseActivity, 1);
        HashMap<String, Object> mapParams = new HashMap<>();
        mapParams.put("action", "myCars");
        mapParams.put("user_id", MyApplication.mUserInfo.getId());
        Log.i("wzj", "mapparams" + mapParams.toString());

        return accessor.execute("http://api.carwash.example/carwashing/my", mapParams, MyCarsResult.class);
    }

    @Override
    protected void onPostExecute(MyCarsResult result) {
        super.onPostExecute(result);
        // The null check keeps this log line from throwing when the request produced no result.
        Log.i("wzj", "result--->" + (result == null ? null : result.getCar_list()));
        ResultHandler.Handle(mBaseActivity, result, true, new ResultHandler.OnHandleListener<MyCarsResult>() {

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
            public void onSuccess(MyCarsResult result) {
                if (mListener != null) {
                    mListener.onSuccess(result);
                }
            }
        });
    }
}
