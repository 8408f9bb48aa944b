/*
 * Looks up what is owed for one plate number. The constructor stores the plate, and onPreExecute
 * shows the activity's loading dialog. doInBackground posts the "getNeedPayByCarnum" action with
 * the logged-in user's id to the car-park pay endpoint. onPostExecute dismisses the dialog, stops
 * the task and routes the reply through ResultHandler. Only a successful reply reaches the caller,
 * as the PayinfoVo handed to the SuccessListener; network and server errors end with no callback,
 * and setOnSuccessListener has to be called before the task finishes.
 */
package com.android.carwashing.task;

import com.android.carwashing.MyApplication;
import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.netdata.bean.PayinfoVo;
import com.android.carwashing.netdata.result.GetNeedPayByCarNumResult;
import com.android.carwashing.utils.BaseAsyncTask;
import com.android.carwashing.utils.ResultHandler;

import java.util.HashMap;

public class GetNeedPayByCarNumTask extends BaseAsyncTask<Void, Void, GetNeedPayByCarNumResult> {
    private BaseActivity mBaseActivity;
    private String plateNum;
    private SuccessListener mListener;

    public GetNeedPayByCarNumTask(BaseActivity baseActivity, String plateNum) {
        super(baseActivity);
        this.mBaseActivity = baseActivity;
        this.plateNum = plateNum;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mBaseActivity.mLoadingDialog.show();
    }

    @Override
    protected GetNeedPayByCarNumResult doInBackground(Void... params) {
        HashMap<String, Object> mapParams = new HashMap<>();
        mapParams.put("action", "getNeedPayByCarnum");
        mapParams.put("user_id", MyApplication.mUserInfo.getId());
        // The plate is upper-cased before sending, so "abc123" and "ABC123" query the same record.
        mapParams.put("car_num", plateNum.toUpperCase());
        return accessor.execute("http://www.carwash.example/carwashing/carparkpay", mapParams, GetNeedPayByCarNumResult.class);
    }

    @Override
    protected void onPostExecute(GetNeedPayByCarNumResult getNeedPayByCarNumResult) {
        super.onPostExecute(getNeedPayByCarNumResult);
        // The dialog is dismissed before ResultHandler runs, so it closes whichever outcome
        // follows.
        mBaseActivity.mLoadingDialog.dismiss();
        stop();
        ResultHandler.Handle(mBaseActivity, getNeedPayByCarNumResult, new ResultHandler.OnHandleListener<GetNeedPayByCarNumResult>() {
            @Override
            public void onSuccess(GetNeedPayByCarNumResult result) {
                // Only the payinfo part of the result is passed on; the rest of the reply stays
                // here.
                mListener.onSuccess(result.getPayinfo());
            }

            @Override
            public void onNetError() {

            }

            @Override
            public void onError(int code, String message) {

            }
        });
    }

    public void setOnSuccessListener(SuccessListener listener) {
        this.mListener = listener;
    }

    /**
     * Callback for a successful lookup; it receives only the PayinfoVo, not the full result.
     */
    public interface SuccessListener {
        void onSuccess(PayinfoVo vo);
    }
}
