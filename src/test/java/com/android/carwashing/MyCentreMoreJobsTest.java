/*
 * Runs more personal-centre screens under Robolectric, each opened directly with open, and every
 * test logged in as user 1. It reuses MyCentreJobsTest's static helpers for login, clicks, rows,
 * toasts and started intents. The scan test builds a QR code picture with ZXing and javax.imageio
 * and hands its file to the scanner as the result of a gallery pick.
 */
package com.android.carwashing;

import static com.android.carwashing.MyCentreJobsTest.click;
import static com.android.carwashing.MyCentreJobsTest.list;
import static com.android.carwashing.MyCentreJobsTest.login;
import static com.android.carwashing.MyCentreJobsTest.open;
import static com.android.carwashing.MyCentreJobsTest.row;
import static com.android.carwashing.MyCentreJobsTest.text;
import static com.android.carwashing.MyCentreJobsTest.waitForRows;
import static com.android.carwashing.MyCentreJobsTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.carwashing.activity.CaptureActivity;
import com.android.carwashing.activity.ParkingBookActivity;
import com.android.carwashing.activity.PayAllTypesActivity;
import com.android.carwashing.activity.more.SellerDetailActivity;
import com.android.carwashing.activity.more.my.Coupon2dCodeActivity;
import com.android.carwashing.activity.more.my.CouponActivationActivity;
import com.android.carwashing.activity.more.my.MoreActivity;
import com.android.carwashing.activity.more.my.MyCouponDetailActivity;
import com.android.carwashing.activity.more.my.MyCouponListActivity;
import com.android.carwashing.activity.more.my.MyGroupBuyActivity;
import com.android.carwashing.activity.more.my.MyInvitationActivity;
import com.android.carwashing.activity.more.my.ParkRefuseActivity;
import com.android.carwashing.activity.more.my.SelfCenterActivity;
import com.android.carwashing.netdata.bean.OrderInfo;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.valterex.renwoxing.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The "my" centre's screens that nothing in the app opens (invitations, group-buy vouchers, coupon
 * activation, the "more" hub, a refused parking request), started as the host would. Real graphics, so
 * that the QR scanner reads the picture it is given.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyCentreMoreJobsTest extends AppTestSupport {

	@Test
	public void j339_claimTheRewardForAnInvitedFriend() {
		login("13800000001", "123456");
		MyInvitationActivity invitations = open(MyInvitationActivity.class, new Intent());
		ListView lv = waitForRows("invited friends", invitations, R.id.listview, 1);
		assertEquals("注册时间 : 2026-11-20 09:30:00", text(row(lv, 0).findViewById(R.id.invitation_time)));
		assertEquals("张强", text(row(lv, 0).findViewById(R.id.invitation_name)));
		// Claiming the reward for the one invited friend toasts success. A new self centre then
		// must show 170 points.
		click(row(lv, 0).findViewById(R.id.invitation_get_award));
		waitForToast("领取成功");
		SelfCenterActivity me = Robolectric.buildActivity(SelfCenterActivity.class).setup().get();
		waitFor("points with the reward", () -> text(me, R.id.tv_info_integration).equals("积分：170"));
	}

	@Test
	public void j340_myGroupBuyCouponsPayAndDetail() {
		login("13800000001", "123456");
		MyGroupBuyActivity vouchers = open(MyGroupBuyActivity.class, new Intent());
		// The unpaid tab lists the group-buy voucher for order 3.
		ListView unpaid = waitForRows("unpaid vouchers", vouchers, R.id.mycoupon_list, 1);
		View toPay = row(unpaid, 0);
		assertEquals("优惠券名称：小保养套餐", text(toPay.findViewById(R.id.tv_coupon_name)));
		assertEquals("优惠券商家：泉畔汽车保养中心", text(toPay.findViewById(R.id.tv_coupon_merchant_name)));
		click(toPay.findViewById(R.id.my_coupon_pay));
		PayAllTypesActivity pay = next(PayAllTypesActivity.class);
		assertEquals(3, ((OrderInfo) pay.getIntent().getSerializableExtra("ORDER_INFO")).id);
		// The payment screen's private amount field holds the voucher's 199.0 price.
		assertEquals(199.0, (Double) field(pay, "mMoney"), 0);

		click(vouchers, R.id.tv_titlebar_tab_right);
		ListView bought = list(vouchers, R.id.mycoupon_list);
		// The bought tab reuses the list view. The row name is checked as well as the count,
		// because the unpaid tab already had one row.
		waitFor("bought vouchers", () -> adapter(bought).getCount() == 1
				&& text(row(bought, 0).findViewById(R.id.tv_coupon_name)).equals("优惠券名称：精致洗车单次"));
		click(row(bought, 0));
		// The detail screen is built from the intent the row click started.
		MyCouponDetailActivity detail = open(MyCouponDetailActivity.class, started(MyCouponDetailActivity.class));
		assertEquals("优惠券码：83920174", text(detail, R.id.tv_goto_2dcode));
		assertEquals("千佛山洗车店", text(detail, R.id.my_coupon_detail_shop_name_tv));
		LinearLayout rules = (LinearLayout) detail.findViewById(R.id.mycoupon_add_rule);
		// The rule lines are added as child views after loading, one per rule.
		waitFor("the voucher's rules", () -> rules.getChildCount() == 1);
		assertEquals("· 周一至周日可用，无需预约。", text(rules.getChildAt(0)));
		click(detail, R.id.goto_2dcode);
		assertEquals("renwoxing,coupon,2", started(Coupon2dCodeActivity.class).getStringExtra("pic"));
		click(detail, R.id.goto_shop);
		assertEquals(5, started(SellerDetailActivity.class).getLongExtra("EXTRA_MERCHANTID", 0));
	}

	@Test
	public void j341_activateACouponByCode() {
		login("13800000001", "123456");
		CouponActivationActivity activate = open(CouponActivationActivity.class, new Intent());
		((EditText) activate.findViewById(R.id.code_input)).setText("WELCOME88");
		click(activate, R.id.code_add);
		waitForToast("激活成功，已获得新人礼券");
		assertTrue(activate.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activate).getResultCode());
		MyCouponListActivity coupons = open(MyCouponListActivity.class, new Intent());
		ListView lv = waitForRows("my coupons", coupons, R.id.listview, 3);
		assertEquals("新人礼券", text(row(lv, 2).findViewById(R.id.tv_name)));
	}

	@Test
	public void j342_moreHubDealsSearchChatAndQrScan() throws Exception {
		login("13800000001", "123456");
		MoreActivity more = open(MoreActivity.class, new Intent());
		// The tab fragments come from a private list: index 1 holds the deals list and index 2 the
		// chat list.
		List<?> tabs = (List<?>) field(more, "mFragmentList");
		ListView deals = tabList(tabs, 1, R.id.listview);
		waitFor("deals", () -> adapter(deals).getCount() == 4);
		click(more, R.id.ll_more_activity);
		click(more, R.id.iv_titlebar_search);
		// An empty search toasts at once; searching 洗车 narrows the four deals to two.
		assertEquals("请输入搜索内容", toast());
		((EditText) more.findViewById(R.id.et_titlebar_search)).setText("洗车");
		click(more, R.id.iv_titlebar_search);
		waitFor("deals found", () -> adapter(deals).getCount() == 2);

		click(more, R.id.ll_more_chat);
		click(more, R.id.tv_titlebar_tab_left);
		ListView chats = tabList(tabs, 2, R.id.chat_list);
		waitFor("chats", () -> adapter(chats).getCount() == 2);
		assertEquals("千佛山洗车店", text(row(chats, 0).findViewById(R.id.chat_friend_list_name_tv)));
		assertEquals("泉城路停车场", text(row(chats, 1).findViewById(R.id.chat_friend_list_name_tv)));

		click(more, R.id.ll_more_my);
		ActivityInfo picker = new ActivityInfo();
		picker.packageName = "com.example.gallery";
		picker.name = "com.example.gallery.Pick";
		ResolveInfo resolve = new ResolveInfo();
		resolve.activityInfo = picker;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), resolve);
		click(more, R.id.titlebar_right);
		CaptureActivity scan = next(CaptureActivity.class);
		// The scanner's pick request is taken off the started-for-result queue. The PNG's file URI
		// is then returned to it, and the decoded text appears in txtResult.
		Intent pickImage = shadowOf(scan).getNextStartedActivityForResult().intent;
		File png = qrPng("renwoxing,coupon,2");
		shadowOf(scan).receiveResult(pickImage, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		assertEquals("renwoxing,coupon,2", text(scan, R.id.txtResult));
	}

	static ListView tabList(List<?> tabs, int tab, int id) {
		// getView() returns null until the fragment has created its view. So tabList is called
		// only once MoreActivity's setup has built the tabs.
		return list(((Fragment) tabs.get(tab)).getView().findViewById(id));
	}

	/** A picture of a QR code, as a phone's gallery holds it. */
	static File qrPng(String text) throws Exception {
		// Encodes the text as a 300 by 300 QR matrix.
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
		BufferedImage img = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 300; y++) {
			for (int x = 0; x < 300; x++) {
				// Set modules become black (0) and the rest white (0xffffff), on an RGB image of
				// the same size.
				img.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
			}
		}
		// Each call writes a new temp PNG, whose file URI is what the scanner receives.
		File file = File.createTempFile("qrcode", ".png");
		ImageIO.write(img, "png", file);
		return file;
	}

	@Test
	public void j343_refusedParkingRequestAppliedForAgain() {
		login("13800000001", "123456");
		// The refused request is for merchant 3. Applying again starts a booking for merchant 3
		// with ORDER_TYPE 1 and closes the refusal screen.
		ParkRefuseActivity refused = open(ParkRefuseActivity.class, new Intent().putExtra("MERCHANT_ID", 3L));
		click(refused, R.id.btn_re_apply);
		Intent book = started(ParkingBookActivity.class);
		assertEquals(3, book.getLongExtra("EXTRA_MERCHANTID", 0));
		assertEquals(1, book.getIntExtra("ORDER_TYPE", 0));
		assertTrue(refused.isFinishing());
	}
}
