/*
 * Runs the login screen, which has two modes, SMS-code quick login and password login, plus
 * third-party sign-in through QQ, WeChat and Weibo. All taps go through onClick. The mode tabs
 * call changeType, which swaps the second field's hint, input type and get-code button and slides
 * the tab indicator. The login button validates with checkInput, then starts FastLoginTask or the
 * inherited doLoginTask. GetCodeTask requests a code and, on success, starts a one-second Timer
 * countdown that keeps the button disabled. Third-party callbacks pass an account id to
 * ThirdLoginTask, and onDestroy stops the timer and the pending tasks.
 */
package com.android.carwashing.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.carwashing.MyApplication;
import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.common.Setting;
import com.android.carwashing.netdata.result.GetCodeResult;
import com.android.carwashing.netdata.result.LoginResult;
import com.android.carwashing.task.ChangePushTask;
import com.android.carwashing.task.CommonAsyncTask;
import com.android.carwashing.task.ThirdLoginTask;
import com.android.carwashing.utils.ResultHandler;
import com.android.carwashing.utils.WeiboOauthHelper;
import com.fushi.lib.communication.http.JSONAccessor;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.valterex.renwoxing.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 登录
 * 
 */
public class LoginActivity extends ThirdLoginActivity implements View.OnClickListener {

	/**
	 * Length of the get-code cooldown in seconds; time is reset to this value when a countdown
	 * ends.
	 */
	private static final int RETRYTIME = 60;
	private FrameLayout mLeave = null;
	private FrameLayout mRegister = null;
	private TextView mTvPhoneQuickLogin;
	private TextView mTvNormalLogin;
	private EditText mEtAccount = null;
	private EditText mEtPassword = null;
	private Button mGetCodeBtn;
	private TextView mForget = null;
	private ImageView mIvQQ = null;
	private ImageView mIvWechat = null;
	private ImageView mIvSina = null;
	private Button mLogin = null;
	/**
	 * 0 means quick login with an SMS code and 1 means password login. The value stays 0 until a
	 * mode tab is tapped.
	 */
	private int mLoginType;
	private LinearLayout mLlIndicate;
	private View mLineBelowPhone;
	private View mLineBelowPswd;
	private ImageView mImgPassword;
	private FastLoginTask mFastLoginTask;
	/**
	 * Current x position of the tab indicator, kept so that the next slide starts where the last
	 * one ended.
	 */
	private int offSet = 0;// 距离初始位置的偏移量
	private Timer mCount = null;// 计时器
	private GetCodeTask mGetCodeTask;
	/**
	 * Seconds left in the get-code countdown. It is decremented on the Timer thread and shown on
	 * the button through post.
	 */
	private int time = 60;

	@Override
	protected void onDestroy() {
		// The timer is cancelled and the third-party and get-code tasks are stopped while the
		// activity is destroyed, before the base class cleanup runs.
		if (null != mCount) {
			mCount.cancel();
			mCount = null;
		}
		if (null != mThirdLoginTask) {
			mThirdLoginTask.stop();
			mThirdLoginTask = null;
		}
		if (null != mGetCodeTask) {
			mGetCodeTask.stop();
			mGetCodeTask = null;
		}
		super.onDestroy();
	}

	@Override
	protected void getIntentData() {
		super.getIntentData();
	}

