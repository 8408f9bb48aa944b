/*
 * Fetches the coupons usable for a request from the coupon endpoint and forwards the ResultHandler
 * outcome (success, network error or server error) to an optional listener. It shows no loading
 * dialog and takes a plain Context.
 */
package com.android.carwashing.task;

import android.content.Context;

import com.android.carwashing.netdata.param.CanUseCouponListParam;
import com.android.carwashing.netdata.result.MyCouponListResult;
import com.android.carwashing.utils.BaseAsyncTask;
import com.android.carwashing.utils.ResultHandler;

// 可使用的优惠
public class CanUseCouponListTask extends
		BaseAsyncTask<CanUseCouponListParam, Void, MyCouponListResult> {
	public CanUseCouponListTask(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * This initializer runs after super() and before the constructor body, so the context assigned
	 * in the constructor is kept even though the field is declared below it.
	 */
	private Context context = null;

	@Override
	protected MyCouponListResult doInBackground(CanUseCouponListParam... params) {
		return accessor.execute("http://api.carwash.example/carwashing/coupon",
				params[0], MyCouponListResult.class);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(MyCouponListResult result) {
		super.onPostExecute(result);
		ResultHandler.Handle(context, result,
				new ResultHandler.OnHandleListener<MyCouponListResult>() {
					@Override
					public void onSuccess(MyCouponListResult result) {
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

	public ResultHandler.OnHandleListener<MyCouponListResult> mListener = null;

	/**
	 * Once execution finishes, ResultHandler still processes the result, but with no listener set
	 * the outcome goes nowhere.
	 */
	public void setmListener(ResultHandler.OnHandleListener<MyCouponListResult> mListener) {
		this.mListener = mListener;
	}

}
