/*
 * Fetches a merchant's comment list. The caller passes one SellerCommentListParam to execute, and
 * doInBackground posts it to the merchant endpoint. onPostExecute hands the reply to ResultHandler
 * together with the toast flag chosen in the constructor. It then forwards success, network error
 * or server error to the listener kept by GetCommentListTask.
 */
package com.android.carwashing.task;

import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.netdata.param.SellerCommentListParam;
import com.android.carwashing.netdata.result.MerchantCommentListResult;
import com.android.carwashing.utils.ResultHandler;

/**
 * Description: 获取商户评论列表任务
 */
public class GetSellerCommentListTask extends GetCommentListTask<SellerCommentListParam, Void, MerchantCommentListResult>{

    /**
     * False unless the two-argument constructor sets it; it is given to ResultHandler.Handle with
     * the result.
     */
    private boolean mToast;

    public GetSellerCommentListTask(BaseActivity context) {
        super(context);
    }

    public GetSellerCommentListTask(BaseActivity context,boolean toast) {
        super(context);
        mToast = toast;
    }
    @Override
    protected MerchantCommentListResult doInBackground(SellerCommentListParam... params) {
        // Only the first parameter is used; calling execute with no argument makes params[0] throw
        // ArrayIndexOutOfBoundsException.
        return accessor.execute("http://www.carwash.example/carwashing/merchant", params[0], MerchantCommentListResult.class);
    }

    @Override
    protected void onPostExecute(MerchantCommentListResult result) {
        super.onPostExecute(result);
        ResultHandler.Handle(mBaseActivity, result,mToast, new ResultHandler.OnHandleListener<MerchantCommentListResult>() {
            @Override
            public void onSuccess(MerchantCommentListResult result) {
                // Each callback checks mListener, so running the task without a listener just
                // drops the outcome.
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