	@Override
	protected void findViews(Bundle savedInstanceState) {
		setContentView(R.layout.login_layout);
		mLeave = (FrameLayout) findViewById(R.id.titlebar_back);
		mRegister = (FrameLayout) findViewById(R.id.titlebar_right);
		mTvPhoneQuickLogin = (TextView) findViewById(R.id.tv_phone_quick_login);
		mTvNormalLogin = (TextView) findViewById(R.id.tv_normal_login);
		mLlIndicate = (LinearLayout) findViewById(R.id.ll_indicate);
		// The indicator is half the display width, matching the two mode tabs and the half-width
		// slide in changeType.
		mLlIndicate.getLayoutParams().width = Setting.DISPLAY_WIDTH / 2;
		mEtAccount = (EditText) findViewById(R.id.et_login_phone);
		mEtPassword = (EditText) findViewById(R.id.et_login_password);
		mLineBelowPhone = findViewById(R.id.view_below_login_phone);
		mLineBelowPswd = findViewById(R.id.view_below_login_password);
		mImgPassword = (ImageView) findViewById(R.id.img_login_password);
		mGetCodeBtn = (Button) findViewById(R.id.btn_getcode);
		mLogin = (Button) findViewById(R.id.btn_login_login);
		mForget = (TextView) findViewById(R.id.tv_login_forget);
		mIvQQ = (ImageView) findViewById(R.id.iv_login_qq);
		mIvWechat = (ImageView) findViewById(R.id.iv_login_wechat);
		mIvSina = (ImageView) findViewById(R.id.iv_login_sina);
	}

	@Override
	protected void requestOnCreate() {

	}

	@Override
	protected void initViews() {

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back:
			finish();
			break;
		case R.id.titlebar_right:
			// REORDER_TO_FRONT brings an existing RegisterActivity forward instead of stacking a
			// new one, and this screen then closes.
			Intent intent = new Intent(mBaseActivity, RegisterActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			finish();
			break;
		case R.id.tv_phone_quick_login:
			changeType(0);
			break;
		case R.id.tv_normal_login:
			changeType(1);
			break;
		case R.id.btn_getcode:
			// A code is requested only when checkPhoneInput accepts the account field.
			if (checkPhoneInput(mEtAccount)) {
				doGetCodeTask();
			}
			break;
		case R.id.btn_login_login:
			if (checkInput()) {
				// Mode 0 sends the phone and code through FastLoginTask. Mode 1 passes the trimmed
				// account and password to the inherited doLoginTask.
				if (0 == mLoginType) {
					doFastLoginTask();
				} else {
					doLoginTask(mEtAccount.getText().toString().trim(), mEtPassword.getText().toString().trim());
				}
			}
			break;
		case R.id.tv_login_forget:
			startActivity(new Intent(mBaseActivity, PasswordRecoveryActivity.class));
			break;
		case R.id.iv_login_qq:
			qqLogin();
			break;
		case R.id.iv_login_wechat:
			wxLogin();
			break;
		case R.id.iv_login_sina:
			mWeiboOauthHelper.Auth();
			break;
		}
	}

	/**
	 * 快速登录
	 */
	private void doFastLoginTask() {
		mFastLoginTask = new FastLoginTask(mBaseActivity);
		addTask(mFastLoginTask);
		mFastLoginTask.execute();
	}

	/**
	 * 获取验证码
	 */
	private void doGetCodeTask() {
		mGetCodeTask = new GetCodeTask();
		mGetCodeTask.execute();
	}

	private Tencent mTencent;

	/**
	 * QQ登录
	 */
	private void qqLogin() {
		// A new Tencent instance is created on each tap, and the login with scope "all" reports
		// back to BaseUiListener.
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		if (mTencent != null) {
			BaseUiListener listener = new BaseUiListener();
			mTencent.login(this, "all", listener);
		}
	}

	private IWXAPI mApi;

	/**
	 * 微信登录
	 */
	private void wxLogin() {
		// The app is registered with the WeChat API before the auth request asking for the
		// user-info scope is sent; the state string travels with the request.
		mApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		mApi.registerApp("YOUR_WECHAT_APP_ID");
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "wechat_carwarshing";
		mApi.sendReq(req);
	}

	/**
	 * 第三方登录（qq，微信，微博）
	 */
	private ThirdLoginTask mThirdLoginTask;

	/**
	 * type identifies the provider: QQ passes 1 with its openid and Weibo passes 3 with the user
	 * id. If the task reports that the id is not bound to an account, NoBind opens BindActivity
	 * with the same type and id.
	 */
	private void doThirdLoginTask(final String openid, final int type) {
		mThirdLoginTask = new ThirdLoginTask(mBaseActivity, openid, type);
		mThirdLoginTask.setmNoBindListener(new ThirdLoginTask.NoBindListener() {

			@Override
			public void NoBind() {
				Intent intent = new Intent(mBaseActivity, BindActivity.class);
				intent.putExtra("TYPE", type);
				intent.putExtra("THIRD_PART_ID", openid);
				mBaseActivity.startActivity(intent);
			}
		});
		mThirdLoginTask.execute();
	}

