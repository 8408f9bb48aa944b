/*
 * Base for activity-bound request tasks. It keeps the activity, creates a loading dialog for it at
 * construction and holds one typed listener. Subclasses show and dismiss the dialog themselves in
 * onPreExecute and onPostExecute; nothing here shows it.
 */
package com.android.carwashing.task;

import android.app.Dialog;

import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.utils.BaseAsyncTask;
import com.android.carwashing.utils.ResultHandler;
import com.android.carwashing.views.LoadingDialog;

public abstract class CommonAsyncTask<Params, Progress, Result> extends
		BaseAsyncTask<Params, Progress, Result> {
	protected Dialog mLoadingDialog = null;
	protected BaseActivity mBaseActivity = null;
	protected ResultHandler.OnHandleListener<Result> mListener = null;

	public CommonAsyncTask(BaseActivity context) {
		super(context);
		mBaseActivity = context;
		mLoadingDialog = LoadingDialog.createLoadingDialog(context);
	}

	/**
	 * Returns the task so the call can be chained with execute.
	 */
	public BaseAsyncTask<Params, Progress, Result> setCallBackListener(
			ResultHandler.OnHandleListener<Result> listener) {
		mListener = listener;
		return this;
	}

	protected void showLoadingDialog() {
		if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
			mLoadingDialog.show();
		}
	}

	protected void dismissLoadingDialog() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

}
