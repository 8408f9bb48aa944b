/*
 * Posts a CancelOrderParam to the order endpoint with the shared loading dialog shown. It then
 * passes the ResultHandler outcome (success, network error or server error) unchanged to the
 * optional listener from setCallBackListener.
 */
package com.android.carwashing.task;

import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.netdata.param.CancelOrderParam;
import com.android.carwashing.netdata.result.BaseResult;
import com.android.carwashing.utils.ResultHandler;

public class CancelOrderTask extends
		CommonAsyncTask<CancelOrderParam, Void, BaseResult> {
	public CancelOrderTask(BaseActivity context) {
		super(context);
	}

	@Override
	protected BaseResult doInBackground(CancelOrderParam... params) {

		return accessor.execute("http://api.carwash.example/carwashing/order",
				params[0], BaseResult.class);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		// The guarded helper keeps a dialog that is already showing from being shown twice.
		showLoadingDialog();
	}

	@Override
	protected void onPostExecute(BaseResult result) {
		super.onPostExecute(result);
		// The dialog is closed before ResultHandler runs, so any listener reaction happens after
		// it is gone.
		dismissLoadingDialog();
		ResultHandler.Handle(mBaseActivity, result,
				new ResultHandler.OnHandleListener<BaseResult>() {

					@Override
					public void onSuccess(BaseResult result) {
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
					public void onError(int errorCode, String errorInfo) {
						if (mListener != null) {
							mListener.onError(errorCode, errorInfo);
						}
					}
				});
	}

}
