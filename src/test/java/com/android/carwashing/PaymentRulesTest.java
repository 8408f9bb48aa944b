/*
 * Checks the rules and failure paths behind payments, comments and top-ups, using the helpers of
 * PaymentJobsTest. It covers input checks made before any request and third-party payments that
 * stay unpaid until WeChat Pay's success broadcast arrives. It also covers the amount sent after a
 * coupon under a foreign locale, refusal of a package by membership, and an empty comment. Where a
 * balance is read before paying, a later read proves that failed, cancelled or WeChat-paid
 * attempts left it untouched.
 */
package com.android.carwashing;

import static com.android.carwashing.PaymentJobsTest.balance;
import static com.android.carwashing.PaymentJobsTest.click;
import static com.android.carwashing.PaymentJobsTest.login;
import static com.android.carwashing.PaymentJobsTest.shownBalance;
import static com.android.carwashing.PaymentJobsTest.text;
import static com.android.carwashing.PaymentJobsTest.type;
import static com.android.carwashing.PaymentJobsTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.android.carwashing.activity.CommentListActivity;
import com.android.carwashing.activity.DrivingServiceActivity;
import com.android.carwashing.activity.PayAllTypesActivity;
import com.android.carwashing.activity.more.my.MyCouponListActivity;
import com.android.carwashing.activity.more.my.ParkPayDoneActivity;
import com.android.carwashing.activity.more.my.RechargeActivity;
import com.android.carwashing.activity.parkPay.ParkRecordListActivity;
import com.android.carwashing.activity.parkPay.ParkingDetailActivity;
import com.android.carwashing.activity.parkPay.ParkingFeeActivity;
import com.android.carwashing.netdata.result.UserInfo;
import com.fushi.lib.listview.PullToRefreshListView;
import com.valterex.renwoxing.R;
import com.valterex.renwoxing.wxapi.WXPayEntryActivity;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules and error paths the payment, comment and top-up jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class PaymentRulesTest extends AppTestSupport {

	/** WeChat Pay answers unpaid; its success reaches the app as WXPayEntryActivity's broadcast. */
	static void wechatPaySucceeds() {
		// Tests send this only after the WeChat entry screen has been started, while the paying
		// screen is still open waiting for an answer.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("WXPayEntryActivity")
				.setPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtra("EXTRA_FLAG", 0));
	}

	/**
	 * The three checks fire in a fixed order: money, then work-order number, then pay method. Each
	 * is refused at once with a toast, so toast() is read without waiting.
	 */
	@Test
	public void driverPaymentChecksItsInputAndLeavesUnpaidThirdPartyPaymentsUnpaid() {
		login("13800000001", "123456");
		DrivingServiceActivity drive = Robolectric.buildActivity(DrivingServiceActivity.class).setup().get();
		PaymentJobsTest.waitFor("driver merchant", () -> !text(drive, R.id.tv_price).equals("0"));
		click(drive, R.id.tv_pay);
		PayAllTypesActivity pay = PaymentJobsTest.next(PayAllTypesActivity.class);
		double before = shownBalance(pay);
		click(pay, R.id.pay_confirm_btn);
		assertEquals("请输入费用", toast());
		type(pay, R.id.money, "30");
		click(pay, R.id.pay_confirm_btn);
		assertEquals("请输入工单号", toast());
		type(pay, R.id.orderno, "DJ0002");
		click(pay, R.id.pay_confirm_btn);
		assertEquals("请选择支付方式", toast());

		// Alipay fails and WeChat Pay's first answer is a cancellation. Neither closes the screen
		// or changes the balance; only the later success broadcast finishes it.
		click(pay, R.id.rl_alipay);
		click(pay, R.id.pay_confirm_btn);
		waitForToast("支付失败");
		click(pay, R.id.rl_weixin);
		click(pay, R.id.pay_confirm_btn);
		PaymentJobsTest.next(WXPayEntryActivity.class);
		waitForToast("支付取消");
		assertFalse(pay.isFinishing());
		assertEquals(before, balance(), 0.001);

		wechatPaySucceeds();
		waitForToast("支付成功");
		assertTrue(pay.isFinishing());
	}

	/**
	 * A plate of the wrong length is refused inside the dialog, which stays open for the corrected
	 * plate. The last confirm, made with the balance tapped again, still goes to WeChat Pay. The
	 * done screen names WeChat, the balance is unchanged and the parking record shows the full
	 * 6.0.
	 */
	@Test
	public void parkingFeePaidByWechatIsRecordedWithoutTouchingTheBalance() {
		login("13800000003", "888888"); // a balance of 5.00, short of the fee
		ParkingFeeActivity fees = Robolectric.buildActivity(ParkingFeeActivity.class).setup().get();
		click(fees, R.id.btn_pay_for_others_has);
		Dialog plate = ShadowDialog.getLatestDialog();
		((EditText) plate.findViewById(R.id.et_plate_num)).setText("鲁B666");
		click(plate.findViewById(R.id.btn_confirm));
		assertEquals("车牌号长度不正确", toast());
		((EditText) plate.findViewById(R.id.et_plate_num)).setText("鲁B66666");
		click(plate.findViewById(R.id.btn_confirm));
		ParkingDetailActivity detail = PaymentJobsTest.next(ParkingDetailActivity.class);
		click(detail, R.id.pay);
		PayAllTypesActivity pay = PaymentJobsTest.next(PayAllTypesActivity.class);
		PaymentJobsTest.waitFor("fee", () -> text(pay, R.id.tv_order_money).equals("￥6.0"));
		double before = shownBalance(pay);

		click(pay, R.id.rl_alipay);
		click(pay, R.id.pay_confirm_btn);
		waitForToast("支付失败");
		click(pay, R.id.rl_balance);
		click(pay, R.id.rl_weixin);
		click(pay, R.id.pay_confirm_btn);
		PaymentJobsTest.next(WXPayEntryActivity.class);
		waitForToast("支付取消");
		click(pay, R.id.rl_balance);
		click(pay, R.id.pay_confirm_btn);
		PaymentJobsTest.next(WXPayEntryActivity.class);
		wechatPaySucceeds();
		ParkPayDoneActivity done = PaymentJobsTest.next(ParkPayDoneActivity.class);
		assertEquals("微信", text(done, R.id.tv_paysuccessfully_paymode));
		assertEquals(before, balance(), 0.001);
		ParkRecordListActivity records = Robolectric.buildActivity(ParkRecordListActivity.class).setup().get();
		PaymentJobsTest.waitFor("parking record", () -> PaymentJobsTest.adapter(records, R.id.listview).getCount() == 1);
		// The record row is built with the pull-to-refresh view's inner list as parent, from the
		// adapter under it.
		android.view.View record = PaymentJobsTest.adapter(records, R.id.listview).getView(0, null,
				((PullToRefreshListView) records.findViewById(R.id.listview)).getRefreshableView());
		assertEquals("￥6.0", ((TextView) record.findViewById(R.id.parkingmoney)).getText().toString());
	}

	/**
	 * The fee is 15.0, and the one listed coupon brings it to 10.0. The coupon list's result is
	 * handed to the pay screen by hand, matched by the intent that started the list.
	 */
	@Test
	public void aCouponLowersTheParkingFeeWechatIsAskedForInAnyLocale() {
		login("13800000001", "123456");
		PayAllTypesActivity pay = Robolectric.buildActivity(PayAllTypesActivity.class,
				new Intent().putExtra("FROM", 7).putExtra("car_licence", "鲁A12345")).setup().get();
		waitFor("fee", () -> text(pay, R.id.tv_order_money).equals("￥15.0"));
		click(pay, R.id.ll_use_coupon);
		MyCouponListActivity coupons = next(MyCouponListActivity.class);
		waitFor("coupons", () -> PaymentJobsTest.adapter(coupons, R.id.listview).getCount() == 1);
		click(coupons, R.id.btn_use);
		shadowOf(pay).receiveResult(coupons.getIntent(), shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
		click(pay, R.id.rl_weixin);
		Locale locale = Locale.getDefault();
		// German defaults write decimals with a comma, so formatting the amount with the default
		// locale would give 10,0. The confirm runs under that locale, and the previous default is
		// restored in finally so later tests keep theirs.
		Locale.setDefault(Locale.GERMANY); // a decimal comma
		try {
			click(pay, R.id.pay_confirm_btn);
		} finally {
			Locale.setDefault(locale);
		}
		next(WXPayEntryActivity.class);
		assertEquals(10.0, (Double) field(field(pay, "info"), "aliPayMoney"), 0.001); // 15 less the 5 coupon
	}

	/**
	 * For an ordinary member, picking the third package is refused before any dialog opens. The
	 * first package opens the pay dialog, whose Alipay choice fails and closes it.
	 */
	@Test
	public void rechargeRefusesVipPackagesToOrdinaryMembersAndAlipayLeavesItUnpaid() {
		login("13800000002", "abc123");
		RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
		GridView grid = recharge.findViewById(R.id.r_coupon_layout);
		PaymentJobsTest.waitFor("packages", () -> grid.getChildCount() == 3);
		click(grid.getChildAt(2).findViewById(R.id.r_i_layout));
		click(recharge, R.id.btn_recharge);
		assertEquals("您还不是金卡会员", toast());
		// Null here because no dialog has been shown at all during this test.
		assertNull(ShadowDialog.getLatestDialog());

		click(grid.getChildAt(0).findViewById(R.id.r_i_layout));
		click(recharge, R.id.btn_recharge);
		Dialog pay = ShadowDialog.getLatestDialog();
		click(pay.findViewById(R.id.alipay));
		waitForToast("支付失败");
		assertFalse(pay.isShowing());
	}

	/**
	 * The merchant id arrives here as the string extra EXTRA_MERCHANTID. Toasts are reset after
	 * loading, so the empty-comment refusal is the toast read, and the list keeps its two
	 * comments.
	 */
	@Test
	public void anEmptyCommentIsNotSent() {
		login("13800000001", "123456");
		CommentListActivity comments = Robolectric.buildActivity(CommentListActivity.class,
				new Intent().putExtra("EXTRA_MERCHANTID", "5")).setup().get();
		PaymentJobsTest.waitFor("comments", () -> PaymentJobsTest.adapter(comments, R.id.listview).getCount() == 2);
		ShadowToast.reset();
		click(comments, R.id.send);
		assertEquals("请输入评论内容", toast());
		assertEquals(2, PaymentJobsTest.adapter(comments, R.id.listview).getCount());
	}
}
