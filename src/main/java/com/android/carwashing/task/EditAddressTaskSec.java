/*
 * Sends an address-edit request, built from a caller-supplied EditAddressParam, to the my
 * endpoint, using the accessor and loading-dialog helpers inherited from CommonAsyncTask. The
 * constructor flag decides whether the dialog is shown in onPreExecute and dismissed in
 * onPostExecute. Every outcome from ResultHandler, whether success, server error or network error,
 * is forwarded to the inherited listener if one is set.
 */
package com.android.carwashing.task;

import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.netdata.param.EditAddressParam;
import com.android.carwashing.netdata.result.BaseResult;
import com.android.carwashing.utils.ResultHandler;

public class EditAddressTaskSec extends CommonAsyncTask<EditAddressParam, Void, BaseResult> {
    private boolean isShowDialog;

    public EditAddressTaskSec(BaseActivity baseActivity, boolean showDialog) {
        super(baseActivity);
        isShowDialog = showDialog;
    }


    @Override
    protected BaseResult doInBackground(EditAddressParam... params) {
        // Only the first parameter is sent; execute must be given at least one EditAddressParam,
        // or params[0] throws.
        return accessor.execute("http://api.carwash.example/carwashing/my", params[0], BaseResult.class);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (isShowDialog)
            showLoadingDialog();
    }

    @Override
    protected void onPostExecute(BaseResult result) {
        super.onPostExecute(result);
        if (isShowDialog)
            dismissLoadingDialog();

        ResultHandler.Handle(mBaseActivity, result, new ResultHandler.OnHandleListener<BaseResult>() {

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
            public void onSuccess(BaseResult result) {
                if (mListener != null) {
                    mListener.onSuccess(result);
                }

            }
        });
    }
}
