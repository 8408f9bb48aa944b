/*
 * Loads one coupon's details by id from the event endpoint with a detail action, using the
 * activity's own loading dialog rather than one of its own. On success only the unwrapped
 * CouponBean reaches the SuccessListener. Network and server errors stop at ResultHandler and no
 * listener hears of them.
 */
package com.android.carwashing.task;

import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.netdata.bean.CouponBean;
import com.android.carwashing.utils.BaseAsyncTask;
import com.android.carwashing.utils.ResultHandler;

import java.util.HashMap;

public class CouponDetailTask extends
		BaseAsyncTask<Void, Void, CouponDetailResult> {
	private SuccessListener mListener = null;
	private BaseActivity mBaseActivity;
	private String id;

	public CouponDetailTask(BaseActivity context, String id) {
		super(context);
		this.mBaseActivity = context;
		this.id = id;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		((BaseActivity) mBaseActivity).mLoadingDialog.show();
	}

	@Override
	protected CouponDetailResult doInBackground(Void... params) {
		HashMap<String, Object> mapParams = new HashMap<String, Object>();
		mapParams.put("action", "detail");
		// The id is sent as the string given to the constructor.
		mapParams.put("coupon_id", id);

		return accessor.execute("http://api.carwash.example/carwashing/event",
				mapParams, CouponDetailResult.class);
	}

	@Override
	protected void onPostExecute(final CouponDetailResult result) {
		super.onPostExecute(result);
		((BaseActivity) mBaseActivity).mLoadingDialog.dismiss();
		// The stop() from BaseAsyncTask runs before the result is dispatched; the result is
		// already held as the parameter.
		stop();
		ResultHandler.Handle(mBaseActivity, result,
				new ResultHandler.OnHandleListener<CouponDetailResult>() {

					@Override
					public void onSuccess(CouponDetailResult result) {
						if (mListener != null) {
							mListener.onSuccess(result.getCoupon());
						}
					}

					@Override
					public void onNetError() {

					}

					@Override
					public void onError(int errorCode, String errorInfo) {
					}
				});
	}

	public void setOnSuccessListener(SuccessListener listener) {
		this.mListener = listener;
	}

	public static interface SuccessListener {
		public void onSuccess(CouponBean result);
	}
}
