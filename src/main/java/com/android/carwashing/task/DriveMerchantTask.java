/*
 * Fetches a merchant's detail from the merchant endpoint with the loading dialog shown and passes
 * the outcome to the listener from setCallBackListener.
 */
package com.android.carwashing.task;

import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.netdata.param.BaseParam;
import com.android.carwashing.netdata.result.MerchantDetailResult;
import com.android.carwashing.utils.ResultHandler;

/**
 * 商家详情
 *
 */
public class DriveMerchantTask extends
		CommonAsyncTask<BaseParam, Void, MerchantDetailResult> {

	public DriveMerchantTask(BaseActivity context) {
		super(context);
	}

	@Override
	protected MerchantDetailResult doInBackground(BaseParam... params) {
		return accessor.execute("http://api.carwash.example/carwashing/merchant",
				params[0], MerchantDetailResult.class);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		showLoadingDialog();
	}

	@Override
	protected void onPostExecute(MerchantDetailResult result) {
		// Unlike the sibling tasks, this does not call super.onPostExecute, so whatever
		// BaseAsyncTask does there is skipped for this task.
		dismissLoadingDialog();
		// Uses the Handle overload that takes an extra false argument. Each callback it receives
		// is forwarded to the listener when one is set.
		ResultHandler.Handle(mBaseActivity, result, false,
				new ResultHandler.OnHandleListener<MerchantDetailResult>() {
					@Override
					public void onSuccess(MerchantDetailResult result) {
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
