/*
 * Lets a user recover a password by phone: request a verification code, enter it, then move on to
 * the reset screen. Tapping the code button checks the phone, disables the button for a 60-second
 * countdown driven by a Timer, and starts FindPwdTask. The task sends a findPwd request in the
 * background, and on success it stores the returned code, user id and old password in this
 * activity's fields. The commit button goes to ResetPasswordActivity only when the typed code
 * matches the stored one. onDestroy stops any running task and the timer.
 */
package com.android.carwashing.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.netdata.result.FindPwdResult;
import com.android.carwashing.utils.ResultHandler;
import com.fushi.lib.communication.http.JSONAccessor;
import com.valterex.renwoxing.R;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/*
 * 找回密码
 * */
public class PasswordRecoveryActivity extends BaseActivity implements
		OnClickListener {
	private FrameLayout mLeave = null;
	private Button mCommit = null;
	private Button mGetCodeBtn = null;
	private LinearLayout mAccountRoot = null;
	private LinearLayout mCodeRoot = null;
	private EditText mEtAccount = null;
	private EditText mEtCode = null;
	private ImageView mIvAccount = null;
	private ImageView mIvCode = null;

	/**
	 * Both are filled from the findPwd response and forwarded to ResetPasswordActivity.
	 */
	private String USER_ID;// 用户id
	private String OLD_PWD;// 旧密码

	private Context mContext;

	private FindPwdTask mFindPwdTask;
	/**
	 * An empty string means no code has been received; checkInput relies on that.
	 */
	private String mGetCode;// 验证码

	private Timer mCount = null;// 重新获取验证码的计时器

	private static final int RETRYTIME = 60;// 重新获取前的等待秒数
	/**
	 * Read and changed on the Timer's thread and read again inside posted runnables on the UI
	 * thread.
	 */
	private int time = RETRYTIME;

	@Override
	protected void onDestroy() {
		// Stopping the task and the timer here keeps neither one from updating views after the
		// screen is gone.
		if (mFindPwdTask != null) {
			mFindPwdTask.stop();
		}

		if (mCount != null) {
			mCount.cancel();
			mCount = null;
		}
		super.onDestroy();
	}

	@Override
	protected void getIntentData() {
	}

	@Override
	protected void findViews(Bundle savedInstanceState) {
		setContentView(R.layout.passwordrecovery_layout);
		this.mLeave = ((FrameLayout) findViewById(R.id.titlebar_back));
		this.mCommit = ((Button) findViewById(R.id.btn_recovery_commit));
		this.mAccountRoot = ((LinearLayout) findViewById(R.id.ll_recovery_phone));
		this.mCodeRoot = ((LinearLayout) findViewById(R.id.ll_recovery_code));
		this.mEtAccount = ((EditText) findViewById(R.id.et_recovery_phone));
		this.mEtCode = ((EditText) findViewById(R.id.et_recovery_code));
		this.mIvAccount = ((ImageView) findViewById(R.id.iv_recovery_phone));
		this.mIvCode = ((ImageView) findViewById(R.id.iv_recovery_code));
		this.mGetCodeBtn = ((Button) findViewById(R.id.btn_recovery_getcode));
		this.mContext = this;
		// These start empty so the equality checks in checkInput have a value to compare even
		// before any response.
		this.mGetCode = "";
		this.USER_ID = "";
		this.OLD_PWD = "";
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void addListeners() {
		this.mLeave.setOnClickListener(this);
		this.mCommit.setOnClickListener(this);
		this.mGetCodeBtn.setOnClickListener(this);
		this.mEtAccount
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					public void onFocusChange(View v, boolean hasFocus) {
						accountGetFocused(hasFocus);
					}
				});

		this.mEtCode
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					public void onFocusChange(View v, boolean hasFocus) {
						pwdGetFocused(hasFocus);
					}
				});
	}

	@Override
	protected void requestOnCreate() {
	}

	private void accountGetFocused(boolean hasFocus) {
		this.mAccountRoot.setSelected(hasFocus);
		if (hasFocus) {
			this.mIvAccount.setImageResource(R.drawable.icon_phone_focused);
		} else {
			this.mIvAccount.setImageResource(R.drawable.icon_phone);
		}
	}

	private void pwdGetFocused(boolean hasFocus) {
		this.mCodeRoot.setSelected(hasFocus);
		if (hasFocus) {
			this.mIvCode.setImageResource(R.drawable.icon_check_fucused);
		} else {
			this.mIvCode.setImageResource(R.drawable.icon_check);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back:
			finish();
			break;
		case R.id.btn_recovery_getcode:
			if (checkPhoneInput(this.mEtAccount)) {
				// The button stays disabled for the whole countdown, so a second timer cannot
				// start while one is running.
				this.mGetCodeBtn.setEnabled(false);
				if (this.mCount != null) {
					this.mCount.cancel();
					this.mCount = null;
				}
				this.mCount = new Timer();
				// With delay 0 and period 1000, the first run happens at once and drops time from
				// 60 to 59. The 60th run, about 59 seconds in, reaches 0, and the next run
				// re-enables the button and resets time to 60 for the next request.
				mCount.schedule(new TimerTask() {
					@Override
					public void run() {
						if (time == 0) {
							mCount.purge();
							mCount.cancel();
							// TimerTask runs off the UI thread, so button changes are posted to
							// the button's thread.
							mGetCodeBtn.post(new Runnable() {
								@Override
								public void run() {
									setText(mGetCodeBtn, "获取验证码");
									mGetCodeBtn.setEnabled(true);
								}
							});
							time = RETRYTIME;
						} else {
							time--;
							mGetCodeBtn.post(new Runnable() {
								public void run() {
									mGetCodeBtn.setText(time + "″后可重获");
								}
							});
						}
					}
				}, 0, 1000);

				// The request is sent at the same moment the countdown starts, whatever its result
				// turns out to be.
				doFindPwdTask();
			}
			break;
		case R.id.btn_recovery_commit:// 修改密码
			// Only a code that matches mGetCode moves on; USER_ID and OLD_PWD are passed as they
			// stand, even if the response left them null.
			if (checkInput()) {
				Intent intent = new Intent(mBaseActivity,
						ResetPasswordActivity.class);
				intent.putExtra("USER_ID", USER_ID);
				intent.putExtra("OLD_PWD", OLD_PWD);
				startActivity(intent);
			}
			break;
		default:
			break;
		}

	}

	private void doFindPwdTask() {
		this.mFindPwdTask = new FindPwdTask();
		mFindPwdTask.execute();
	}

	private class FindPwdTask extends AsyncTask<Void, Void, FindPwdResult> {
		JSONAccessor accessor;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected FindPwdResult doInBackground(Void... params) {
			// The request carries only the action name and the trimmed phone number.
			accessor = new JSONAccessor(mContext, 1);
			HashMap<String, Object> mapParams = new HashMap<String, Object>();
			mapParams.put("action", "findPwd");
			mapParams.put("phone", mEtAccount.getText().toString().trim());
			return accessor.execute("https://www.service.example/carwashing/user", mapParams,
					FindPwdResult.class);
		}

		@Override
		protected void onPostExecute(FindPwdResult result) {
			super.onPostExecute(result);
			// stop() clears mFindPwdTask once a result arrives, so onDestroy later finds nothing
			// to cancel.
			this.stop();
			ResultHandler.Handle(mBaseActivity, result,
					new ResultHandler.OnHandleListener<FindPwdResult>() {
						@Override
						public void onSuccess(FindPwdResult result) {
							showToast("获取验证码成功");
							// An empty code leaves any earlier code in place, while the user id
							// and old password are always overwritten.
							if (!isEmpty(result.getVcode())) {
								mGetCode = result.getVcode();
							}
							USER_ID = result.getUser_id();
							OLD_PWD = result.getOld_pwd();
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
		 * Called both on completion and from onDestroy; nulling each field makes a second call do
		 * nothing.
		 */
		private void stop() {
			if (this.accessor != null) {
				this.accessor.stop();
				this.accessor = null;
			}
			if (mFindPwdTask != null) {
				mFindPwdTask.cancel(true);
				mFindPwdTask = null;
			}
		}
	}

	private boolean checkInput() {
		boolean isSuccess = false;
		if (checkPhoneInput(this.mEtAccount)) {
			// The checks run in order: no code received yet, then an empty input, then a mismatch,
			// each with its own toast.
			if (this.mGetCode.equals("")) {
				showToast(getString(R.string.get_identi_code_toast));
			} else if ("".equals(this.mEtCode.getText().toString().trim())) {
				this.mEtCode.requestFocus();
				showToast(getString(R.string.input_identi_code_toast));
			} else if (!this.mGetCode.equals(mEtCode.getText().toString()
					.trim())) {
				this.mEtCode.requestFocus();
				showToast(getString(R.string.identi_code_wrong_toast));
			} else {
				isSuccess = true;
			}
		}
		return isSuccess;
	}
}
