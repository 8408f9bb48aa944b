/*
 * Runs the payment, driver-service, comment and sharing jobs end to end under Robolectric. Each
 * starts from the screen a user would use and follows the started intents from screen to screen.
 * The static helpers here log in through the login screen, tap views one simulated second apart,
 * read texts, wait for toasts and read the balance from the user's own page; PaymentRulesTest
 * reuses them. Balance checks take a figure on the pay screen before paying and compare it with a
 * freshly loaded own page afterwards. Results between separately built screens are handed over
 * with receiveResult, and WeChat Pay's success arrives as a broadcast.
 */
package com.android.carwashing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.android.carwashing.activity.CommentListActivity;
import com.android.carwashing.activity.DrivingServiceActivity;
import com.android.carwashing.activity.FareListActivity;
import com.android.carwashing.activity.LoginActivity;
import com.android.carwashing.activity.PayActivity;
import com.android.carwashing.activity.PayAllTypesActivity;
import com.android.carwashing.activity.base.ShareActivity;
import com.android.carwashing.activity.map.HomeActivity;
import com.android.carwashing.activity.more.TravelSignUpActivity;
import com.android.carwashing.activity.more.chat.ChatMenuActivity;
import com.android.carwashing.activity.more.my.AllOrderActivity;
import com.android.carwashing.activity.more.my.OrderListActivity;
import com.android.carwashing.activity.more.my.ParkBookDetailActivity;
import com.android.carwashing.activity.more.my.ParkPayDoneActivity;
import com.android.carwashing.activity.more.my.RechargeActivity;
import com.android.carwashing.activity.more.my.RechargeActivityNew;
import com.android.carwashing.activity.more.my.SelfCenterActivity;
import com.android.carwashing.activity.parkPay.ParkingDetailActivity;
import com.android.carwashing.activity.parkPay.ParkingFeeActivity;
import com.android.carwashing.netdata.param.OrderParam;
import com.android.carwashing.netdata.result.UserInfo;
import com.android.carwashing.views.DialogParkSuccess;
import com.fushi.lib.listview.PullToRefreshListView;
import com.valterex.renwoxing.R;
import com.valterex.renwoxing.wxapi.WXEntryActivity;
import com.valterex.renwoxing.wxapi.WXPayEntryActivity;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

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

/** Payments, the driver service, comments and sharing, each run from the screen a user starts it on. */
@RunWith(RobolectricTestRunner.class)
public class PaymentJobsTest extends AppTestSupport {

	/** Logs in through the login screen, as a user does. */
	static void login(String phone, String password) {
		// A fresh login screen is built for every call, so it works whether or not another account
		// is logged in.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.tv_normal_login);
		type(login, R.id.et_login_phone, phone);
		type(login, R.id.et_login_password, password);
		click(login, R.id.btn_login_login);
		// The login screen finishing itself is the only sign of success awaited; a refused login
		// leaves it open, and this wait does not end there.
		waitFor("login", login::isFinishing);
	}

	static void click(Activity activity, int id) {
		click(activity.findViewById(id));
	}

	static void click(View view) {
		// The shadow clock moves on one second before every tap, so any code comparing the times
		// of taps sees them a second apart. performClick returns true only when the view has a
		// click listener, so tapping a view without one fails the test.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		assertTrue(view.performClick());
	}

