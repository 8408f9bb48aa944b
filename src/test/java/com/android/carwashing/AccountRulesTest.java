/*
 * Checks that the app refuses wrong passwords, wrong SMS codes, already registered phones,
 * cancelled third-party sign-ins and update packages not signed like the app. It drives real
 * screens with the typing, clicking and login helpers of AccountJobsTest, against the server that
 * AppTestSupport starts. Each test builds activities with Robolectric, then uses waitFor or next
 * to run the main looper and worker threads until a toast or a started activity shows up. A
 * refusal is shown by the screen staying open, PREF_IS_LOGIN staying false, or no file or next
 * activity appearing.
 */
package com.android.carwashing;

import static com.android.carwashing.AccountJobsTest.click;
import static com.android.carwashing.AccountJobsTest.dialogWith;
import static com.android.carwashing.AccountJobsTest.firstRunDone;
import static com.android.carwashing.AccountJobsTest.login;
import static com.android.carwashing.AccountJobsTest.loggedIn;
import static com.android.carwashing.AccountJobsTest.prefs;
import static com.android.carwashing.AccountJobsTest.recoveryCodeSent;
import static com.android.carwashing.AccountJobsTest.type;
import static com.android.carwashing.AccountJobsTest.wechatAnswers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.carwashing.activity.BindActivity;
import com.android.carwashing.activity.LoginActivity;
import com.android.carwashing.activity.PasswordRecoveryActivity;
import com.android.carwashing.activity.RegisterActivity;
import com.android.carwashing.activity.ResetPasswordActivity;
import com.android.carwashing.activity.map.HomeActivity;
import com.android.carwashing.activity.more.my.LoadingActivity;
import com.android.carwashing.common.Setting;
import com.android.carwashing.service.UpdateAPKService;
import com.valterex.renwoxing.R;

import java.io.File;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rules the account, start and update jobs rest on: refused passwords, codes and sign-ins, unsigned updates. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest extends AppTestSupport {

	/**
	 * Runs after each test so that the account one test picked for third-party sign-in is not seen
	 * by the next.
	 */
	@After
	public void signOutOfProviders() {
		System.clearProperty("carwashing.signin.account");
	}

	@Test
	public void wrongPasswordsAreRefusedWithTheServersMessage() {
		LoginActivity login = login("13800000001", "654321").get();
		// The server answers on a worker thread, so the looper has to run until the refusal toast
		// arrives.
		waitFor("the refusal", () -> "密码错误".equals(toast()));
		assertFalse(login.isFinishing());
		assertFalse(prefs().getBoolean("PREF_IS_LOGIN", false));
		LoginActivity empty = login("13800000001", "").get();
		// This is read at once, with no waiting, so the empty password is turned away by the
		// screen itself before any request is sent.
		assertEquals("请输入密码", toast());
		// binding a QQ id to a phone account takes that account's password
		System.setProperty("carwashing.signin.account", "qqnew");
		click(empty, R.id.iv_login_qq);
		// Waits for the intent that starts the bind screen, skipping any others started first, and
		// builds the screen from it.
		BindActivity bind = next(BindActivity.class);
		type(bind, R.id.et_bind_phone, "13800000002");
		type(bind, R.id.et_bind_password, "wrong1");
		click(bind, R.id.btn_bind_login);
		waitFor("the refusal", () -> "密码错误".equals(toast()));
		assertFalse(bind.isFinishing());
	}

	@Test
	public void savedLoginWhosePasswordWasResetIsRefusedAtTheNextStart() {
		firstRunDone();
		loggedIn("13800000003", "888888");
		PasswordRecoveryActivity recovery = recoveryCodeSent("13800000003");
		// The code typed is the last one the server sent to this phone, so recovery goes on to the
		// reset screen.
		type(recovery, R.id.et_recovery_code, BackendServer.lastCode("13800000003"));
		click(recovery, R.id.btn_recovery_commit);
		ResetPasswordActivity reset = next(ResetPasswordActivity.class);
		// The field with id et_reset_phone takes the new password here.
		type(reset, R.id.et_reset_phone, "fresh1");
		click(reset, R.id.btn_reset_commit);
		waitFor("the new password", reset::isFinishing);
		// Clears the app's statics as a new process would, so LoadingActivity starts from the
		// saved login whose password is now stale.
		AccountJobsTest.freshProcess();
		// Drops earlier toasts so the check below sees only what the start produced.
		ShadowToast.reset();
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		next(HomeActivity.class);
		assertEquals("密码错误", toast());
		// The home screen still opens, but the loading screen reports a cancelled result.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(loading).getResultCode());
	}

	@Test
	public void wrongSmsCodesAndTakenPhonesAreRefused() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_login_phone, "13800000002");
		click(login, R.id.btn_getcode);
		waitFor("the code to be sent", () -> "获取验证码成功".equals(toast()));
		// Adding a digit can never match the sent code: if "1234" was sent, "12349" is typed.
		type(login, R.id.et_login_password, BackendServer.lastCode("13800000002") + "9");
		click(login, R.id.btn_login_login);
		waitFor("the refusal", () -> "验证码错误".equals(toast()));
		assertFalse(login.isFinishing());

		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// This phone already holds an account on the server, so asking for a code is refused.
		type(register, R.id.et_register_phone, "13800000001");
		click(register, R.id.btn_register_getcode);
		waitFor("the refusal", () -> "该手机号已注册".equals(toast()));

		PasswordRecoveryActivity recovery = recoveryCodeSent("13800000002");
		type(recovery, R.id.et_recovery_code, BackendServer.lastCode("13800000002") + "9");
		click(recovery, R.id.btn_recovery_commit);
		// Checked without waiting: the wrong code is refused at once, and no next screen is
		// started.
		assertEquals("验证码错误", toast());
		assertNull(shadowOf(recovery).getNextStartedActivity());
	}

	@Test
	public void cancelledSignInLogsNobodyIn() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.iv_login_sina);
		waitFor("Weibo's answer", () -> "取消授权".equals(toast()));
		click(login, R.id.iv_login_wechat);
		// Delivers WeChat's answer to the sign-in, which here ends in failure.
		wechatAnswers();
		assertEquals("登录失败", toast());
		assertFalse(login.isFinishing());
		assertFalse(prefs().getBoolean("PREF_IS_LOGIN", false));
	}

	@Test
	public void updateNotSignedLikeTheAppIsRefused() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		dialogWith(R.id.sure_but).findViewById(R.id.sure_but).performClick();
		// The update task field is null once the download has ended; the app then keeps no file.
		waitFor("the download", () -> field(home, "mUpdateTask") == null);
		assertFalse(home.isFinishing());
		assertFalse(new File(Setting.APK_PATH, "update.apk").exists());

		Intent start = new Intent(RuntimeEnvironment.getApplication(), UpdateAPKService.class)
				.putExtra("downloadurl", "http://www.server.example/carwashing/files/update.apk");
		// Starting the download service directly checks the same rule on the background path, with
		// flags 0 and start id 1.
		Robolectric.buildService(UpdateAPKService.class, start).create().startCommand(0, 1);
		// Read as plain toast text rather than through toast(), which looks for the text in the
		// app's own toast view.
		waitFor("the refusal", () -> "获取更新失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(new File(Setting.APK_PATH, "update.apk").exists());
	}
}
