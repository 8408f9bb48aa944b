/*
 * Fetches the details of one activity from the event endpoint, using a caller-built
 * ActivityIdParam, and forwards success, server errors and network errors to the listener
 * inherited from CommonAsyncTask. The constructor flag decides whether the inherited loading
 * dialog is shown before the request and dismissed afterwards; both lifecycle methods read it.
 */
package com.android.carwashing.task;

import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.netdata.param.ActivityIdParam;
import com.android.carwashing.netdata.result.ActivityDetailResult;
import com.android.carwashing.utils.ResultHandler;

public class GetActivityDetailTask extends CommonAsyncTask<ActivityIdParam, Void, ActivityDetailResult> {
    /**
     * Starts as true, but the only constructor always overwrites it, so the caller's flag decides.
     */
    private boolean showLoading = true;

    public GetActivityDetailTask(BaseActivity baseActivity, boolean showDialog) {
        super(baseActivity);
        showLoading = showDialog;
    }

    @Override
    protected ActivityDetailResult doInBackground(ActivityIdParam... params) {
        // Only params[0] is sent; execute must be called with at least one ActivityIdParam.
        return accessor.execute("http://api.carwash.example/carwashing/event", params[0], ActivityDetailResult.class);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (showLoading) {
            super.showLoadingDialog();
        }
    }

    @Override
    protected void onPostExecute(ActivityDetailResult result) {
        super.onPostExecute(result);
        if (showLoading) {
            super.dismissLoadingDialog();
        }

        ResultHandler.Handle(mBaseActivity, result, new ResultHandler.OnHandleListener<ActivityDetailResult>() {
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
            public void onSuccess(ActivityDetailResult result) {
                if (mListener != null) {
                    mListener.onSuccess(result);
                }
            }
        });
    }
}
