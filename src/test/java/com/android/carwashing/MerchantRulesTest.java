/*
 * Checks the side and error paths of the merchant, event and booking jobs: collecting an event
 * before logging in, a booking paid through WeChat and then cancelled, and a balance payment
 * larger than the balance. Each test starts from a fresh back end through MerchantTestSupport and
 * uses its click, dialog and toast helpers. The bookingAfterCall helper brings a car-wash booking
 * through the phone step to the pay dialog, so each payment test starts there.
 */
package com.android.carwashing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.android.carwashing.activity.LoginActivity;
import com.android.carwashing.activity.more.BookStepActivity;
import com.android.carwashing.activity.more.CarWashPayDoneActivity;
import com.android.carwashing.activity.more.HuodongDetailActivity;
import com.valterex.renwoxing.R;
import com.valterex.renwoxing.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules and error paths the merchant, event and booking jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class MerchantRulesTest extends MerchantTestSupport {

	/** A car-wash booking screen past its phone step, as a user reaches the pay dialog. */
	private static BookStepActivity bookingAfterCall(float money) {
		// The booking amount is a parameter, so a test can price the wash above or below the
		// logged-in user's balance.
		BookStepActivity book = Robolectric.buildActivity(BookStepActivity.class, new Intent().putExtra("EXTRA_OBJECT",
				booking("千佛山洗车店", "0531-86200005", 5, "标准洗车", money))).setup().get();
		// The simulated outgoing call is what enables the book button; the helper waits for that
		// before tapping it.
		RuntimeEnvironment.getApplication().sendOrderedBroadcast(new Intent("android.intent.action.NEW_OUTGOING_CALL"),
				null, null, null, Activity.RESULT_OK, "0531-86200005", null);
		waitFor("booking step", () -> book.findViewById(R.id.book).isEnabled());
		// Tapping book opens the pay dialog, and callers fetch it with dialog().
		click(book.findViewById(R.id.book));
		return book;
	}

	@Test
	public void loggingInFromAnEventShowsTheUsersOwnCollectState() {
		HuodongDetailActivity deal = Robolectric.buildActivity(HuodongDetailActivity.class,
				new Intent().putExtra("EXTRA_EVENTID", "2")).setup().get();
		waitFor("deal detail", () -> text(deal, R.id.store_desc_name).equals("全车打蜡美容"));
		// With no user logged in the event shows the grey not-collected icon.
		assertEquals(R.drawable.collect_no_grey, image(deal, R.id.img_collect));
		// Collecting without a login sends the user to the login screen.
		click(deal.findViewById(R.id.ll_collect));
		LoginActivity login = next(LoginActivity.class);
		logIn(login, "13800000001", "123456");
		// Only the login screen's result code is handed back, with no data, and the event screen
		// reloads for the new user from that.
		shadowOf(deal).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), null);
		// After login the icon shows this user's own collected state for event 2.
		waitFor("the user's collected event", () -> image(deal, R.id.img_collect) == R.drawable.collect_yes);
	}

	@Test
	public void weChatPaidBookingIsConfirmedAndCancelled() {
		logIn("13800000001", "123456");
		BookStepActivity book = bookingAfterCall(20);
		click(dialog().findViewById(R.id.wepay));
		next(WXPayEntryActivity.class); // WeChat answers: the user cancelled
		// A cancelled WeChat payment leaves the booking screen open.
		assertTrue(!book.isFinishing());

		Application app = RuntimeEnvironment.getApplication();
		// The broadcast is limited to the app's package, and flag 0 is the answer the booking
		// screen turns into a completed order.
		app.sendBroadcast(new Intent(WXPayEntryActivity.ACTION).putExtra("EXTRA_FLAG", 0).setPackage(app.getPackageName()));
		CarWashPayDoneActivity done = next(CarWashPayDoneActivity.class);
		// The done screen names WeChat as the pay method, and the order can still be cancelled
		// like a balance-paid one.
		assertEquals("微信", text(done, R.id.tv_paysuccessfully_paymode));
		assertTrue(text(done, R.id.tv_paysuccessfully_orderno).startsWith("T"));
		cancelOrder(done);
		waitFor("cancel", done::isFinishing);
		assertEquals("取消成功", toast());
	}

	@Test
	public void bookingBeyondTheBalanceIsRefused() {
		logIn("13800000003", "888888");
		// This user's balance cannot cover 25, so the balance payment must be refused.
		BookStepActivity book = bookingAfterCall(25);
		Dialog pay = dialog();
		click(pay.findViewById(R.id.coupon)); // 余额支付
		waitFor("refusal", () -> !pay.isShowing());
		// Both toasts are checked in the full list of shown toasts, since only the later one would
		// be the latest.
		assertTrue(toasted("余额不足") && toasted("支付失败"));
		assertTrue(!book.isFinishing());
		// No activity is started, so no done screen follows a refused payment.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
