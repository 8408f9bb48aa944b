/*
 * Posts a caller-built map of fields to the my endpoint with the loading dialog shown and forwards
 * the ResultHandler outcome to the optional listener. The whole request map is the single execute
 * argument.
 */
package com.android.carwashing.task;

import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.netdata.result.BaseResult;
import com.android.carwashing.utils.ResultHandler;
import com.fushi.lib.communication.http.JSONAccessor;

import java.util.HashMap;

public class CarAddTask extends
		CommonAsyncTask<HashMap<String, Object>, Void, BaseResult> {

	public CarAddTask(BaseActivity context) {
		super(context);
	}

	/**
	 * Hides the accessor inherited from BaseAsyncTask. This task creates its own JSONAccessor in
	 * doInBackground and uses that one instead.
	 */
	JSONAccessor accessor;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		showLoadingDialog();
	}

	@Override
	protected BaseResult doInBackground(HashMap<String, Object>... params) {
		accessor = new JSONAccessor(mBaseActivity, 3);
		return accessor.execute("http://api.carwash.example/carwashing/my", params[0],
				BaseResult.class);
	}

	@Override
	protected void onPostExecute(BaseResult result) {
		super.onPostExecute(result);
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
