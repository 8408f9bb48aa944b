/*
 * Claims a gift. onPreExecute shows the activity's loading dialog, and doInBackground posts the
 * single ReceiveGiftParams to the gift endpoint, parsing the reply as a BaseResult. onPostExecute
 * dismisses the dialog, stops the task and hands the result to ResultHandler. A successful reply
 * calls the no-argument SuccessListener; network and server errors call nothing, and
 * setOnSuccessListener has to be called before the task completes.
 */
package com.android.carwashing.task;

import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.netdata.param.ReceiveGiftParams;
import com.android.carwashing.netdata.result.BaseResult;
import com.android.carwashing.utils.BaseAsyncTask;
import com.android.carwashing.utils.ResultHandler;

/**
 * Description: 领取礼物
 */
public class ReceiveGiftTask extends BaseAsyncTask<ReceiveGiftParams, Void, BaseResult> {
    private BaseActivity mBaseActivity;
    private SuccessListener mListener;

    public ReceiveGiftTask(BaseActivity baseActivity) {
        super(baseActivity);
        this.mBaseActivity = baseActivity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mBaseActivity.mLoadingDialog.show();
    }

    @Override
    protected BaseResult doInBackground(ReceiveGiftParams... params) {
        // The reply is parsed only as BaseResult, so nothing beyond the fact of success reaches
        // the caller.
        return accessor.execute("http://www.carwash.example/carwashing/gift", params[0], BaseResult.class);
    }

    @Override
    protected void onPostExecute(BaseResult baseResult) {
        super.onPostExecute(baseResult);
        // The dialog is dismissed before ResultHandler runs, so it closes on every outcome.
        mBaseActivity.mLoadingDialog.dismiss();
        stop();
        ResultHandler.Handle(mBaseActivity, baseResult, new ResultHandler.OnHandleListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                mListener.onSuccess();
            }

            @Override
            public void onNetError() {

            }

            @Override
            public void onError(int code, String message) {

            }
        });
    }

    /**
     * Callback with no arguments, since the task only reports that the claim succeeded.
     */
    public interface SuccessListener {
        void onSuccess();
    }

    public void setOnSuccessListener(SuccessListener listener) {
        this.mListener = listener;
    }
}
