/*
 * Shows the app's logo, name and version and lets the user check for an update. Tapping the update
 * button starts a GetVersionTask, which sends a getVersion request off the main thread. In
 * onPostExecute it compares the returned version with the local version_code string, then either
 * opens the update dialog through setVersionDialog or shows a toast that the app is current. The
 * mFindNewVersionBig flag links the dialog to onBackPressed: a forced update sets it, and that
 * blocks back navigation. onDestroy stops any task still referenced, so its accessor and reference
 * are released.
 */
package com.android.carwashing.activity.more.my;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.netdata.VersionVo;
import com.android.carwashing.netdata.result.GetVersionResult;
import com.android.carwashing.utils.ResultHandler;
import com.fushi.lib.communication.http.JSONAccessor;
import com.fushi.lib.view.OnSingleClickListener;
import com.android.carwashing.utils.CommonUtils;
import com.valterex.renwoxing.R;

import java.util.HashMap;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity {

	private FrameLayout mLeave = null;
	private Button mCheckVersion = null;
	private AlertDialog mVersionDialog;

	private ImageView mLogo;
	private TextView mAppName;
	private TextView mVersion = null;
	/**
	 * True only after a forced-update dialog (version_type 0) has been built; onBackPressed reads
	 * it to refuse leaving, and an up-to-date result or an optional update resets it to false.
	 */
	private boolean mFindNewVersionBig;

	/**
	 * Holds the task started by the latest button tap. GetVersionTask.stop sets it back to null,
	 * so onDestroy only stops a task that is still referenced.
	 */
	private GetVersionTask mGetVersionTask;
	private AlertDialog mFlagDialog;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Aborts the request and cancels the task, so onPostExecute is not delivered to an
		// activity that has already been destroyed.
		if (mGetVersionTask != null)
			mGetVersionTask.stop();
	}

	protected void getIntentData() {
	}

	@Override
	protected void findViews(Bundle savedInstanceState) {
		setContentView(R.layout.aboutus_layout);
		mLogo = (ImageView) findViewById(R.id.about_us_logo);
		mAppName = (TextView) findViewById(R.id.about_us_app_name);
		mCheckVersion = (Button) findViewById(R.id.btn_aboutus_update);
		mVersion = (TextView) findViewById(R.id.tv_version);
		mLeave = (FrameLayout) findViewById(R.id.titlebar_back);
		mFindNewVersionBig = false;
	}

	@Override
	protected void addListeners() {
		mCheckVersion.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				mGetVersionTask = new GetVersionTask();
				mGetVersionTask.execute();
			}
		});

		mLeave.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View view) {
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		if (mFindNewVersionBig)
			showToast("请先安装新版本");
		else
			super.onBackPressed();
	}

	@Override
	protected void initViews() {
		mLogo.setBackgroundResource(R.drawable.ic_launcher);
		mAppName.setText(com.fushi.lib.R.string.app_name);
		mVersion.setText("Version " + getString(R.string.version_code));
	}

	@Override
	protected void requestOnCreate() {
	}

	/**
	 * Runs one version check. onPreExecute shows the loading dialog on the UI thread,
	 * doInBackground builds and sends the request, and onPostExecute dismisses the dialog and
	 * releases the task before handing the result to ResultHandler.
	 */
	private class GetVersionTask extends AsyncTask<Void, Void, GetVersionResult> {

		JSONAccessor accessor;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mLoadingDialog.show();
		}

		@Override
		protected GetVersionResult doInBackground(Void... params) {
			
			// Created on the worker thread and kept in a field, so stop() can abort a request that
			// is still running.
			accessor = new JSONAccessor(mBaseActivity, 1);
			
			HashMap<String, Object> mapParams = new HashMap<String, Object>();
			mapParams.put("action", "getVersion");
			mapParams.put("type", 1);
			return accessor.execute("http://www.server.example/carwashing/common",
							mapParams, GetVersionResult.class);
		}

		@Override
		protected void onPostExecute(GetVersionResult result) {
			mLoadingDialog.dismiss();
			// Releasing here clears mGetVersionTask, so a later onDestroy finds nothing left to
			// cancel.
			stop();
			ResultHandler.Handle(mBaseActivity, result,new ResultHandler.OnHandleListener<GetVersionResult>(){
				@Override
				public void onSuccess(GetVersionResult result) {
					String currentVersion = getResources()
							.getString(R.string.version_code);
					// All four checks must pass for the dialog to open: a versioninfo object, a
					// non-empty remote code, a remote code that compareVersion ranks above the
					// local one (result > 0), and a non-empty download URL. For example, an empty
					// URL falls through to the up-to-date toast even when the remote code is
					// higher.
					if (result.getVersioninfo() != null
							&& !isEmpty(result.getVersioninfo()
									.getVersion_code())
							&& CommonUtils.compareVersion(result.getVersioninfo()
									.getVersion_code(), currentVersion) > 0
							&& !isEmpty(result.getVersioninfo().getDownloadurl())) {
						setVersionDialog(result.getVersioninfo());
					} else {
						mFindNewVersionBig = false;
						showToast("已是最新版本");
					}
				}

				@Override
				public void onNetError() {
				}

				@Override
				public void onError(int code, String message) {
				}
			});
		}

		/**
		 * Each reference is null-checked and then nulled, so a second call, such as from onDestroy
		 * after onPostExecute, does nothing.
		 */
		public void stop() {
			if (null != accessor) {
				accessor.stop();
				accessor = null;
			}
			if (null != mGetVersionTask) {
				mGetVersionTask.cancel(true);
				mGetVersionTask = null;
			}
		}
	}
	

	/**
	 * Builds the update dialog from the server's VersionVo. version_type 0 makes the update
	 * forced: no cancel button or divider, no dismissal on an outside touch, and back navigation
	 * blocked through mFindNewVersionBig. Any other type allows dismissal and clears the flag.
	 */
	private void setVersionDialog(final VersionVo versionInfo) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		mVersionDialog = builder.create();
		// The custom layout is set after show(), once the dialog window exists, and the window is
		// then widened to full width with wrapped height.
		mVersionDialog.show();
		mVersionDialog.setContentView(R.layout.version_update_dialog);
		WindowManager.LayoutParams params = mVersionDialog.getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mVersionDialog.getWindow().setAttributes(params);
		TextView tvFindNew = (TextView) mVersionDialog
				.findViewById(R.id.tv_find_new_version);
		TextView tvContent = (TextView) mVersionDialog
				.findViewById(R.id.tv_version_content);
		View lineStand = (View) mVersionDialog.findViewById(R.id.line_stand);
		Button sureBut = (Button) mVersionDialog.findViewById(R.id.sure_but);
		Button cancelBut = (Button) mVersionDialog
				.findViewById(R.id.cancel_but);
		if (versionInfo.getVersion_type() == 0) {
			mVersionDialog.setCanceledOnTouchOutside(false);
			mFindNewVersionBig = true;
			cancelBut.setVisibility(View.GONE);
			lineStand.setVisibility(View.GONE);
		} else {
			mVersionDialog.setCanceledOnTouchOutside(true);
			mFindNewVersionBig = false;
			cancelBut.setOnClickListener(new OnSingleClickListener() {
				@Override
				public void doOnClick(View arg0) {
					mVersionDialog.dismiss();
				}
			});
		}
		tvFindNew.setText("发现新版本  V" + versionInfo.getVersion_code());
		setText(tvContent, versionInfo.getContent());
		sureBut.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View arg0) {
				// Passes the download URL to myApplication.updateApk, then closes the dialog; for
				// a forced update the flag stays set, so back navigation remains blocked.
				myApplication.updateApk(versionInfo.getDownloadurl());
				mVersionDialog.dismiss();
			}
		});
	}
}
