/*
 * Pays for an order. One PayParam passed to execute is posted over HTTPS to the order endpoint,
 * the same path OrderTask uses over plain HTTP. CommonAsyncTask's loading dialog is shown in
 * onPreExecute and dismissed in onPostExecute before ResultHandler classifies the ChargeResult.
 * Success, network error and server error are each forwarded to the inherited listener when it is
 * not null.
 */
package com.android.carwashing.task;

import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.netdata.param.PayParam;
import com.android.carwashing.netdata.result.ChargeResult;
import com.android.carwashing.utils.ResultHandler;

/**
 * Description: 支付任务
 */
public class PayTask extends CommonAsyncTask<PayParam, Void, ChargeResult> {
    public PayTask(BaseActivity context) {
        super(context);
    }


    @Override
    protected ChargeResult doInBackground(PayParam... params) {
        // Only params[0] is sent; calling execute without an argument throws
        // ArrayIndexOutOfBoundsException.
        return accessor.execute("https://www.carwash.example/carwashing/order", params[0], ChargeResult.class);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        showLoadingDialog();
    }

    @Override
    protected void onPostExecute(ChargeResult result) {
        super.onPostExecute(result);
        // Dismissed before handling, so the dialog closes whichever callback follows.
        dismissLoadingDialog();
        ResultHandler.Handle(mBaseActivity, result, new ResultHandler.OnHandleListener<ChargeResult>() {
            @Override
            public void onSuccess(ChargeResult result) {
                if (mListener != null) {
                    mListener.onSuccess(result);
                }
            }

            @Override
            public void onNetError() {
                if (mListener != null) {
                    mListener.onNetError();
                }
            }

            @Override
            public void onError(int code, String message) {
                if (mListener != null) {
                    mListener.onError(code, message);
                }
            }
        });
    }
}