	static String text(Activity activity, int id) {
		// Throws ClassCastException when the id is not a TextView, and NullPointerException when
		// the screen has no view with that id.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** The text of the latest toast, also of the app's own styled toasts (MyToast). */
	static void waitForToast(String toast) {
		try {
			waitFor("toast " + toast, () -> toast.equals(toast()));
		} catch (AssertionError e) {
			// On timeout the assertion is rethrown with the last toast appended, showing what
			// appeared instead; toast() is read again at that moment.
			throw new AssertionError(e.getMessage() + ", last toast: " + toast());
		}
	}

	/** The balance the user's own page shows. */
	static double balance() {
		// A new own-page screen is built on each call, so the figure is a freshly loaded one. The
		// level text starting with Lv marks the profile as loaded before the balance text is
		// parsed; a non-numeric balance text throws NumberFormatException.
		SelfCenterActivity me = Robolectric.buildActivity(SelfCenterActivity.class).setup().get();
		waitFor("balance", () -> text(me, R.id.tv_level).startsWith("Lv"));
		return Double.parseDouble(text(me, R.id.tv_balance));
	}

	/** The balance the pay screen shows once it has loaded ("¥  200.0"). */
	static double shownBalance(PayAllTypesActivity pay) {
		waitFor("balance", () -> text(pay, R.id.tv_balance).startsWith("¥  "));
		// The prefix is the yen sign and two spaces, three characters in all, so "¥  200.0"
		// becomes "200.0" and then 200.0.
		return Double.parseDouble(text(pay, R.id.tv_balance).substring(3));
	}

	/** The app's own adapter of a pull-to-refresh list (its ListView wraps it with the header row). */
	static ListAdapter adapter(Activity activity, int listId) {
		// Takes the inner ListView of the pull-to-refresh view and passes it to the support
		// class's adapter(ListView).
		return adapter(((PullToRefreshListView) activity.findViewById(listId)).getRefreshableView());
	}

	/**
	 * The fare page is checked by the URL the shadow WebView loaded last. Paying 59 with the
	 * balance selected leaves 0.0 still to pay, and the own page read afterwards must show 59
	 * less.
	 */
	@Test
	public void driverServiceShowsPriceCallsOpensFaresAndPaysFromBalance() {
		login("13800000001", "123456");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		click(home, R.id.h_drive_help);
		DrivingServiceActivity drive = next(DrivingServiceActivity.class);
		waitFor("driver merchant", () -> text(drive, R.id.tv_price).startsWith("起步价39元"));
		assertEquals("代驾师傅通常15分钟内到达\n10公里以内", text(drive, R.id.tv_service_info));

		click(drive, R.id.tv_call);
		// The call tap starts a tel: intent, which is read here before any other screen is
		// started.
		assertEquals("tel:0531-86400011", shadowOf(drive).getNextStartedActivity().getDataString());
		click(drive, R.id.titlebar_right);
		FareListActivity fares = next(FareListActivity.class);
		assertTrue(shadowOf((android.webkit.WebView) fares.findViewById(R.id.wv_farelist)).getLastLoadedUrl()
				.endsWith("/carwashing/files/drive_price.html"));

		click(drive, R.id.tv_pay);
		PayAllTypesActivity pay = next(PayAllTypesActivity.class);
		assertEquals("向快捷代驾服务站付款", text(pay, R.id.tv_pay_for));
		// Read after the pay screen has loaded and before paying, so the later comparison sees
		// only this payment.
		double before = shownBalance(pay);
		type(pay, R.id.money, "59");
		type(pay, R.id.orderno, "DJ0001");
		click(pay, R.id.rl_balance);
		// Selecting the balance covers the whole 59, leaving nothing for another pay method.
		assertEquals("0.0", text(pay, R.id.tv_still_need_pay));
		click(pay, R.id.pay_confirm_btn);
		waitForToast("支付成功");
		assertTrue(pay.isFinishing());
		assertEquals(before - 59, balance(), 0.001);
	}

	@Test
	public void driverBookingIsPaidFromBalanceOnPayActivity() {
		login("13800000001", "123456");
		// Read from the own page, because PayActivity is built directly here and no pay screen
		// with a balance has been shown yet.
		double before = balance();
		OrderParam order = new OrderParam();
		order.setMerchant_id(11);
		order.setMerchantName("快捷代驾服务站");
		order.setDetail("代驾");
		order.setMoney(39);
		order.setOrder_time("2030-01-01 20:30:00");
		order.setCar_num("鲁A12345");
		order.setBusType(2);
		// ParkingBookActivity sends this for a driver booking, a branch no screen reaches: started as the host would
		PayActivity pay = Robolectric.buildActivity(PayActivity.class,
				new Intent().putExtra("ORDER_PARAM", order).putExtra("EXTRA_TYPE", 2)).setup().get();
		// The money 39 shows as "39.0元", and the order time shows without its seconds.
		assertEquals("39.0元", text(pay, R.id.pay_list_pay_money_tx));
		assertEquals("2030-01-01 20:30", text(pay, R.id.pay_list_pay_time_tx));
		// Tapping the control with id coupon starts payment from the balance on this screen.
		// Afterwards an order number beginning with T is shown and the balance is 39 lower.
		click(pay, R.id.coupon);
		waitForToast("支付成功");
		assertTrue(text(pay, R.id.pay_list_ordering_num_tx).startsWith("订单号 T"));
		assertTrue(pay.isFinishing());
		assertEquals(before - 39, balance(), 0.001);
	}

	/**
	 * The second account has exactly one unpaid booking, which is reached from the own page's
	 * unpaid list.
	 */
	@Test
	public void parkingBookingIsPaidAndThePaidScreenShown() {
		login("13800000002", "abc123");
		SelfCenterActivity me = Robolectric.buildActivity(SelfCenterActivity.class).setup().get();
		click(me, R.id.btn_unpay);
		OrderListActivity unpaid = next(OrderListActivity.class);
		waitFor("unpaid orders", () -> adapter(unpaid, R.id.order_list).getCount() == 1);
		// The row view is built from the adapter and tapped directly; click asserts it has a
		// listener, so getView must attach one.
		click(adapter(unpaid, R.id.order_list).getView(0, null, null));
		ParkBookDetailActivity detail = next(ParkBookDetailActivity.class);
		waitFor("order detail", () -> detail.findViewById(R.id.btn_pay).getVisibility() == View.VISIBLE);
		click(detail, R.id.btn_pay);
		PayAllTypesActivity pay = next(PayAllTypesActivity.class);
		assertEquals("大明湖停车场", text(pay, R.id.tv_park_place));
		assertEquals("¥  6.0", text(pay, R.id.tv_park_money));
		double before = shownBalance(pay);
		click(pay, R.id.rl_balance);
		click(pay, R.id.pay_confirm_btn);
		waitForToast("支付成功");
		ParkPayDoneActivity done = next(ParkPayDoneActivity.class);
		assertEquals("大明湖停车场--", text(done, R.id.tv_merchant_name));
		assertEquals("预约停车服务", text(done, R.id.tv_paysuccessfully_service));
		assertEquals("余额", text(done, R.id.tv_paysuccessfully_paymode));

		click(done, R.id.btn_complete);
		// Results do not travel between separately built activities, so each one is handed back by
		// hand. receiveResult finds the request code by matching the given intent against the one
		// the screen started; the match compares component, action and data but not extras.
		shadowOf(pay).receiveResult(new Intent(pay, ParkPayDoneActivity.class), Activity.RESULT_OK,
				shadowOf(done).getResultIntent());
		assertTrue(pay.isFinishing());
		// The pay screen closes on the done screen's answer and reports HAS_PAY true. The detail
		// screen then receives that answer, shows the paid screen again and starts the all-orders
		// list.
		assertTrue(shadowOf(pay).getResultIntent().getBooleanExtra("HAS_PAY", false));
		shadowOf(detail).receiveResult(new Intent(detail, PayAllTypesActivity.class), Activity.RESULT_OK,
				shadowOf(pay).getResultIntent());
		ParkPayDoneActivity paid = next(ParkPayDoneActivity.class);
		assertEquals("预约停车服务", text(paid, R.id.tv_paysuccessfully_service));
		started(AllOrderActivity.class);
		assertEquals(before - 6, balance(), 0.001);
	}

	/**
	 * Pays for another car by plate. The plate typed into the dialog carries through the detail
	 * and pay screens, and the fee appears with a full-width yen sign and no spaces, unlike the
	 * balance's prefix.
	 */
	@Test
	public void parkingFeeIsPaidByPlateNumber() {
		login("13800000001", "123456");
		ParkingFeeActivity fees = Robolectric.buildActivity(ParkingFeeActivity.class).setup().get();
		click(fees, R.id.btn_pay_for_others_has);
		Dialog plate = ShadowDialog.getLatestDialog();
		((EditText) plate.findViewById(R.id.et_plate_num)).setText("鲁B66666");
		click(plate.findViewById(R.id.btn_confirm));
		ParkingDetailActivity detail = next(ParkingDetailActivity.class);
		assertEquals("车辆  鲁B66666", text(detail, R.id.carNum));
		click(detail, R.id.pay);
		PayAllTypesActivity pay = next(PayAllTypesActivity.class);
		assertEquals("鲁B66666", text(pay, R.id.tv_order_code));
		waitFor("fee", () -> text(pay, R.id.tv_order_money).equals("￥6.0"));
		double before = shownBalance(pay);
		click(pay, R.id.rl_balance);
		click(pay, R.id.pay_confirm_btn);
		ParkPayDoneActivity done = next(ParkPayDoneActivity.class);
		assertEquals("大明湖停车场--", text(done, R.id.tv_merchant_name));
		assertEquals("支付完成后请您尽快离场!", text(done, R.id.tipContent));
		// The done screen names the balance as the pay method, and the own page confirms the 6 was
		// taken from it.
		assertEquals("余额", text(done, R.id.tv_paysuccessfully_paymode));
		assertEquals(before - 6, balance(), 0.001);
	}

	/**
	 * Comments are read and posted for merchant 5 starting from its chat menu, then read for event
	 * 1 from its sign-up screen.
	 */
	@Test
	public void commentsOfAMerchantAndAnEventAreReadAndPosted() {
		login("13800000001", "123456");
		ChatMenuActivity chat = Robolectric.buildActivity(ChatMenuActivity.class,
				new Intent().putExtra("MERCHANT_ID", 5L)).setup().get();
		click(chat, R.id.c_s_detail);
		// Idles the main looper so anything the detail tap posted has run before the comment link
		// is tapped.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		click(chat, R.id.tv_sellerdetail_comment);
		CommentListActivity merchant = next(CommentListActivity.class);
		waitFor("merchant comments", () -> adapter(merchant, R.id.listview).getCount() == 2);
		type(merchant, R.id.input, "停车方便，洗得干净");
		((android.widget.RatingBar) merchant.findViewById(R.id.star)).setRating(4);
		click(merchant, R.id.send);
		waitFor("posted comment", () -> adapter(merchant, R.id.listview).getCount() == 3);
		// A posted comment clears the input and sets the screen's result to OK.
		assertEquals("", text(merchant, R.id.input));
		assertEquals(Activity.RESULT_OK, shadowOf(merchant).getResultCode());
		// A second screen built from the same intent must load three comments, so the new comment
		// outlives the screen that posted it.
		CommentListActivity again = Robolectric.buildActivity(CommentListActivity.class, merchant.getIntent()).setup().get();
		waitFor("comments from the server", () -> adapter(again, R.id.listview).getCount() == 3);

		TravelSignUpActivity event = Robolectric.buildActivity(TravelSignUpActivity.class,
				new Intent().putExtra("EXTRA_EVENTID", "1")).setup().get();
		waitFor("event", () -> text(event, R.id.tv_commentcount).equals("1人评价"));
		click(event, R.id.tv_commentcount);
		CommentListActivity eventComments = next(CommentListActivity.class);
		waitFor("event comments", () -> adapter(eventComments, R.id.listview).getCount() == 1);
	}

	@Test
	public void shareGoesToWechatWeiboQqAndEmail() throws Exception {
		// Both packages are registered with the shadow package manager before any screen is built,
		// so an installed-app check in the share screen finds them.
		for (String pkg : new String[] {"com.tencent.mm", "com.tencent.mobileqq"}) {
			PackageInfo app = new PackageInfo();
			app.packageName = pkg;
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
		}
		login("13800000001", "123456");
		TravelSignUpActivity event = Robolectric.buildActivity(TravelSignUpActivity.class,
				new Intent().putExtra("EXTRA_EVENTID", "1")).setup().get();
		waitFor("event", () -> text(event, R.id.tv_signup_title).equals("精致洗车单次"));
		click(event, R.id.share);
		Intent share = started(ShareActivity.class);

		// Each channel gets its own ShareActivity built from the one share intent, because the
		// channels checked here finish the screen.
		ShareActivity wechat = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
		click(wechat, R.id.share_weixinfriends);
		next(WXEntryActivity.class);
		waitForToast("分享成功");
		waitFor("close after the WeChat answer", wechat::isFinishing);
		// the shared picture is the one the server served
		assertArrayEquals(new URL(System.getProperty("carwashing.server") + "/logo.png").openStream().readAllBytes(),
				Files.readAllBytes(new File((String) field(wechat, "shareImgPath")).toPath()));

		// Weibo's answer comes back as a new intent to the same screen, so the controller is kept
		// to deliver the ShareActivity intent that the screen started itself.
		ActivityController<ShareActivity> weibo = Robolectric.buildActivity(ShareActivity.class, share).setup();
		// Toasts are reset before each later channel, so an earlier success toast cannot satisfy
		// the next wait.
		ShadowToast.reset();
		click(weibo.get(), R.id.share_sinaweibo);
		weibo.newIntent(started(ShareActivity.class));
		waitForToast("分享成功");
		assertTrue(weibo.get().isFinishing());

		ShareActivity qq = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
		ShadowToast.reset();
		click(qq, R.id.share_qq);
		waitForToast("分享成功");
		assertTrue(qq.isFinishing());

		ShareActivity email = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
		click(email, R.id.share_email);
		Intent chooser = null;
		// The email tap may start other intents before the chooser; they are taken off one by one
		// until a chooser appears. The one-element array carries each intent out of the lambda,
		// which cannot assign a local variable.
		while (chooser == null || !Intent.ACTION_CHOOSER.equals(chooser.getAction())) {
			Intent[] next = new Intent[1];
			waitFor("email chooser", () -> (next[0] = shadowOf(email).getNextStartedActivity()) != null);
			chooser = next[0];
		}
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("精致洗车单次", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://www.portal.example/portal.php"));

		// a parking success pushed while the app is in front offers its own share dialog (DialogParkSuccess)
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("PARK_SUCCESS")
				.setPackage(event.getPackageName()).putExtra("CONTENT", "http://www.portal.example/s/1"));
		// setPackage above confines the broadcast to this app's receivers; idling the looper lets
		// them run and show their dialog.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Dialog parkSuccess = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// Keeps the last DialogParkSuccess among the shown dialogs; if none is shown, the tap
			// below throws NullPointerException.
			parkSuccess = d instanceof DialogParkSuccess ? d : parkSuccess;
		}
		ShadowToast.reset();
		click(parkSuccess.findViewById(R.id.btn_qq));
		waitForToast("分享成功");
	}

