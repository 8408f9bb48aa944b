/*
 * Requests an order time difference from the common endpoint with one BaseParam and forwards the
 * outcome to a ResultHandler listener. setCallBackListener stores the listener and returns the
 * task so that execute can be chained onto it. onPostExecute stops the task and calls
 * ResultHandler with the toast flag false. It then relays success, network error and server error
 * to the stored listener when one is set.
 */
package com.android.carwashing.task;

import android.content.Context;

import com.android.carwashing.netdata.param.BaseParam;
import com.android.carwashing.netdata.result.OrderTimeDiffResult;
import com.android.carwashing.utils.BaseAsyncTask;
import com.android.carwashing.utils.ResultHandler;

/**
 * Description: 订单时间差任务
 */
public class OrderTimeDiffTask extends BaseAsyncTask<BaseParam, Void, OrderTimeDiffResult> {
    private Context mContext;
    /**
     * Null until setCallBackListener is called; every relay below checks it before calling.
     */
    protected ResultHandler.OnHandleListener<OrderTimeDiffResult> mListener = null;

    public OrderTimeDiffTask(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected OrderTimeDiffResult doInBackground(BaseParam... params) {
        return accessor.execute("http://www.carwash.example/carwashing/common", params[0], OrderTimeDiffResult.class);
    }

    /**
     * Returns this, allowing new OrderTimeDiffTask(ctx).setCallBackListener(l).execute(param) in
     * one chain.
     */
    public BaseAsyncTask<BaseParam, Void, OrderTimeDiffResult> setCallBackListener(ResultHandler.OnHandleListener<OrderTimeDiffResult> listener) {
        this.mListener = listener;
        return this;
    }
    @Override
    protected void onPostExecute(OrderTimeDiffResult result) {
        stop();
        // false is passed as ResultHandler's toast flag, where GetUserInfoTask's one-argument
        // constructor passes true.
        ResultHandler.Handle(mContext, result,false, new ResultHandler.OnHandleListener<OrderTimeDiffResult>() {
            @Override
            public void onSuccess(OrderTimeDiffResult result) {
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
