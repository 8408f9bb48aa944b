/*
 * Fetches one merchant's details from the merchant endpoint, using a caller-built MerchantIdParam,
 * and forwards success, server errors and network errors to the inherited listener. The inherited
 * loading dialog is shown before the request and dismissed after it, unless the caller turns it
 * off through the two-argument constructor.
 */
package com.android.carwashing.task;

import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.netdata.param.MerchantIdParam;
import com.android.carwashing.netdata.result.MerchantDetailResult;
import com.android.carwashing.utils.ResultHandler;

public class GetMerchantDetailTask extends CommonAsyncTask<MerchantIdParam, Void, MerchantDetailResult> {

    public GetMerchantDetailTask(BaseActivity baseActivity) {
        super(baseActivity);
    }

    public GetMerchantDetailTask(BaseActivity baseActivity, boolean showDialog) {
        super(baseActivity);
        this.showDialog = showDialog;
    }

    /**
     * Field initializers run before the constructor bodies, so the one-argument constructor keeps
     * true and the two-argument one overwrites it with the caller's flag.
     */
    private boolean showDialog = true;

    @Override
    protected MerchantDetailResult doInBackground(MerchantIdParam... params) {
        // Only the first parameter is sent; execute needs at least one MerchantIdParam.
        return accessor.execute("http://api.carwash.example/carwashing/merchant", params[0], MerchantDetailResult.class);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (showDialog) {
            super.showLoadingDialog();
        }
    }

    @Override
    protected void onPostExecute(MerchantDetailResult result) {
        super.onPostExecute(result);
        if (showDialog) {
            super.dismissLoadingDialog();
        }

        ResultHandler.Handle(mBaseActivity, result, new ResultHandler.OnHandleListener<MerchantDetailResult>() {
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
            public void onSuccess(MerchantDetailResult result) {
                if (mListener != null) {
                    mListener.onSuccess(result);
                }
            }
        });
    }

}
