/*
 * Requests a merchant list from the merchant endpoint with a caller-built NearMerchantListParam.
 * The reply is parsed as the same MerchantListResult that GetMerchantListTask uses. No loading
 * dialog is shown, false is passed to ResultHandler.Handle, and each outcome goes to the inherited
 * listener when one is set.
 */
package com.android.carwashing.task;

import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.netdata.param.NearMerchantListParam;
import com.android.carwashing.netdata.result.MerchantListResult;
import com.android.carwashing.utils.ResultHandler;

public class GetNearMerchantListTask extends CommonAsyncTask<NearMerchantListParam, Void, MerchantListResult> {

    public GetNearMerchantListTask(BaseActivity baseActivity) {
        super(baseActivity);
    }

    @Override
    protected MerchantListResult doInBackground(NearMerchantListParam... params) {
        // Only params[0] is sent; execute must be given at least one NearMerchantListParam.
        return accessor.execute("http://api.carwash.example/carwashing/merchant", params[0], MerchantListResult.class);
    }

    @Override
    protected void onPostExecute(MerchantListResult result) {
        super.onPostExecute(result);
        ResultHandler.Handle(mBaseActivity, result,false, new ResultHandler.OnHandleListener<MerchantListResult>() {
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
            public void onSuccess(MerchantListResult result) {
                if (mListener != null) {
                    mListener.onSuccess(result);
                }
            }
        });

    }

}
