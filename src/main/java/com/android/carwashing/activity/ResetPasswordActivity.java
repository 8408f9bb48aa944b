/*
 * A screen where the user types a new password and submits it to the server. Tapping submit first
 * rejects blank input, then starts ChangePwdTask, which posts a "changePwd" request in the
 * background while the loading dialog is shown. The user id and old password come from intent
 * extras when USER_ID was passed in, and otherwise from the logged-in user in MyApplication. On
 * success the task either finishes the previous activity or updates the cached password, then
 * closes this screen. The field mEtPhone holds the new password text, not a phone number.
 */
package com.android.carwashing.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.carwashing.MyApplication;
import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.netdata.result.LoginResult;
import com.android.carwashing.utils.CommonUtils;
import com.android.carwashing.utils.ResultHandler;
import com.fushi.lib.communication.http.JSONAccessor;
import com.valterex.renwoxing.R;

import java.util.HashMap;

public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {

	private FrameLayout mLeave = null;
	private EditText mEtPhone = null;

	private LinearLayout mPhoneRoot = null;
	private ImageView mIvPhone = null;

	private Button mCommitBtn;
	private ChangePwdTask mChangePwdTask;

	/**
	 * Filled from intent extras in getIntentData; a null USER_ID makes the task use the logged-in
	 * user's id and stored password instead.
	 */
	private String USER_ID;
	private String OLD_PWD;

	@Override
	protected void onDestroy() {
		// mChangePwdTask is non-null only while a request is in flight, because stop() clears it
		// once a result arrives.
		if (mChangePwdTask != null) {
			mChangePwdTask.stop();
		}
		super.onDestroy();
	}

	protected void getIntentData() {
		Intent intent = getIntent();
		USER_ID = intent.getStringExtra("USER_ID");
		OLD_PWD = intent.getStringExtra("OLD_PWD");
	}

	protected void findViews(Bundle savedInstanceState) {
		setContentView(R.layout.resetpassword_layout);
		mLeave = (FrameLayout) findViewById(R.id.titlebar_back);
		mEtPhone = (EditText) findViewById(R.id.et_reset_phone);
		mPhoneRoot = (LinearLayout) findViewById(R.id.ll_reset_phone);
		mIvPhone = (ImageView) findViewById(R.id.iv_reset_phone);
		mCommitBtn = (Button) findViewById(R.id.btn_reset_commit);

	}

	protected void addListeners() {
		mLeave.setOnClickListener(this);
		// Focus on the input marks its row as selected and swaps the lock icon between its focused
		// and normal drawables.
		mEtPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				mPhoneRoot.setSelected(hasFocus);
				if (hasFocus) {
					mIvPhone.setImageResource(R.drawable.icon_lock_focused);
				} else {
					mIvPhone.setImageResource(R.drawable.icon_lock);
				}
			}
		});
		mCommitBtn.setOnClickListener(this);

	}

	protected void initViews() {

	}

	protected void requestOnCreate() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back:
			finish();
			break;

		case R.id.btn_reset_commit:
			// Blank or whitespace-only input sends nothing; it refocuses the field and shows a
			// prompt.
			if ("".equals(mEtPhone.getText().toString().trim())) {
				mEtPhone.requestFocus();
				showToast(getString(R.string.input_new_password_toast));
			} else {
				doChangePwdTask();
			}
			break;
		default:
			break;
		}
	}

	private void doChangePwdTask() {
		// A fresh task is built on each submit because an AsyncTask instance can be executed only
		// once.
		mChangePwdTask = new ChangePwdTask();
		mChangePwdTask.execute();
	}

	private class ChangePwdTask extends AsyncTask<Void, Void, LoginResult> {
		JSONAccessor accessor;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mLoadingDialog.show();
		}

		@Override
		protected LoginResult doInBackground(Void... params) {
			accessor = new JSONAccessor(mBaseActivity, 1);

			HashMap<String, Object> mapParams = new HashMap<String, Object>();
			mapParams.put("action", "changePwd");
			// Either both USER_ID and OLD_PWD are sent, or both values come from
			// MyApplication.mUserInfo.
			if (USER_ID != null) {
				mapParams.put("user_id", USER_ID);
				mapParams.put("old_pwd", OLD_PWD);
			} else {
				mapParams.put("user_id", MyApplication.mUserInfo.getId());
				mapParams.put("old_pwd", MyApplication.mUserInfo.getPassword());
			}
			// The trimmed text is sent here, and the same trimmed text is hashed on success, so
			// the cache matches what the server received.
			mapParams.put("new_pwd", mEtPhone.getText().toString().trim());
			return accessor.execute("https://api.carwash.example/carwashing/user", mapParams, LoginResult.class);
		}

		@Override
		protected void onPostExecute(LoginResult result) {
			super.onPostExecute(result);
			mLoadingDialog.dismiss();
			// Releases the accessor and clears mChangePwdTask before the result is handled, so
			// onDestroy later finds nothing to stop.
			stop();
			ResultHandler.Handle(mBaseActivity, result, new ResultHandler.OnHandleListener<LoginResult>() {
				@Override
				public void onSuccess(LoginResult result) {
					showToast("密码修改成功");

					// When USER_ID was passed in, the activity returned by getPreviousActivity is
					// finished along with this one, and the cached credentials are left unchanged.
					if (USER_ID != null) {
						MyApplication.getPreviousActivity().finish();
					} else {
						// 更新密码
						MyApplication.mUserInfo.setPassword(CommonUtils.MD5(mEtPhone.getText().toString().trim()));
						// 更新缓存数据
						SharedPreferences.Editor et = mBaseActivity.getSharedPreferences("CAR_WASHING_CACHE", MODE_PRIVATE).edit();
						// The MD5 of the new password replaces the auto-login password under the
						// same key and in the same preferences file that BaseFragment reads.
						et.putString("PREF_KEY_AUTO_PASSWORD", CommonUtils.MD5(mEtPhone.getText().toString().trim()));
						et.commit();
					}

					finish();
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
		 * Stops and drops the accessor, then cancels the task and clears the outer field. Both
		 * steps tolerate nulls, so repeated calls are harmless.
		 */
		private void stop() {
			if (accessor != null) {
				accessor.stop();
				accessor = null;
			}

			if (mChangePwdTask != null) {
				mChangePwdTask.cancel(true);
				mChangePwdTask = null;
			}
		}
	}

}
