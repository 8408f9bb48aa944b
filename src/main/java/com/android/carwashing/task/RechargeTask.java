/*
 * Sends a recharge request in the background and reports the outcome to an optional listener. The
 * constructor builds a loading dialog that onPreExecute shows and onPostExecute dismisses, so the
 * dialog stays on screen for the whole request. The request goes through the accessor created by
 * the parent task, and the response is routed by ResultHandler into success, network-error or
 * error callbacks, each forwarded only when a listener is set.
 */
package com.android.carwashing.task;

import android.app.Dialog;
import android.content.Context;

import com.android.carwashing.netdata.param.RechargeParam;
import com.android.carwashing.netdata.result.BaseResult;
import com.android.carwashing.utils.BaseAsyncTask;
import com.android.carwashing.utils.ResultHandler;
import com.android.carwashing.views.LoadingDialog;

public class RechargeTask extends BaseAsyncTask<RechargeParam, Void,BaseResult> {

	private Dialog mLoadingDialog = null;
	private Context mContext = null;
	private ResultHandler.OnHandleListener<BaseResult> mListener = null;

	public RechargeTask(Context context) {
		super(context);
		mContext = context;
		mLoadingDialog = LoadingDialog.createLoadingDialog(context);
	}

	@Override
	protected BaseResult doInBackground(RechargeParam... params) {
		// Only the first parameter is sent, so calling execute with no parameters throws here.
		return accessor.execute("http://api.carwash.example/carwashing/order",params[0],BaseResult.class);
	}

	@Override
	public void stop() {
		super.stop();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mLoadingDialog.show();
	}

	@Override
	protected void onPostExecute(BaseResult result) {
		super.onPostExecute(result);
		mLoadingDialog.dismiss();
		// Each callback reads the listener at the moment the result arrives, so setCallBack must
		// run before the request finishes or the outcome is dropped.
		ResultHandler.Handle(mContext, result, new ResultHandler.OnHandleListener<BaseResult>() {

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
			public void onError(int code, String message) {
				if (mListener != null) {
					mListener.onError(code, message);
				}
			}
		});
	}


	public void setCallBack(ResultHandler.OnHandleListener<BaseResult> listener) {
		this.mListener = listener;
	}

}
