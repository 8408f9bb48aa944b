package com.android.carwashing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.carwashing.activity.BindActivity;
import com.android.carwashing.activity.IntroActivity;
import com.android.carwashing.activity.LockScreenPushActivity;
import com.android.carwashing.activity.LoginActivity;
import com.android.carwashing.activity.NotLoginActivity;
import com.android.carwashing.activity.PayAllTypesActivity;
import com.android.carwashing.activity.PasswordRecoveryActivity;
import com.android.carwashing.activity.RegisterActivity;
import com.android.carwashing.activity.ResetPasswordActivity;
import com.android.carwashing.activity.map.HomeActivity;
import com.android.carwashing.activity.more.my.AboutUsActivity;
import com.android.carwashing.activity.more.my.AllOrderActivity;
import com.android.carwashing.activity.more.my.EvaluateActivity;
import com.android.carwashing.activity.more.my.LoadingActivity;
import com.android.carwashing.activity.more.my.MyCouponListActivity;
import com.android.carwashing.activity.more.my.NotificationActivity;
import com.android.carwashing.activity.more.my.ParkBookDetailActivity;
import com.android.carwashing.activity.more.my.PersonalSetActivity;
import com.android.carwashing.activity.more.my.SelfCenterActivity;
import com.android.carwashing.common.Setting;
import com.android.carwashing.netdata.result.UserInfo;
import com.android.carwashing.service.LoadingService;
import com.valterex.renwoxing.R;
import com.valterex.renwoxing.wxapi.WXEntryActivity;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** Start, log in (password, SMS code, QQ/WeChat/Weibo), bind, register, recover and change the password. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends AppTestSupport {

	@After
	public void signOutOfProviders() {
		System.clearProperty("carwashing.signin.account");
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("CAR_WASHING_CACHE", Context.MODE_PRIVATE);
	}

	/** The text of the app's last toast (MyToast puts it in its own layout). */
	static void click(Activity a, int id) {
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		a.findViewById(id).performClick();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** "Forgot password" from the login page, up to the code sent to the phone. */
	static PasswordRecoveryActivity recoveryCodeSent(String phone) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.tv_login_forget);
		PasswordRecoveryActivity recovery = next(PasswordRecoveryActivity.class);
		type(recovery, R.id.et_recovery_phone, phone);
		click(recovery, R.id.btn_recovery_getcode);
		waitFor("the code to be sent", () -> "获取验证码成功".equals(toast()));
		return recovery;
	}

	/** Logs in on LoginActivity with phone and password, as the user does. */
	static ActivityController<LoginActivity> login(String phone, String password) {
		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
		click(login.get(), R.id.tv_normal_login);
		type(login.get(), R.id.et_login_phone, phone);
		type(login.get(), R.id.et_login_password, password);
		click(login.get(), R.id.btn_login_login);
		return login;
	}

	/** Logs in on LoginActivity, which the host then closes. */
	static void loggedIn(String phone, String password) {
		ActivityController<LoginActivity> login = login(phone, password);
		waitFor("login", login.get()::isFinishing);
		login.pause().stop().destroy();
	}

	/** The first run: the intro is shown (its home screen is left unbuilt). */
	static void firstRunDone() {
		Robolectric.buildActivity(LoadingActivity.class).setup();
		click(next(IntroActivity.class), R.id.btn_go);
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
		firstRunDone();
		loggedIn("13800000002", "abc123");
		freshProcess();
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		next(HomeActivity.class);
		assertEquals("the server accepted the saved login", Activity.RESULT_OK, shadowOf(loading).getResultCode());
	}

	@Test
	public void passwordLogin() {
		LoginActivity login = login("13800000001", "123456").get();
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
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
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
		PasswordRecoveryActivity recovery = recoveryCodeSent("13800000003");
		type(recovery, R.id.et_recovery_code, BackendServer.lastCode("13800000003"));
		click(recovery, R.id.btn_recovery_commit);
		ResetPasswordActivity reset = next(ResetPasswordActivity.class);
		type(reset, R.id.et_reset_phone, "new888");
		click(reset, R.id.btn_reset_commit);
		waitFor("the new password", () -> reset.isFinishing() && recovery.isFinishing());
		assertEquals("密码修改成功", toast());
		loggedIn("13800000003", "new888");
	}

	@Test
	public void changePasswordWhileLoggedInKeepsAutoLogin() {
		firstRunDone();
		loggedIn("13800000002", "abc123");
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
		startedNext(SelfCenterActivity.class);
	}

	@Test
	public void checkForAnUpdateAndDownloadIt() throws Exception {
		// the device: the downloaded file is an update of this app signed like the installed one
		Signature signature = new Signature("0102");
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.getInternalMutablePackageInfo(pkg).signatures = new Signature[] {signature};
		PackageInfo update = new PackageInfo();
		update.packageName = pkg;
		update.signatures = new Signature[] {signature};
		pm.setPackageArchiveInfo(new File(Setting.APK_PATH, "update.apk").getAbsolutePath(), update);

		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		Dialog dialog = dialogWith(R.id.sure_but);
		assertEquals("发现新版本  【V1.1】", text(dialog, R.id.tv_find_new_version));
		assertTrue(text(dialog, R.id.tv_version_content).contains("新增停车缴费"));
		dialog.findViewById(R.id.sure_but).performClick();
		waitFor("the download and the installer", home::isFinishing);
		Intent install = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		byte[] served = new URL(System.getProperty("carwashing.server") + "/carwashing/files/update.apk").openStream().readAllBytes();
		assertArrayEquals(served, Files.readAllBytes(new File(install.getData().getPath()).toPath()));

		PersonalSetActivity settings = Robolectric.buildActivity(PersonalSetActivity.class).setup().get();
		click(settings, R.id.personal_aboutus);
		click(next(AboutUsActivity.class), R.id.btn_aboutus_update);
		waitFor("about us to find the new version", () -> "发现新版本  V1.1".equals(text(dialogWith(R.id.sure_but), R.id.tv_find_new_version)));
	}

	@Test
	public void getuiPushShowsNotificationsAndOpensTheirScreens() {
		Intent cid = new Intent("com.igexin.sdk.action.renwoxing").putExtra("action", 10002).putExtra("clientid", "cid-42");
		RuntimeEnvironment.getApplication().sendBroadcast(cid);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("cid-42", prefs().getString("client_id", ""));
		loggedIn("13800000001", "123456");
		waitFor("the device registered for the user's pushes", () -> serverUser(1).contains("\"client_id\":\"cid-42\""));

		// in the background: a notification that opens the screen the payload names
		push("{\"type\":1,\"title\":\"系统通知\",\"content\":\"新用户注册即送优惠券\"}");
		Notification notice = notifications().getNotification(2001);
		assertEquals("系统通知", notice.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(NotificationActivity.class.getName(), opens(notice).getComponent().getClassName());
		push("{\"type\":9,\"title\":\"优惠券\",\"content\":\"您获得一张优惠券\"}");
		Intent coupons = opens(notifications().getNotification(2004));
		assertEquals(MyCouponListActivity.class.getName(), coupons.getComponent().getClassName());
		assertEquals(1, coupons.getIntExtra("TYPE", 0));
		push("{\"type\":4,\"title\":\"停车申请\",\"content\":\"商家已接单\",\"merchant\":\"泉城路停车场\"}");
		Robolectric.buildActivity(HomeActivity.class, opens(notifications().getNotification(2002))).setup();
		Dialog reply = dialogWith(R.id.imgBtn_close);
		assertEquals("成功被接单！", text(reply, R.id.tv_title));
		assertEquals("您的泉城路停车场停车服务订单已被商家接单。", text(reply, R.id.tv_content));

		// on the locked screen: the lock-screen page, a double tap opens the orders
		KeyguardManager keyguard = (KeyguardManager) RuntimeEnvironment.getApplication().getSystemService(Context.KEYGUARD_SERVICE);
		shadowOf(keyguard).setinRestrictedInputMode(true);
		push("{\"type\":7,\"title\":\"代客泊车\",\"content\":\"代泊订单已接单\",\"merchant\":\"泉城广场代客泊车点\",\"orderid\":\"4\"}");
		LockScreenPushActivity lock = next(LockScreenPushActivity.class);
		assertEquals("代客泊车", ((TextView) lock.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("代泊订单已接单", ((TextView) lock.findViewById(R.id.tv_content)).getText().toString());
		for (int i = 0; i < 2; i++) {
			lock.findViewById(R.id.ll_item).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		}
		startedNext(AllOrderActivity.class);
	}

	@Test
	public void answerPushDialogsInsideTheApp() {
		loggedIn("13800000001", "123456");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = home.getComponentName();
		shadowOf((ActivityManager) home.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
		while (shadowOf(home).getNextStartedActivity() != null) {
			// the home screen's own start-up
		}

		push("{\"type\":5,\"title\":\"停车申请\",\"content\":\"商家已拒绝\",\"merchant\":\"大明湖停车场\"}");
		Dialog reply = dialogWith(R.id.imgBtn_close);
		assertEquals("您的大明湖停车场停车服务订单已被商家拒绝。", text(reply, R.id.tv_content));
		reply.findViewById(R.id.btn_confirm).performClick();
		startedNext(AllOrderActivity.class);

		push("{\"type\":7,\"title\":\"代客泊车\",\"content\":\"已接单\",\"merchant\":\"泉城广场代客泊车点\",\"orderid\":\"15\"}");
		Dialog valet = dialogWith(R.id.btn_confirm);
		assertEquals("立即支付", text(valet, R.id.btn_confirm));
		valet.findViewById(R.id.btn_confirm).performClick();
		PayAllTypesActivity pay = Robolectric.buildActivity(PayAllTypesActivity.class, startedNext(PayAllTypesActivity.class)).setup().get();
		assertEquals("车辆   鲁A12345", ((TextView) pay.findViewById(R.id.tv_valet_park_car_name)).getText().toString());
		double before = PaymentJobsTest.shownBalance(pay);
		pay.findViewById(R.id.rl_balance).performClick();
		pay.findViewById(R.id.pay_confirm_btn).performClick();
		waitFor("the valet order paid", () -> "支付成功".equals(toast()));
		assertEquals(2, num(held("orders", "id", 15).get("status")), 0);
		assertEquals(before - 20, PaymentJobsTest.balance(), 0.001);

		push("{\"type\":10,\"title\":\"团购\",\"content\":\"团购券已使用\",\"eventid\":\"1\"}");
		waitFor("the group buy used", () -> "团购券使用成功!".equals(text(dialogWith(R.id.imgBtn_close), R.id.tv_title)));
		assertTrue(text(dialogWith(R.id.imgBtn_close), R.id.tv_content).contains("精致洗车单次"));

		push("{\"type\":14,\"title\":\"车位\",\"content\":\"您停下车了吗\",\"orderid\":\"1\",\"mid\":\"1\"}");
		Dialog ask = dialogWith(R.id.btn_cancle);
		assertEquals("否", text(ask, R.id.btn_cancle));
		ask.findViewById(R.id.btn_cancle).performClick();
		waitFor("the answer to be sent", () -> "设置成功".equals(toast()));
		assertEquals(1L, startedNext(EvaluateActivity.class).getLongExtra("ORDER_ID", 0));
		// the booking not parked in can still be cancelled from its detail
		ParkBookDetailActivity unparked = Robolectric.buildActivity(ParkBookDetailActivity.class,
				new Intent().putExtra("ORDER_ID", 1L).putExtra("MERCHANT_ID", 1L)).setup().get();
		waitFor("the booking not parked in", () -> "未停车".equals(((TextView) unparked.findViewById(R.id.tv_order_status)).getText().toString()));
		assertEquals(View.VISIBLE, unparked.findViewById(R.id.btn_bottom).getVisibility());
		click(unparked, R.id.btn_bottom);
		dialogWith(R.id.btn_confirm).findViewById(R.id.btn_confirm).performClick();
		waitFor("the booking cancelled", () -> num(held("orders", "id", 1).get("status")) == 4);
	}

	/** The intent of the next screen the app starts, which must be of that class. */
	static Intent startedNext(Class<?> type) {
		Intent[] next = new Intent[1];
		waitFor("start of " + type.getSimpleName(), () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(type.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	/** Getui hands a pass-through message to the app's receiver (the host's part). */
	static void push(String payload) {
		// the device has a notification sound
		RingtoneManager.setActualDefaultRingtoneUri(RuntimeEnvironment.getApplication(), RingtoneManager.TYPE_NOTIFICATION,
				Uri.parse("file:///system/media/audio/notifications/pop.ogg"));
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		Intent push = new Intent("com.igexin.sdk.action.renwoxing").putExtra("action", 10001)
				.putExtra("payload", payload.getBytes(StandardCharsets.UTF_8)).putExtra("taskid", "t1").putExtra("messageid", "m1");
		RuntimeEnvironment.getApplication().sendBroadcast(push);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The user as the server stand-in holds it (nothing in the app reads the device's client id back). */
	static String serverUser(long id) {
		try {
			HttpURLConnection post = (HttpURLConnection) new URL(System.getProperty("carwashing.server") + "/carwashing/user").openConnection();
			post.setDoOutput(true);
			post.getOutputStream().write(("action=getUserInfo&user_id=" + id).getBytes(StandardCharsets.UTF_8));
			return new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	static ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
	}

	static Intent opens(Notification notification) {
		return shadowOf(notification.contentIntent).getSavedIntent();
	}

	/** The latest dialog showing the view, once there is one. */
	static Dialog dialogWith(int id) {
		Dialog[] found = new Dialog[1];
		waitFor("a dialog", () -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				found[0] = d.isShowing() && d.findViewById(id) != null ? d : found[0];
			}
			return found[0] != null;
		});
		return found[0];
	}

	static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** WeChat starts the app's WXEntryActivity with its answer; it finishes in onCreate, so the host destroys it. */
	static void wechatAnswers() {
		ActivityController<WXEntryActivity> entry = Robolectric.buildActivity(WXEntryActivity.class, startedNext(WXEntryActivity.class)).create();
		assertTrue(entry.get().isFinishing());
		entry.destroy();
	}
}
