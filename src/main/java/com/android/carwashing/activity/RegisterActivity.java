/*
 * Registration screen: the user enters a phone number and asks for a verification code. They then
 * submit the phone, code, password and an optional invite code together with a device identifier.
 * Both network calls run as AsyncTasks that post a parameter map through JSONAccessor and pass the
 * reply to ResultHandler, which routes it to onSuccess, onNetError or onError. A successful code
 * request disables the code button and starts a once-a-second Timer countdown that re-enables it
 * at zero. Each task clears its own activity field when it finishes, and onDestroy stops any task
 * or timer still held.
 */
package com.android.carwashing.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.netdata.result.GetCodeResult;
import com.android.carwashing.netdata.result.LoginResult;
import com.android.carwashing.utils.ResultHandler;
import com.fushi.lib.communication.http.JSONAccessor;
import com.valterex.renwoxing.R;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class RegisterActivity extends BaseActivity implements View.OnClickListener ,View.OnFocusChangeListener{

	/**
	 * Value the countdown is reset to after it reaches zero.
	 */
	private static final int RETRYTIME = 60;

	private FrameLayout mLeave;
	private FrameLayout mLogin;
	private EditText mEtPhone;
	private EditText mEtCode;
	private EditText mEtPwd;
	private EditText mEtInviteCode;
	private Button   mBtnRegister;
	private Button   mGetCodeBtn;
	
	private ImageView mIvPassword;
	private ImageView mIvInviteCode;
	private ImageView mIvPasswordAgain;
	private LinearLayout mPwdAgainRoot;
	private View mLineBelowPhone;
	private View mLineBelowGetCode;
	private View mLineBelowPswd;
	private View mLineBelowInvite;
	
	/**
	 * Countdown timer, replaced on each successful code request and cancelled in onDestroy.
	 */
	private Timer mCount = null;
	/**
	 * Seconds left in the countdown. It is decremented on the Timer's thread and read when the
	 * posted label update runs on the UI thread.
	 */
	private int time = 60;
	private GetCodeTask mGetCodeTask;
	private RegisterTask mRegisterTask;
	/**
	 * Set from the "FROM" extra, default 0. After a successful registration, 1 just closes this
	 * screen and any other value goes on to log in.
	 */
	private int FROM;
	private Context mContext;
	/**
	 * Device identifier sent as reg_device_token, computed once in findViews.
	 */
	private String DEVICE;
	
	@Override
	protected void onDestroy() {
		// Stops any task or countdown still running, so none of them touches the views after the
		// screen is gone.
		if(mGetCodeTask != null) {
			mGetCodeTask.stop();
			mGetCodeTask = null;
		}
		if(mRegisterTask != null) {
			mRegisterTask.stop();
			mRegisterTask = null;
		}
		if (mCount != null) {
			mCount.cancel();
			mCount = null;
		}
		super.onDestroy();
	}
	
	
	@Override
	protected void getIntentData() {
		FROM = getIntent().getIntExtra("FROM", 0);//判断从哪里进入注册界面
	}

	@Override
	protected void findViews(Bundle savedInstanceState) {	
		setContentView(R.layout.register_layout);
		mLeave = (FrameLayout) findViewById(R.id.titlebar_back);
		mLogin = (FrameLayout) findViewById(R.id.titlebar_right);
		mGetCodeBtn = (Button) findViewById(R.id.btn_register_getcode);
		mEtPhone = (EditText) findViewById(R.id.et_register_phone);
		mEtCode = (EditText) findViewById(R.id.et_register_code);
		mEtPwd = (EditText) findViewById(R.id.et_register_password);
		mEtInviteCode = (EditText) findViewById(R.id.et_register_invitioncode);
		mLineBelowPhone = findViewById(R.id.view_below_phone);
		mLineBelowGetCode = findViewById(R.id.view_below_get_code);
		mLineBelowPswd = findViewById(R.id.view_below_password);
		mLineBelowInvite = findViewById(R.id.view_below_invitioncode);
		mBtnRegister = (Button) findViewById(R.id.btn_register_register);
		mContext = this;
		DEVICE = getDeviceId(this);
	}
	
	/**
	 * Tries sources in order and returns the first non-empty one with a prefix naming it. First
	 * comes the Wi-Fi MAC address as "wifi…" unless it equals the one address rejected below, then
	 * the IMEI as "imei…", then the SIM serial as "sn…". If all are empty or any call throws, it
	 * falls back to getUUID, whose value has no prefix.
	 */
	public static String getDeviceId(Context context) {
		StringBuilder deviceId = new StringBuilder();
		try {
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			String wifiMac = info.getMacAddress();
			if (!isEmp(wifiMac) && !"02:00:00:00:00:00".equals(wifiMac)) {
				deviceId.append("wifi");
				deviceId.append(wifiMac);
				return deviceId.toString();
			}
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			if (!isEmp(imei)) {
				deviceId.append("imei");
				deviceId.append(imei);
				return deviceId.toString();
			}
			String sn = tm.getSimSerialNumber();
			if (!isEmp(sn)) {
				deviceId.append("sn");
				deviceId.append(sn);
				return deviceId.toString();
			}
			return getUUID(context);
		} catch (Exception e) {
		}
		return getUUID(context);
	}
	/**
	 * Returns the UUID stored under "uuid" in the "deviceid" preferences. The first time, it
	 * creates and commits a random one, so the fallback identifier stays the same across launches
	 * on one install.
	 */
	static String getUUID(Context context) {
		String uuid = null;
		SharedPreferences mShare = context.getSharedPreferences("deviceid", 0);
		if (mShare != null) {
			uuid = mShare.getString("uuid", "");
		}
		if (isEmp(uuid)) {
			uuid = UUID.randomUUID().toString();
			mShare.edit().putString("uuid", uuid).commit();
		}
		return uuid;
	}
	
	
	/**
	 * True for null or zero length; a string of spaces counts as non-empty.
	 */
	static boolean isEmp(String string) {
		return string == null || string.length() == 0;
	}
	
	@Override
	protected void addListeners() {
		mLeave.setOnClickListener(this);
		mLogin.setOnClickListener(this);
		mGetCodeBtn.setOnClickListener(this);
		mBtnRegister.setOnClickListener(this);
		
		mEtPhone.setOnFocusChangeListener(this);
		mEtCode.setOnFocusChangeListener(this);
		mEtPwd.setOnFocusChangeListener(this);
		mEtInviteCode.setOnFocusChangeListener(this);
	}

	/**
	 * Each field's handler darkens its hint and colours its underline tiffany while focused, then
	 * greys both when focus leaves.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.et_register_phone:
			phoneGetFocused(hasFocus);
			break;
		case R.id.et_register_code:
			codeGetFocused(hasFocus);
			break;
		case R.id.et_register_password:
			pwdGetFocused(hasFocus);
			break;
		case R.id.et_register_invitioncode:
			inviteCodeGetFocused(hasFocus);
			break;
		default:
			break;
		}
	}
	
	private void phoneGetFocused(boolean hasFocus){
		if(hasFocus){
			mEtPhone.setHintTextColor(getResources().getColor(R.color.text_black2));
			mLineBelowPhone.setBackgroundColor(getResources().getColor(R.color.tiffany));
		} 
		else {
			mEtPhone.setHintTextColor(getResources().getColor(R.color.grey));
			mLineBelowPhone.setBackgroundColor(getResources().getColor(R.color.grey));
		}
	}
	
	private void pwdGetFocused(boolean hasFocus){
		if(hasFocus){
			mEtPwd.setHintTextColor(getResources().getColor(R.color.text_black2));
			mLineBelowPswd.setBackgroundColor(getResources().getColor(R.color.tiffany));
		} 
		else {
			mEtPwd.setHintTextColor(getResources().getColor(R.color.grey));
			mLineBelowPswd.setBackgroundColor(getResources().getColor(R.color.grey));
		}
	}
	
	private void codeGetFocused(boolean hasFocus){
		if(hasFocus){
			mEtCode.setHintTextColor(getResources().getColor(R.color.text_black2));
			mLineBelowGetCode.setBackgroundColor(getResources().getColor(R.color.tiffany));
		} 
		else {
			mEtCode.setHintTextColor(getResources().getColor(R.color.grey));
			mLineBelowGetCode.setBackgroundColor(getResources().getColor(R.color.grey));
		}
	}
	
	private void inviteCodeGetFocused(boolean hasFocus){
		if(hasFocus){
			mEtInviteCode.setHintTextColor(getResources().getColor(R.color.text_black2));
			mLineBelowInvite.setBackgroundColor(getResources().getColor(R.color.tiffany));
		} 
		else {
			mEtInviteCode.setHintTextColor(getResources().getColor(R.color.grey));
			mLineBelowInvite.setBackgroundColor(getResources().getColor(R.color.grey));
		}
	}
	
	

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.titlebar_back:
			finish();
			break;
		case R.id.titlebar_right:
			// REORDER_TO_FRONT brings a LoginActivity already in the task to the front instead of
			// stacking a new one; this screen then closes.
			startActivity(new Intent(mBaseActivity, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
			finish();
			break;
		case R.id.btn_register_getcode:	//获取验证码
			// Only the phone is checked before requesting a code; the other fields are checked at
			// submit time.
			if(checkPhoneInput(mEtPhone)){
				doGetCodeTask();
			}
			break;
		case R.id.btn_register_register:	//注册
			if(checkInput()){
				doRegisterTask();
			}
			break;
		}
	}

	private void doRegisterTask() {
		mRegisterTask = new RegisterTask();
		mRegisterTask.execute();
	}


	/**
	 * Checks phone, then code, then password, stopping at the first failure, where it focuses that
	 * field and shows a toast. The invite code may be empty, and true is returned only when all
	 * three checks pass.
	 */
	private boolean checkInput() {
		boolean result = false;
		if(checkPhoneInput(mEtPhone)) {
			if("".equals(mEtCode.getText().toString().trim())){
				mEtCode.requestFocus();
				showToast(getString(R.string.input_identi_code_toast));
			}else if("".equals(mEtPwd.getText().toString().trim())){
				mEtPwd.requestFocus();
				showToast(getString(R.string.input_password_toast));
			}else{
				result = true;
			}		
		}
		return result;
	}
	
	@Override
	protected void initViews() {
		mEtPhone.requestFocus();
	}
	
	
	@Override
	protected void requestOnCreate() {
		
	}
	
	private void doGetCodeTask() {
		mGetCodeTask = new GetCodeTask();
		mGetCodeTask.execute();
	}

	private class GetCodeTask extends AsyncTask<Void,Void,GetCodeResult>{
		private JSONAccessor accessor;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected GetCodeResult doInBackground(Void... params) {
			accessor = new JSONAccessor(mContext,1);
			HashMap<String, Object> mapParams = new HashMap<String, Object>();
			// Asks the server to send a verification code to the entered phone number.
			mapParams.put("action", "getVcode");
			mapParams.put("phone", mEtPhone.getText().toString().trim());
			return accessor.execute("https://api.carwash-service.example/carwashing/user", mapParams, GetCodeResult.class);
		}

		@Override
		protected void onPostExecute(GetCodeResult result) {
			super.onPostExecute(result);
			// Releases the accessor and clears mGetCodeTask before handling the reply, so a later
			// click creates a fresh task.
			stop();
			ResultHandler.Handle(mBaseActivity, result, new ResultHandler.OnHandleListener<GetCodeResult>() {

				@Override
				public void onSuccess(GetCodeResult result) {
					showToast("获取验证码成功");
						// The button stays disabled until the countdown reaches zero.
						mGetCodeBtn.setEnabled(false);
						// Cancels any previous countdown so two timers never decrement time
						// together.
						if (mCount != null) {
							mCount.cancel();
							mCount = null;
						}
						mCount = new Timer();
						// 每秒倒计时一次，归零后恢复按钮
						mCount.schedule(new TimerTask() {							
							// Runs on the Timer's background thread, so label and enabled-state
							// changes are posted to the button's UI thread. With time at 60, the
							// first tick fires at once and shows 59. After 60 ticks time is 0, and
							// the next tick stops the timer, restores the label, re-enables the
							// button and resets time to 60 for the next request.
							public void run() {
								if (time == 0) {
									mCount.purge();
									mCount.cancel();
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
										@Override
										public void run() {
											mGetCodeBtn.setText( time + "″后可重获");
										}
									});
								}
							}
						}, 0, 1000);
				}

				@Override
				public void onNetError() {
					setText(mGetCodeBtn,"获取验证码");
					mGetCodeBtn.setEnabled(true);
					}

				@Override
				public void onError(int errCode, String errMsg) {
					setText(mGetCodeBtn,"获取验证码");					
					mGetCodeBtn.setEnabled(true);
					}
				});
		}
		/**
		 * Stops the HTTP accessor and clears the activity's mGetCodeTask. Cancelling a task that
		 * has already finished only drops the reference.
		 */
		private void stop() {
			if (accessor != null) {
				accessor.stop();
				accessor = null;
			}
			if (mGetCodeTask != null) {
				mGetCodeTask.cancel(true);
				mGetCodeTask = null;
			}
		}
		
	}
	
	private class RegisterTask extends AsyncTask<Void, Void, LoginResult> {
		private JSONAccessor accessor;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected LoginResult doInBackground(Void... params) {
			accessor = new JSONAccessor(mContext, 1);
			HashMap<String, Object> mapParams = new HashMap<String, Object>();
			// The invite code is sent even when empty, and reg_source is always "Android".
			mapParams.put("action", "register");
			mapParams.put("phone", mEtPhone.getText().toString().trim());
			mapParams.put("password", mEtPwd.getText().toString().trim());
			mapParams.put("invite_code", mEtInviteCode.getText().toString().trim());
			mapParams.put("vcode", mEtCode.getText().toString().trim());
			mapParams.put("reg_device_token", DEVICE);
			mapParams.put("reg_source", "Android");
			return accessor.execute("https://api.carwash-service.example/carwashing/user", mapParams, LoginResult.class);
		}
		
		@Override
		protected void onPostExecute(LoginResult result) {
			super.onPostExecute(result);
			// Same cleanup as GetCodeTask.stop, applied to mRegisterTask.
			stop();
			ResultHandler.Handle(mBaseActivity, result,
					new ResultHandler.OnHandleListener<LoginResult>() {
						@Override
						public void onSuccess(LoginResult result) {
							showToast("注册成功");
							// Unless FROM is 1, logs in right away with the same trimmed phone and
							// password that were just registered.
							if(FROM != 1){
								doLoginTask( mEtPhone.getText().toString().trim(), mEtPwd.getText().toString().trim());
							}else{
								finish();
							}
						}
						// Network and server errors take no extra action in this screen.
						@Override
						public void onNetError() {
						}
						@Override
						public void onError(int errCode, String errMsg) {
						}});
					}
		
		private void stop() {
			if (accessor != null) {
				accessor.stop();
				accessor = null;
			}
			if (mRegisterTask != null) {
				mRegisterTask.cancel(true);
				mRegisterTask = null;
			}
		}


}
}