	/**
	 * 检查编辑框
	 * 
	 * @return
	 */
	private boolean checkInput() {
		// Checks run in order and stop at the first failure, focusing that field and showing a
		// toast. The order is: empty phone, phone not exactly 11 characters after trimming, then
		// an empty code or password depending on mLoginType. For example, " 138 0000 " trims to 8
		// characters and fails the length check before the second field is read.
		if ("".equals(mEtAccount.getText().toString().trim())) {
			mEtAccount.requestFocus();
			showToast(getString(R.string.input_mobile_toast));
		} else {
			if (mEtAccount.getText().toString().trim().length() != 11) {
				mEtAccount.requestFocus();
				showToast(getString(R.string.mobile_wrong_toast));
			} else {
				if (0 == mLoginType) {
					if ("".equals(mEtPassword.getText().toString().trim())) {
						mEtPassword.requestFocus();
						showToast("请输入验证码");
					} else {
						return true;
					}
				} else {
					if ("".equals(mEtPassword.getText().toString().trim())) {
						mEtPassword.requestFocus();
						showToast(getString(R.string.input_password_toast));
					} else {
						return true;
					}
				}
			}
		}
		return false;
	}

	@Override
	protected void addListeners() {
		mEtAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				accountGetFocused(hasFocus);
			}
		});
		mEtPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				passwordGetFocused(hasFocus);
			}
		});
		mLeave.setOnClickListener(this);
		mRegister.setOnClickListener(this);
		mTvPhoneQuickLogin.setOnClickListener(this);
		mTvNormalLogin.setOnClickListener(this);
		mGetCodeBtn.setOnClickListener(this);
		mForget.setOnClickListener(this);
		mIvQQ.setOnClickListener(this);
		mIvWechat.setOnClickListener(this);
		mIvSina.setOnClickListener(this);
		mLogin.setOnClickListener(this);
		// A successful Weibo authorization passes the token's uid to the third-party login as type
		// 3; failure and cancellation only show a toast.
		mWeiboOauthHelper.setOnAuthListener(new WeiboOauthHelper.OnAuthListener() {
			@Override
			public void onSuccess(Oauth2AccessToken accessToken) {
				doThirdLoginTask(accessToken.getUid(), 3);
			}

			@Override
			public void onFail(String code) {
				LoginActivity.this.mBaseActivity.showToast("授权失败");
			}

			@Override
			public void onCancel() {
				LoginActivity.this.mBaseActivity.showToast("取消授权");
			}
		});
	}

	/**
	 * 帐号输入框获得焦点
	 * 
	 * @param hasFocus
	 */
	private void accountGetFocused(boolean hasFocus) {
		// Gaining focus turns the hint and underline to the accent colour, and losing focus
		// returns both to grey.
		if (hasFocus) {
			mEtAccount.setHintTextColor(getResources().getColor(R.color.text_black2));
			mLineBelowPhone.setBackgroundColor(getResources().getColor(R.color.tiffany));
		} else {
			mEtAccount.setHintTextColor(getResources().getColor(R.color.grey));
			mLineBelowPhone.setBackgroundColor(getResources().getColor(R.color.grey));
		}
	}

	/**
	 * 密码输入框获得焦点
	 * 
	 * @param hasFocus
	 */
	private void passwordGetFocused(boolean hasFocus) {
		if (hasFocus) {
			mEtPassword.setHintTextColor(getResources().getColor(R.color.text_black2));
			mLineBelowPswd.setBackgroundColor(getResources().getColor(R.color.tiffany));
		} else {
			mEtPassword.setHintTextColor(getResources().getColor(R.color.grey));
			mLineBelowPswd.setBackgroundColor(getResources().getColor(R.color.grey));
		}
	}

	/**
	 * 改变登录方式
	 * 
	 * @param type
	 *            0.手机快速登录，1.普通登录
	 */
	private void changeType(int type) {
		// The second field is cleared on every switch, so text typed in one mode does not carry
		// over into the other.
		mLoginType = type;
		mEtPassword.setText("");
		switch (mLoginType) {
		case 0:
			mTvPhoneQuickLogin.setTextColor(getResources().getColor(R.color.tiffany));
			mTvNormalLogin.setTextColor(getResources().getColor(R.color.grey2));
			indicateAnim(0);
			mImgPassword.setImageResource(R.drawable.password_tiffany);
			mEtPassword.setHint("输入验证码");
			mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT);
			mGetCodeBtn.setVisibility(View.VISIBLE);
			break;
		case 1:
			mTvPhoneQuickLogin.setTextColor(getResources().getColor(R.color.grey2));
			mTvNormalLogin.setTextColor(getResources().getColor(R.color.tiffany));
			// Password mode slides the indicator to half the display width, masks the input and
			// hides the get-code button. Code mode slides the indicator back to 0 and shows the
			// button.
			indicateAnim(Setting.DISPLAY_WIDTH / 2);
			mImgPassword.setImageResource(R.drawable.lock_tiffany);
			mEtPassword.setHint("输入密码");
			mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			mGetCodeBtn.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * indicate动画
	 * 
	 * @param he
	 */
	private void indicateAnim(int he) {
		// Animates from the previous offset to the new one, for example 0 to 540 on a 1080-wide
		// display. The target is then stored, so the reverse switch animates from 540 to 0.
		// setFillAfter keeps the indicator at its end position because the animation does not move
		// the view's layout.
		TranslateAnimation ta = new TranslateAnimation(offSet, he, 0f, 0f);
		offSet = he;
		ta.setDuration(200);
		ta.setFillAfter(true);
		mLlIndicate.startAnimation(ta);
	}

	/**
	 * QQ登录回调
	 * 
	 */
	@SuppressWarnings("unused")
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			JSONObject jsonObject = (JSONObject) response;
			try {
				// A response without an openid throws inside the try, and a network error toast is
				// shown instead. Errors and cancellation do nothing.
				doThirdLoginTask(jsonObject.getString("openid"), 1);
			} catch (Exception e) {
				showToast(getResources().getString(R.string.net_error));
			}
		}

		@Override
		public void onError(UiError e) {
		}

		@Override
		public void onCancel() {
		}
	}

	/**
	 * 快速登录
	 * 
	 */
	public class FastLoginTask extends CommonAsyncTask<Void, Void, LoginResult> {
		private BaseActivity context;

		public FastLoginTask(BaseActivity context) {
			super(context);
			this.context = context;
		}

		/** 在子线程中被执行 */
		@Override
		protected LoginResult doInBackground(Void... v) {
			Map<String, Object> mapParams = new HashMap<String, Object>();
			// The request carries action FastLogin with the phone and the code typed into the
			// second field, and the response is parsed into LoginResult.
			mapParams.put("action", "FastLogin");
			mapParams.put("phone", mEtAccount.getText().toString());
			mapParams.put("vcode", mEtPassword.getText().toString());
			return accessor.execute("https://www.carwash-api.example/carwashing/user", (HashMap<String, Object>) mapParams, LoginResult.class);
		}

		/** 在UI线程中被回调 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		/** 在UI线程中被回调 */
		@Override
		protected void onPostExecute(LoginResult result) {
			super.onPostExecute(result);
			dismissLoadingDialog();
			// The loading dialog is dismissed and the accessor stopped before the result is
			// handled.
			stop();
			ResultHandler.Handle(context, result, new ResultHandler.OnHandleListener<LoginResult>() {
				@Override
				public void onSuccess(LoginResult result) {
					// 登录结果
					LoginActivity.this.setResult(Activity.RESULT_OK);
					// On success, the cached push client_id (empty if none is stored) is sent
					// through ChangePushTask for the newly saved user. The auto-login tag is then
					// cleared and the login flags are committed, and the screen closes with
					// RESULT_OK.
					SharedPreferences sharedPreferences = context.getSharedPreferences("CAR_WASHING_CACHE", Context.MODE_PRIVATE);
					String client_id = sharedPreferences.getString("client_id", "");
					MyApplication.mUserInfo.saveUserInfo(result.getUser());
					new ChangePushTask(context, client_id).execute();
					myApplication.clearAutoLoginTag();
					mEditor.putBoolean("PREF_IS_LOGIN", true);
					// A needshowalert value of 1 sets the new-user dialog flag; any other value
					// clears it.
					if (result.getUser().getNeedshowalert() == 1) {
						mEditor.putBoolean("PREF_KEY_NEED_SHOW_NEWUSER_DIALOG", true);
					} else {
						mEditor.putBoolean("PREF_KEY_NEED_SHOW_NEWUSER_DIALOG", false);
					}
					mEditor.commit();
					LoginActivity.this.finish();
				}

				@Override
				public void onError(int code, String message) {
				}

				@Override
				public void onNetError() {
				}
			});
		}

		@Override
		public void stop() {
			// Setting accessor to null after stopping it makes a repeated stop call skip the
			// accessor.
			if (null != accessor) {
				accessor.stop();
				accessor = null;
			}
			cancel(true);
		}
	}

	/**
	 * 获取验证码异步任务
	 * 
	 */
	private class GetCodeTask extends AsyncTask<Void, Void, GetCodeResult> {
		JSONAccessor accessor;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected GetCodeResult doInBackground(Void... params) {
			// The accessor is created on the background thread and kept in a field so that stop
			// can reach it.
			accessor = new JSONAccessor(mBaseActivity, 1);
			Map<String, Object> mapParams = new HashMap<String, Object>();
			mapParams.put("action", "GetFastLoginVcode");
			mapParams.put("phone", mEtAccount.getText().toString().trim());
			return accessor.execute("http://www.carwash-api.example/carwashing/user", (HashMap<String, Object>) mapParams, GetCodeResult.class);
		}

		@Override
		protected void onPostExecute(GetCodeResult result) {
			super.onPostExecute(result);
			stop();
			ResultHandler.Handle(mBaseActivity, result, new ResultHandler.OnHandleListener<GetCodeResult>() {
				@Override
				public void onSuccess(GetCodeResult result) {
					// 获取验证码成功
					showToast("获取验证码成功");
					// The button stays disabled until the countdown ends. Any earlier timer is
					// cancelled and replaced first, so only one countdown ticks at a time.
					mGetCodeBtn.setEnabled(false);
					if (null != mCount) {
						mCount.cancel();
						mCount = null;
					}
					mCount = new Timer();
					mCount.schedule(new TimerTask() {

						@Override
						public void run() {
							// Ticks every 1000 ms, starting at once. With time at 60, the first
							// tick shows 59, and after sixty ticks time reaches 0. The sixty-first
							// tick then cancels the timer, restores the label, enables the button
							// and resets time to RETRYTIME. UI changes go through post because run
							// executes on the Timer thread.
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
										mGetCodeBtn.setText(time + "″后可重获");
									}
								});
							}
						}
					}, 0, 1000);
				}

				@Override
				public void onNetError() {
					// On failure the label and the button are restored so a new code can be
					// requested.
					setText(mGetCodeBtn, "获取验证码");
					mGetCodeBtn.setEnabled(true);
				}

				@Override
				public void onError(int code, String message) {
					setText(mGetCodeBtn, "获取验证码");
					mGetCodeBtn.setEnabled(true);
				}
			});
		}

		/** 停止异步任务 */
		private void stop() {
			if (null != accessor) {
				accessor.stop();
				accessor = null;
			}
			// Clearing mGetCodeTask lets the next get-code tap build a fresh task, since an
			// AsyncTask instance can execute only once.
			if (null != mGetCodeTask) {
				mGetCodeTask.cancel(true);
				mGetCodeTask = null;
			}
		}
	}
}
