package com.android.carwashing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.carwashing.activity.BindActivity;
import com.android.carwashing.activity.IntroActivity;
import com.android.carwashing.activity.LoginActivity;
import com.android.carwashing.activity.NotLoginActivity;
import com.android.carwashing.activity.PasswordRecoveryActivity;
import com.android.carwashing.activity.RegisterActivity;
import com.android.carwashing.activity.ResetPasswordActivity;
import com.android.carwashing.activity.map.HomeActivity;
import com.android.carwashing.activity.more.my.LoadingActivity;
import com.android.carwashing.activity.more.my.PersonalSetActivity;
import com.android.carwashing.activity.more.my.SelfCenterActivity;
import com.android.carwashing.netdata.result.UserInfo;
import com.android.carwashing.service.LoadingService;
import com.valterex.renwoxing.R;
import com.valterex.renwoxing.wxapi.WXEntryActivity;

import java.time.Duration;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** Start, log in (password, SMS code, QQ/WeChat/Weibo), bind, register, recover and change the password. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends AppTestSupport {

	/** Robolectric keeps the app's statics between tests; a new process starts without them. */
	@Before
	public void newProcess() {
		freshProcess();
	}

	static void freshProcess() {
		MyApplication.mActivityList.clear();
		MyApplication.mUserInfo = new UserInfo(RuntimeEnvironment.getApplication());
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// what the last run started is gone with it
		}
	}

	@After
	public void signOutOfProviders() {
		System.clearProperty("carwashing.signin.account");
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("CAR_WASHING_CACHE", Context.MODE_PRIVATE);
	}

	/** The text of the app's last toast (MyToast puts it in its own layout). */
	static String toast() {
		Toast t = ShadowToast.getLatestToast();
		return t == null ? null : ((TextView) t.getView().findViewById(R.id.tv)).getText().toString();
	}

	static void click(Activity a, int id) {
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		a.findViewById(id).performClick();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Logs in on LoginActivity with phone and password, as the user does. */
	static LoginActivity login(String phone, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.tv_normal_login);
		type(login, R.id.et_login_phone, phone);
		type(login, R.id.et_login_password, password);
		click(login, R.id.btn_login_login);
		return login;
	}

	@Test
	public void firstRunShowsTheIntroThenHomeAndPrefetches() {
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		Intent service = shadowOf(loading).getNextStartedService();
		assertEquals(LoadingService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(LoadingService.class, service).create();
		IntroActivity intro = next(IntroActivity.class);
		assertTrue(loading.isFinishing());
		click(intro, R.id.btn_go);
		next(HomeActivity.class);
		assertTrue(prefs().getBoolean("PREF_KEY_HAS_SHOW_INTRO", false));
		waitFor("prefetched booking lead times", () -> prefs().getString("PREF_KEY_TIME_DIFF", "").contains("\"parking_time\":\"30\""));
		assertTrue(prefs().getString("PREF_LOADING_URL", "").endsWith("/carwashing/img/loading.png"));
	}

	@Test
	public void laterRunWithSavedLoginLogsInAutomatically() {
		Robolectric.buildActivity(LoadingActivity.class).setup();
		click(next(IntroActivity.class), R.id.btn_go);
		waitFor("login", login("13800000002", "abc123")::isFinishing);
		freshProcess();
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		next(HomeActivity.class);
		assertEquals("the server accepted the saved login", Activity.RESULT_OK, shadowOf(loading).getResultCode());
		assertEquals("13800000002", MyApplication.mUserInfo.getPhone());
	}

	@Test
	public void passwordLogin() {
		LoginActivity login = login("13800000001", "123456");
		waitFor("login to finish", login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals("13800000001", MyApplication.mUserInfo.getPhone());
		assertEquals("200.00", prefs().getString("PREF_KEY_BALANCE", ""));
		assertTrue(prefs().getBoolean("PREF_KEY_AUTO_LOGIN", false));
	}

	@Test
	public void smsCodeLogin() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.tv_phone_quick_login);
		type(login, R.id.et_login_phone, "13800000003");
		click(login, R.id.btn_getcode);
		waitFor("the code to be sent", () -> "获取验证码成功".equals(toast()));
		type(login, R.id.et_login_password, BackendServer.lastCode("13800000003"));
		click(login, R.id.btn_login_login);
		waitFor("login to finish", login::isFinishing);
		assertEquals("13800000003", MyApplication.mUserInfo.getPhone());
		assertTrue(prefs().getBoolean("PREF_IS_LOGIN", false));
	}

	@Test
	public void qqWeiboAndWechatLogin() {
		String[][] accounts = {{"qquser1", "" + R.id.iv_login_qq}, {"sinauser1", "" + R.id.iv_login_sina}};
		for (String[] account : accounts) {
			freshProcess();
			System.setProperty("carwashing.signin.account", account[0]);
			LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
			click(login, Integer.parseInt(account[1]));
			waitFor(account[0] + " login", login::isFinishing);
			assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
			assertEquals("13800000001", MyApplication.mUserInfo.getPhone());
			prefs().edit().clear().commit();
		}
		freshProcess();
		System.setProperty("carwashing.signin.account", "wxuser1");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.iv_login_wechat);
		wechatAnswers();
		waitFor("WeChat login", login::isFinishing);
		assertEquals("wxuser1", prefs().getString("PREF_KEY_WX_ID", ""));
		assertTrue(prefs().getBoolean("PREF_IS_LOGIN", false));
	}

	@Test
	public void bindThirdPartyIdToPhoneAccount() {
		System.setProperty("carwashing.signin.account", "qqnew");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.iv_login_qq);
		BindActivity bind = next(BindActivity.class);
		assertEquals("qqnew", bind.getIntent().getStringExtra("THIRD_PART_ID"));
		type(bind, R.id.et_bind_phone, "13800000002");
		type(bind, R.id.et_bind_password, "abc123");
		click(bind, R.id.btn_bind_login);
		waitFor("bind and login", () -> bind.isFinishing() && login.isFinishing());
		assertEquals("13800000002", MyApplication.mUserInfo.getPhone());
		// the QQ id now logs in to the phone account
		freshProcess();
		prefs().edit().clear().commit();
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(again, R.id.iv_login_qq);
		waitFor("QQ login", again::isFinishing);
		assertEquals("13800000002", MyApplication.mUserInfo.getPhone());
		assertEquals("qqnew", MyApplication.mUserInfo.getQq_id());
	}

	@Test
	public void registerNewAccount() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.titlebar_right);
		RegisterActivity register = next(RegisterActivity.class);
		type(register, R.id.et_register_phone, "13900000009");
		click(register, R.id.btn_register_getcode);
		waitFor("the code to be sent", () -> "获取验证码成功".equals(toast()));
		type(register, R.id.et_register_code, BackendServer.lastCode("13900000009"));
		type(register, R.id.et_register_password, "pass99");
		type(register, R.id.et_register_invitioncode, "13800000001");
		click(register, R.id.btn_register_register);
		waitFor("register and login", register::isFinishing);
		assertEquals("13900000009", MyApplication.mUserInfo.getPhone());
		assertTrue(prefs().getBoolean("PREF_KEY_NEED_SHOW_NEWUSER_DIALOG", false));
	}

	@Test
	public void recoverForgottenPassword() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.tv_login_forget);
		PasswordRecoveryActivity recovery = next(PasswordRecoveryActivity.class);
		type(recovery, R.id.et_recovery_phone, "13800000003");
		click(recovery, R.id.btn_recovery_getcode);
		waitFor("the code to be sent", () -> "获取验证码成功".equals(toast()));
		type(recovery, R.id.et_recovery_code, BackendServer.lastCode("13800000003"));
		click(recovery, R.id.btn_recovery_commit);
		ResetPasswordActivity reset = next(ResetPasswordActivity.class);
		type(reset, R.id.et_reset_phone, "new888");
		click(reset, R.id.btn_reset_commit);
		waitFor("the new password", () -> reset.isFinishing() && recovery.isFinishing());
		assertEquals("密码修改成功", toast());
		LoginActivity again = login("13800000003", "new888");
		waitFor("login with the new password", again::isFinishing);
		assertEquals("13800000003", MyApplication.mUserInfo.getPhone());
	}

	@Test
	public void changePasswordWhileLoggedInKeepsAutoLogin() {
		Robolectric.buildActivity(LoadingActivity.class).setup();
		click(next(IntroActivity.class), R.id.btn_go);
		waitFor("login", login("13800000002", "abc123")::isFinishing);
		PersonalSetActivity settings = Robolectric.buildActivity(PersonalSetActivity.class).setup().get();
		click(settings, R.id.personal_modify_pwd);
		ResetPasswordActivity reset = next(ResetPasswordActivity.class);
		type(reset, R.id.et_reset_phone, "xyz789");
		click(reset, R.id.btn_reset_commit);
		waitFor("the password change", reset::isFinishing);
		assertEquals("密码修改成功", toast());
		freshProcess();
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		next(HomeActivity.class);
		assertEquals("auto-login with the new password", Activity.RESULT_OK, shadowOf(loading).getResultCode());
	}

	@Test
	public void notLoggedInMyPageLeadsToLogin() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		click(home, R.id.h_more);
		NotLoginActivity notLogin = next(NotLoginActivity.class);
		click(notLogin, R.id.rl_coupon);
		ShadowDialog.getLatestDialog().findViewById(R.id.dg_positiveButton).performClick();
		assertTrue(notLogin.isFinishing());
		LoginActivity login = next(LoginActivity.class);
		click(login, R.id.tv_normal_login);
		type(login, R.id.et_login_phone, "13800000001");
		type(login, R.id.et_login_password, "123456");
		click(login, R.id.btn_login_login);
		waitFor("login", login::isFinishing);
		click(home, R.id.h_more);
		assertEquals(SelfCenterActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	/** WeChat starts the app's WXEntryActivity with its answer; the host destroys it once it finishes. */
	static void wechatAnswers() {
		Intent[] answer = new Intent[1];
		waitFor("WeChat's answer", () -> (answer[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		ActivityController<WXEntryActivity> entry = Robolectric.buildActivity(WXEntryActivity.class, answer[0]).setup();
		assertTrue(entry.get().isFinishing());
		entry.pause().stop().destroy();
	}
}
