/*
 * Fetches an event's comment list from the event endpoint and parses the reply as
 * MerchantCommentListResult. Each outcome goes to the listener inherited from CommonAsyncTask.
 * Calling super.onPostExecute first lets GetCommentListTask fire its loading listener before the
 * result is handled.
 */
package com.android.carwashing.task;

import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.netdata.param.EventCommentListParam;
import com.android.carwashing.netdata.result.MerchantCommentListResult;
import com.android.carwashing.utils.ResultHandler;

public class GetEventCommentListTask extends GetCommentListTask<EventCommentListParam, Void, MerchantCommentListResult> {
    /**
     * Passed straight to ResultHandler.Handle as its third argument; the single-argument
     * constructor leaves it false.
     */
    private boolean mToast = false;

    public GetEventCommentListTask(BaseActivity baseActivity) {
        super(baseActivity);
    }

    public GetEventCommentListTask(BaseActivity baseActivity, boolean isToast) {
        super(baseActivity);
        mToast = isToast;
    }

    @Override
    protected MerchantCommentListResult doInBackground(EventCommentListParam... params) {
        // Only params[0] is sent, so execute must be given at least one EventCommentListParam.
        return accessor.execute("http://api.carwash.example/carwashing/event", params[0], MerchantCommentListResult.class);
    }

    @Override
    protected void onPostExecute(MerchantCommentListResult result) {
        super.onPostExecute(result);
        ResultHandler.Handle(mBaseActivity, result, mToast, new ResultHandler.OnHandleListener<MerchantCommentListResult>() {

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
            public void onSuccess(MerchantCommentListResult result) {
                if (mListener != null) {
                    mListener.onSuccess(result);
                }
            }

        });

    }

}
