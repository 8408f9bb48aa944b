/*
 * Drives the personal-centre screens under Robolectric to check that refusals and status rules
 * reach the user. A refused request shows the server's message as a toast and leaves its screen
 * open, and a repeated or wrongly authorised claim is turned down. A coupon list with nothing
 * usable returns no coupon, and controls appear only where a booking's status or a notice's kind
 * allows them. Every test logs in first through the helpers from MyCentreJobsTest; toast, adapter,
 * waitFor and started come from AppTestSupport.
 */
package com.android.carwashing;

import static com.android.carwashing.MyCentreJobsTest.click;
import static com.android.carwashing.MyCentreJobsTest.dialog;
import static com.android.carwashing.MyCentreJobsTest.login;
import static com.android.carwashing.MyCentreJobsTest.open;
import static com.android.carwashing.MyCentreJobsTest.row;
import static com.android.carwashing.MyCentreJobsTest.text;
import static com.android.carwashing.MyCentreJobsTest.waitForRows;
import static com.android.carwashing.MyCentreJobsTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.android.carwashing.activity.more.my.ComplainActivity;
import com.android.carwashing.activity.more.my.CouponActivationActivity;
import com.android.carwashing.activity.more.my.EvaluateActivity;
import com.android.carwashing.activity.more.my.MyCouponListActivity;
import com.android.carwashing.activity.more.my.MyGiftActivity;
import com.android.carwashing.activity.more.my.MyInvitationActivity;
import com.android.carwashing.activity.more.my.NotificationActivity;
import com.android.carwashing.activity.more.my.ParkBookDetailActivity;
import com.valterex.renwoxing.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules and refusals the "my" centre's jobs rest on, with the messages the user sees. */
@RunWith(RobolectricTestRunner.class)
public class MyCentreRulesTest extends AppTestSupport {

	/**
	 * Each refusal is awaited as a toast because the answer comes back asynchronously. isFinishing
	 * staying false shows the screen was not closed on the error.
	 */
	@Test
	public void refusedRequestsShowTheServersMessageAndKeepTheScreen() {
		login("13800000001", "123456");
		ComplainActivity complain = open(ComplainActivity.class, new Intent().putExtra("ORDER_ID", 5L));
		((EditText) complain.findViewById(R.id.et_suggestion_content)).setText("不是我的订单");
		click(complain, R.id.titlebar_right);
		waitForToast("订单不存在");
		assertFalse(complain.isFinishing());

		CouponActivationActivity activate = open(CouponActivationActivity.class, new Intent());
		((EditText) activate.findViewById(R.id.code_input)).setText("NOSUCHKEY");
		click(activate, R.id.code_add);
		waitForToast("激活码无效");
		assertFalse(activate.isFinishing());

		MyInvitationActivity invitations = open(MyInvitationActivity.class, new Intent());
		ListView friends = waitForRows("invited friends", invitations, R.id.listview, 1);
		// The row is looked up again for the second tap rather than reused, so that tap goes to
		// whatever view the list shows after the first claim has been granted.
		click(row(friends, 0).findViewById(R.id.invitation_get_award));
		waitForToast("领取成功");
		click(row(friends, 0).findViewById(R.id.invitation_get_award));
		waitForToast("奖励已领取");
	}

	/**
	 * An empty password is refused at once, so toast() is read without waiting. A wrong password
	 * is refused only after a wait, and that refusal leaves the dialog showing and the gift still
	 * listed.
	 */
	@Test
	public void aGiftNeedsItsPassword() {
		login("13800000001", "123456");
		MyGiftActivity gifts = open(MyGiftActivity.class, new Intent());
		ListView lv = waitForRows("gifts to claim", gifts, R.id.listview, 1);
		click(row(lv, 0).findViewById(R.id.btn_draw));
		Dialog draw = dialog();
		click(draw.findViewById(R.id.btn_confirm));
		assertEquals("请输入密码", toast());
		((EditText) draw.findViewById(R.id.et_pswd)).setText("0000");
		click(draw.findViewById(R.id.btn_confirm));
		waitForToast("领取密码错误");
		assertTrue(draw.isShowing());
		assertEquals(1, adapter(lv).getCount());
	}

	/**
	 * The list gets TYPE 2 plus the order's price and type, both of the latter as strings. No
	 * coupon fits this order, so the list stays empty and confirming leaves a result with no
	 * COUPON extra.
	 */
	@Test
	public void onlyCouponsForTheOrderCanBePicked() {
		login("13800000001", "123456");
		MyCouponListActivity pick = open(MyCouponListActivity.class, new Intent().putExtra("TYPE", 2)
				.putExtra("ORDER_PRICE", "15.0").putExtra("ORDER_TYPE", "2"));
		waitForToast("暂无可用优惠券");
		assertEquals(0, adapter(MyCentreJobsTest.list(pick, R.id.listview)).getCount());
		click(pick, R.id.btn_use);
		assertNull(shadowOf(pick).getResultIntent().getSerializableExtra("COUPON"));
	}

	/**
	 * The status text decides the controls. An already-rated booking hides both the bottom button
	 * and the rate link. A parked booking of another account hides the button but can still be
	 * rated, and it hands its order and merchant ids on to EvaluateActivity as long extras.
	 */
	@Test
	public void aBookingOffersWhatItsStatusAllows() {
		login("13800000001", "123456");
		ParkBookDetailActivity rated = open(ParkBookDetailActivity.class, new Intent().putExtra("ORDER_ID", 1L)
				.putExtra("MERCHANT_ID", 1L));
		// Visibility is asserted only once the status text shows the loaded booking.
		waitFor("the rated booking", () -> text(rated, R.id.tv_order_status).equals("已评价"));
		assertEquals(View.GONE, rated.findViewById(R.id.btn_bottom).getVisibility());
		assertEquals(View.GONE, rated.findViewById(R.id.tv_evaluate).getVisibility());

		// Logging in again switches the account before the second booking is opened.
		login("13800000003", "888888");
		ParkBookDetailActivity parked = open(ParkBookDetailActivity.class, new Intent().putExtra("ORDER_ID", 6L)
				.putExtra("MERCHANT_ID", 4L).putExtra("POSITION", 1));
		waitFor("the parked booking", () -> text(parked, R.id.tv_order_status).equals("已停车"));
		assertEquals(View.GONE, parked.findViewById(R.id.btn_bottom).getVisibility());
		click(parked, R.id.tv_evaluate);
		Intent rate = started(EvaluateActivity.class);
		assertEquals(6, rate.getLongExtra("ORDER_ID", 0));
		assertEquals(4, rate.getLongExtra("MERCHANT_ID", 0));
	}

	/**
	 * The title-bar text toggles edit mode. In edit mode the first notice offers a check box,
	 * while the second shows neither a check box nor a modify control. Leaving edit mode restores
	 * the label, and both rows remain.
	 */
	@Test
	public void systemNoticesCannotBeDeleted() {
		login("13800000001", "123456");
		NotificationActivity notices = open(NotificationActivity.class, new Intent());
		ListView lv = waitForRows("notices", notices, R.id.mynotification_list, 2);
		click(notices, R.id.titlebar_right_text);
		assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.check).getVisibility());
		assertEquals(View.GONE, row(lv, 1).findViewById(R.id.check).getVisibility());
		assertEquals(View.GONE, row(lv, 1).findViewById(R.id.right_modify).getVisibility());
		click(notices, R.id.titlebar_right_text);
		assertEquals("编辑", text(notices, R.id.titlebar_right_text));
		assertEquals(2, adapter(lv).getCount());
	}
}
