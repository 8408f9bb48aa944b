/*
 * Creates a car-park payment order for one or more plates and opens the payment screen.
 * onPreExecute shows the loading dialog, and doInBackground posts "initOrder" with the user id,
 * plate string and pay type. onPostExecute dismisses the dialog, stops the task and hands the
 * reply to ResultHandler. On success it either toasts that the order does not exist or starts
 * PayAllTypesActivity for a result with the returned order info and the plate string. Errors get
 * no further handling here.
 */
package com.android.carwashing.task;

import android.content.Intent;

import com.android.carwashing.MyApplication;
import com.android.carwashing.activity.PayAllTypesActivity;
import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.netdata.result.InitOrderResult;
import com.android.carwashing.utils.BaseAsyncTask;
import com.android.carwashing.utils.ResultHandler;

import java.util.HashMap;

public class InitOrderTask extends BaseAsyncTask<Void, Void, InitOrderResult> {
    private BaseActivity mBaseActivity;
    private String plateNums;
    private String mPayType;
    /**
     * Values the caller can pass as payType; the constructor does not check that one of them was
     * used.
     */
    public static String SELF = "0";
    public static String FOR_OTHERS = "1";

    public InitOrderTask(BaseActivity baseActivity, String plateNums, String payType) {
        super(baseActivity);
        this.mBaseActivity = baseActivity;
        this.plateNums = plateNums;
        this.mPayType = payType;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mBaseActivity.mLoadingDialog.show();
    }

    @Override
    protected InitOrderResult doInBackground(Void... params) {
        HashMap<String, Object> mapParams = new HashMap<>();
        mapParams.put("action", "initOrder");
        mapParams.put("user_id", MyApplication.mUserInfo.getId());
        // Sent exactly as given, so whatever format joins several plates is up to the caller.
        mapParams.put("carnums", plateNums);
        mapParams.put("pay_type", mPayType);
        return accessor.execute("http://www.carwash.example/carwashing/carparkpay", mapParams, InitOrderResult.class);
    }

    @Override
    protected void onPostExecute(InitOrderResult initOrderResult) {
        super.onPostExecute(initOrderResult);
        mBaseActivity.mLoadingDialog.dismiss();
        stop();
        ResultHandler.Handle(mBaseActivity, initOrderResult, new ResultHandler.OnHandleListener<InitOrderResult>() {
            @Override
            public void onSuccess(InitOrderResult result) {
                // A successful reply without order info is treated as no order and shown as a
                // toast instead of opening the payment screen.
                if (result.getOrderInfo() == null) {
                    mBaseActivity.showToast("订单不存在");
                } else {
                    Intent intent = new Intent(mBaseActivity, PayAllTypesActivity.class);
                    intent.putExtra("FROM", 7);
                    intent.putExtra("ORDER_INFO", result.getOrderInfo());
                    intent.putExtra("car_licence", plateNums);
                    // Started for result on the calling activity, so that activity's
                    // onActivityResult receives the outcome under request code 0x403.
                    mBaseActivity.startActivityForResult(intent, 0x403);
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
}