	/**
	 * The second of three packages costs 500.0. WeChat Pay's first answer is unpaid and shows as a
	 * cancelled top-up; only the success broadcast completes it and closes the pay dialog.
	 */
	@Test
	public void balanceIsToppedUpThroughWechatPay() {
		login("13800000001", "123456");
		SelfCenterActivity me = Robolectric.buildActivity(SelfCenterActivity.class).setup().get();
		click(me, R.id.rl_dollar);
		RechargeActivity recharge = next(RechargeActivity.class);
		android.widget.GridView grid = recharge.findViewById(R.id.r_coupon_layout);
		// Both the adapter count and the laid-out children must reach three, because the tap
		// reaches a package through getChildAt.
		waitFor("packages", () -> grid.getAdapter().getCount() == 3 && grid.getChildCount() == 3);
		assertEquals("充值金额可用于停车、洗车、代驾等消费，赠送金额同时到账。", text(recharge, R.id.tv_recharge_msg));
		click(grid.getChildAt(1).findViewById(R.id.r_i_layout));
		click(recharge, R.id.btn_recharge);
		Dialog pay = ShadowDialog.getLatestDialog();
		assertEquals("500.0元", ((TextView) pay.findViewById(R.id.service_price)).getText().toString());
		click(pay.findViewById(R.id.wepay));
		next(WXPayEntryActivity.class);
		waitForToast("充值取消");
		// WeChat Pay answers unpaid; its success reaches the app as WXPayEntryActivity's broadcast
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("WXPayEntryActivity")
				.setPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtra("EXTRA_FLAG", 0));
		waitForToast("充值成功");
		assertFalse(pay.isShowing());
	}

	/**
	 * Runs without logging in. The vip choice opens a pay dialog with an amount input instead of a
	 * confirmed amount. select_statu_al starts selected, and tapping select_statu_w moves the
	 * selection to it alone.
	 */
	@Test
	public void membershipScreenPicksVipAndWechatPay() {
		RechargeActivityNew vip = Robolectric.buildActivity(RechargeActivityNew.class).setup().get();
		click(vip, R.id.vip);
		click(vip, R.id.btn_recharge);
		Dialog pay = ShadowDialog.getLatestDialog();
		assertEquals(View.GONE, pay.findViewById(R.id.money_confirmed).getVisibility());
		assertEquals(View.VISIBLE, pay.findViewById(R.id.money_input).getVisibility());
		assertTrue(pay.findViewById(R.id.select_statu_al).isSelected());
		click(pay.findViewById(R.id.select_statu_w));
		assertTrue(pay.findViewById(R.id.select_statu_w).isSelected());
		assertFalse(pay.findViewById(R.id.select_statu_al).isSelected());
	}
}
