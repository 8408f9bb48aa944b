/*
 * Drives the personal-centre screens under Robolectric the way a user would. A test logs in
 * through the login screen, builds the screen where the job starts, clicks views, and then checks
 * texts, list rows, started intents, dialogs, toasts and activity results. The static helpers at
 * the top are shared with MyCentreMoreJobsTest through static imports. click moves the shadow
 * clock before each click, list unwraps pull-to-refresh lists, row binds a row through the list's
 * adapter, and started scans started intents by action or class name. NAME_ASCENDING sorts the
 * tests by their jNNN prefixes, and that sort gives the order the class comment relies on.
 */
package com.android.carwashing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.carwashing.activity.LoginActivity;
import com.android.carwashing.activity.ParkingBookActivity;
import com.android.carwashing.activity.PayAllTypesActivity;
import com.android.carwashing.activity.map.ParkDetailActivity;
import com.android.carwashing.activity.more.HuodongDetailActivity;
import com.android.carwashing.activity.more.SellerDetailActivity;
import com.android.carwashing.activity.more.my.AllOrderActivity;
import com.android.carwashing.activity.more.my.CanUseCouListActivity;
import com.android.carwashing.activity.more.my.CollectionActivity;
import com.android.carwashing.activity.more.my.CommentActivity;
import com.android.carwashing.activity.more.my.ComplainActivity;
import com.android.carwashing.activity.more.my.Coupon2dCodeActivity;
import com.android.carwashing.activity.more.my.CouponUseHelpActivity;
import com.android.carwashing.activity.more.my.EvaluateActivity;
import com.android.carwashing.activity.more.my.GiftDetailActivity;
import com.android.carwashing.activity.more.my.GiftUseDirectionActivity;
import com.android.carwashing.activity.more.my.GroupOrderDetailActivity;
import com.android.carwashing.activity.more.my.MyCouponListActivity;
import com.android.carwashing.activity.more.my.MyGiftActivity;
import com.android.carwashing.activity.more.my.NotificationActivity;
import com.android.carwashing.activity.more.my.NotificationDetailActivity;
import com.android.carwashing.activity.more.my.OrderListActivity;
import com.android.carwashing.activity.more.my.ParkBookDetailActivity;
import com.android.carwashing.activity.more.my.SelfCenterActivity;
import com.android.carwashing.db.dao.NotificationDao;
import com.android.carwashing.netdata.bean.CouponNewVo;
import com.android.carwashing.netdata.bean.NoticeBean;
import com.android.carwashing.netdata.bean.OrderInfo;
import com.android.carwashing.views.CommonShare;
import com.fushi.lib.listview.PullToRefreshListView;
import com.valterex.renwoxing.R;

import java.time.Duration;
import java.util.List;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/**
 * The "my" centre: counts, orders, comments, coupons, gifts, collection, notifications and the screens
 * they open, each job run from the screen a user starts it on against the back-end stand-in. The jobs
 * share one server, so they run in job order (those that change user 1's data after those that read it).
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MyCentreJobsTest extends AppTestSupport {

	/** Logs in through the login screen, as a user does. */
	static void login(String phone, String password) {
		// setup() runs the login screen through its lifecycle until it is visible. The
		// normal-login option is clicked before the phone and password fields are filled.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login.findViewById(R.id.tv_normal_login));
		((EditText) login.findViewById(R.id.et_login_phone)).setText(phone);
		((EditText) login.findViewById(R.id.et_login_password)).setText(password);
		click(login.findViewById(R.id.btn_login_login));
		// Login counts as done once the login screen is finishing. The label includes the phone so
		// a timeout names the account.
		waitFor("login of " + phone, login::isFinishing);
	}

	static void click(View view) {
		// Each click first moves the app's clock one second forward, so consecutive clicks in a
		// test are a second apart. performClick returns false when no click listener ran, and the
		// assertion then fails the test.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		assertTrue(view.performClick());
	}

	static void click(Activity activity, int id) {
		click(activity.findViewById(id));
	}

	static String text(View view) {
		// Only TextView and its subclasses work here; any other view throws ClassCastException.
		return ((TextView) view).getText().toString();
	}

	static String text(Activity activity, int id) {
		return text(activity.findViewById(id));
	}

	/** The text of the latest toast (the app's own toasts carry it in their view). */
	static void waitForToast(String text) {
		// text is the receiver of equals, so a null from toast() simply reads as "not yet" rather
		// than throwing.
		waitFor("toast " + text, () -> text.equals(toast()));
	}

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		// setClass changes the intent it is given, pointing it at type. Callers can therefore pass
		// another screen's intent (as at 243) and keep its extras. setup() brings the activity up
		// to visible.
		return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
	}

	/** The next started intent for the class name or action. */
	static Intent started(String name) {
		// A one-element array lets the lambda hand the matched intent back out of waitFor.
		final Intent[] found = new Intent[1];
		waitFor("start of " + name, () -> {
			// getNextStartedActivity takes an intent off the queue of started activities. Each
			// poll consumes one, so intents that do not match are dropped and earlier unrelated
			// starts are skipped.
			Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			// && binds tighter than ||, so an intent matches either by action or by a non-null
			// component whose class name equals name. For example, Intent.ACTION_DIAL matches on
			// the action.
			if (i != null && (name.equals(i.getAction())
					|| i.getComponent() != null && i.getComponent().getClassName().equals(name))) {
				found[0] = i;
			}
			return found[0] != null;
		});
		return found[0];
	}

	static ListView list(Activity activity, int id) {
		return list(activity.findViewById(id));
	}

	static ListView list(View v) {
		// A PullToRefreshListView is unwrapped to the ListView it refreshes. Any other view is
		// cast directly and must already be a ListView.
		return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
	}

	static ListView waitForRows(String what, Activity activity, int id, int rows) {
		ListView lv = list(activity, id);
		// The adapter null check comes first, because the list may still have no adapter while
		// loading. The count must equal rows exactly; 0 is used to wait for a list to empty.
		waitFor(rows + " rows of " + what, () -> adapter(lv) != null && adapter(lv).getCount() == rows);
		return lv;
	}

	/** Row view of a list as its adapter binds it. */
	static View row(ListView lv, int position) {
		// convertView is null, so each call binds a fresh view rather than returning the one on
		// screen. Clicking its children runs the listeners the adapter attached while binding.
		return adapter(lv).getView(position, null, lv);
	}

	/** An item click on the app's row, at the list position the app sees (after the header rows). */
	static void clickRow(ListView lv, int position) {
		// Header rows such as a pull-to-refresh header shift flat positions. With one header, app
		// position 0 becomes flat position 1, and that flat position and its item id are what
		// performItemClick passes on.
		int at = position + lv.getHeaderViewsCount();
		assertTrue(lv.performItemClick(row(lv, position), at, lv.getItemIdAtPosition(at)));
	}

	static Dialog dialog() {
		// Only the most recently created dialog is returned, so callers must click inside it
		// before another dialog appears.
		return ShadowDialog.getLatestDialog();
	}

	/** Position of the order in the orders list. */
	static int orderRow(ListView lv, long orderId) {
		// Rows are found by order id rather than by position, so the server's sort order does not
		// matter. Every item is cast to OrderInfo, and the first match wins.
		for (int i = 0; i < adapter(lv).getCount(); i++) {
			if (((OrderInfo) adapter(lv).getItem(i)).id == orderId) {
				return i;
			}
		}
		// An absent order fails the test with its id.
		throw new AssertionError("no order " + orderId);
	}

	@Test
	public void j302_selfCentreShowsTheUsersCounts() {
		login("13800000001", "123456");
		SelfCenterActivity me = Robolectric.buildActivity(SelfCenterActivity.class).setup().get();
		// The name and all seven counts must match in a single check. Balance, points and level
		// are then read once, after the counts have arrived.
		waitFor("user and counts", () -> text(me, R.id.tv_info_name).equals("小王") && text(me, R.id.tv_coupon).equals("2")
				&& text(me, R.id.tv_gift).equals("1") && text(me, R.id.tv_unpay).equals("2")
				&& text(me, R.id.tv_unassess).equals("1") && text(me, R.id.tv_refund).equals("0")
				&& text(me, R.id.tv_unused).equals("1") && text(me, R.id.tv_unanswer).equals("0"));
		assertEquals("200.00", text(me, R.id.tv_balance));
		assertEquals("积分：120", text(me, R.id.tv_info_integration));
		assertEquals("Lv2", text(me, R.id.tv_level));
	}

	@Test
	public void j312_ordersAllByStatusAndByCategory() {
		login("13800000001", "123456");
		SelfCenterActivity me = Robolectric.buildActivity(SelfCenterActivity.class).setup().get();
		click(me, R.id.rl_order);
		AllOrderActivity all = next(AllOrderActivity.class);
		ListView orders = waitForRows("all orders", all, R.id.all_order_list, 6);
		// Order 2 is a group buy still to be used. Its pay_now button opens the voucher code
		// screen instead of payment.
		View groupBuy = row(orders, orderRow(orders, 2));
		assertEquals("千佛山洗车店", text(groupBuy.findViewById(R.id.merchant_name)));
		assertEquals("待使用", text(groupBuy.findViewById(R.id.tv_ordertype)));
		click(groupBuy.findViewById(R.id.pay_now));
		Coupon2dCodeActivity code = next(Coupon2dCodeActivity.class);
		// The code text ends with the order id, as order 7 at 291 gives "renwoxing,coupon,7".
		assertEquals("renwoxing,coupon,2", code.getIntent().getStringExtra("pic"));
		assertNotNull(((ImageView) code.findViewById(R.id.coupon_2d_img)).getDrawable());

		// Switching to the category tab and picking group buy opens a separate list titled 团购 with
		// two orders.
		click(all, R.id.type_order);
		click(all, R.id.order_buy);
		OrderListActivity groupBuys = next(OrderListActivity.class);
		assertEquals("团购", text(groupBuys, R.id.titlebar_title));
		waitForRows("group buys", groupBuys, R.id.order_list, 2);

		// The self centre built at 186 is still alive, so its unpaid button can be clicked after
		// the other screens.
		click(me, R.id.btn_unpay);
		OrderListActivity unpaid = next(OrderListActivity.class);
		ListView toPay = waitForRows("orders to pay", unpaid, R.id.order_list, 2);
		// Order 3 is unpaid, so its button reads 付款 and its state line carries the 199.0 total.
		View toPayGroupBuy = row(toPay, orderRow(toPay, 3));
		assertEquals("付款", text(toPayGroupBuy.findViewById(R.id.pay_now)));
		assertEquals("总价：￥199.0", text(toPayGroupBuy.findViewById(R.id.order_state)));
		// paying it, my coupons for it are offered
		click(toPayGroupBuy.findViewById(R.id.pay_now));
		PayAllTypesActivity pay = next(PayAllTypesActivity.class);
		// The private coupon task is read by reflection. The test waits until it has FINISHED so
		// the coupon picker opens with coupons already loaded.
		waitFor("the usable coupons", () -> ((AsyncTask<?, ?, ?>) field(pay, "mCouponListTask")).getStatus() == AsyncTask.Status.FINISHED);
		click(pay, R.id.ll_use_coupon);
		MyCouponListActivity pick = next(MyCouponListActivity.class);
		assertEquals("洗车抵用券", text(row(waitForRows("coupons offered", pick, R.id.listview, 2), 0).findViewById(R.id.tv_name)));
	}

	@Test
	public void j314_parkingBookingCallGoCancelAndRebook() {
		login("13800000002", "abc123");
		// User 2 has two orders; order 5 is a parking booking still waiting to be accepted.
		AllOrderActivity all = Robolectric.buildActivity(AllOrderActivity.class).setup().get();
		ListView orders = waitForRows("orders", all, R.id.all_order_list, 2);
		int booking = orderRow(orders, 5);
		click(row(orders, booking));
		ParkBookDetailActivity detail = next(ParkBookDetailActivity.class);
		waitFor("the booking", () -> text(detail, R.id.tv_order_status).equals("等待接单"));
		assertEquals("大明湖停车场", text(detail, R.id.tv_merchant_name));
		assertEquals("鲁A88888", text(detail, R.id.tv_plate_num));

		click(detail, R.id.rl_phone);
		// The phone row starts a dial intent carrying the merchant's number as a tel: URI.
		assertEquals("tel:0531-86100002", started(Intent.ACTION_DIAL).getDataString());
		click(detail, R.id.ll_merchant_name);
		assertEquals(2, started(ParkDetailActivity.class).getLongExtra("EXTRA_MERCHANTID", 0));

		// The bottom button cancels the booking only after the dialog's confirm button.
		click(detail, R.id.btn_bottom);
		click(dialog().findViewById(R.id.btn_confirm));
		waitForToast("取消成功");
		assertTrue(detail.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		// The result carries the booking's row index in the orders list, so the list screen can
		// update that row.
		assertEquals(booking, shadowOf(detail).getResultIntent().getIntExtra("POSITION", -1));

		// Reopening with the same intent reloads the booking, now cancelled, and the bottom button
		// changes to rebooking with merchant 2 and ORDER_TYPE 1.
		ParkBookDetailActivity cancelled = open(ParkBookDetailActivity.class, detail.getIntent());
		waitFor("the cancelled booking", () -> text(cancelled, R.id.tv_order_status).equals("已取消"));
		assertEquals("重新预约", text(cancelled, R.id.btn_bottom));
		click(cancelled, R.id.btn_bottom);
		Intent book = started(ParkingBookActivity.class);
		assertEquals(2, book.getLongExtra("EXTRA_MERCHANTID", 0));
		assertEquals(1, book.getIntExtra("ORDER_TYPE", 0));
	}

	@Test
	public void j316_rateAParkedOrder() {
		login("13800000003", "888888");
		AllOrderActivity all = Robolectric.buildActivity(AllOrderActivity.class).setup().get();
		ListView orders = waitForRows("orders", all, R.id.all_order_list, 2);
		View parked = row(orders, orderRow(orders, 6));
		assertEquals("评价", text(parked.findViewById(R.id.pay_now)));
		click(parked.findViewById(R.id.pay_now));
		EvaluateActivity rate = next(EvaluateActivity.class);
		// Committing with no text gives the prompt toast at once, so toast() is read without
		// waiting.
		click(rate, R.id.btn_evaluate_commit);
		assertEquals("请输入评价内容", toast());

		((EditText) rate.findViewById(R.id.et_evaluate_content)).setText("出入口好找，车位宽敞。");
		GridView grid = (GridView) rate.findViewById(R.id.evaluate_stars);
		// Index 3 of the star grid is the fourth star. The saved comment then reads back a rating
		// of 4 at 276.
		click(grid.getAdapter().getView(3, null, grid).findViewById(R.id.evaluate_star));
		click(rate, R.id.btn_evaluate_commit);
		waitForToast("评论成功");
		assertTrue(rate.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(rate).getResultCode());

		// User 3's own comment list shows the new comment as its only row.
		CommentActivity comments = Robolectric.buildActivity(CommentActivity.class).setup().get();
		ListView mine = waitForRows("my service comments", comments, R.id.comment_listview, 1);
		View comment = row(mine, 0);
		assertEquals("出入口好找，车位宽敞。", text(comment.findViewById(R.id.tv_commentcontent)));
		assertEquals(4f, ((RatingBar) comment.findViewById(R.id.rb_star)).getRating(), 0);
	}

	@Test
	public void j317_groupBuyOrderCodeShareCallRefundAndPay() {
		login("13800000003", "888888");
		AllOrderActivity all = Robolectric.buildActivity(AllOrderActivity.class).setup().get();
		ListView orders = waitForRows("orders", all, R.id.all_order_list, 2);
		click(row(orders, orderRow(orders, 7)));
		GroupOrderDetailActivity detail = next(GroupOrderDetailActivity.class);
		waitFor("the group buy", () -> text(detail, R.id.store_desc_name).equals("空调清洗"));
		// Order 7 is a group buy not yet used; its code row opens the code screen and the title
		// bar's right button shows the share dialog.
		assertEquals("团券码:61538204", text(detail, R.id.code));
		assertEquals("未消费", text(detail, R.id.statu));
		assertEquals("明湖汽车维修厂", text(detail, R.id.merchantname));
		click(detail, R.id.code);
		assertEquals("renwoxing,coupon,7", started(Coupon2dCodeActivity.class).getStringExtra("pic"));
		click(detail, R.id.titlebar_right);
		assertTrue(dialog() instanceof CommonShare && dialog().isShowing());
		click(detail, R.id.ll_phone);
		assertEquals("tel:0531-86200008", started(Intent.ACTION_DIAL).getDataString());

		assertEquals("申请退款", text(detail, R.id.buy_now_btn));
		click(detail, R.id.buy_now_btn);
		// The refund dialog's negative button carries out the refund. The detail screen then
		// finishes with HAS_CANCLE set to true.
		click(dialog().findViewById(R.id.dg_negativeButton));
		waitForToast("取消成功");
		assertTrue(detail.isFinishing());
		assertTrue(shadowOf(detail).getResultIntent().getBooleanExtra("HAS_CANCLE", false));

		// Logging in again switches the account to user 1 within the same test, to reach that
		// user's unpaid order 3.
		login("13800000001", "123456");
		AllOrderActivity mine = Robolectric.buildActivity(AllOrderActivity.class).setup().get();
		ListView myOrders = waitForRows("orders", mine, R.id.all_order_list, 6);
		click(row(myOrders, orderRow(myOrders, 3)));
		GroupOrderDetailActivity unpaid = next(GroupOrderDetailActivity.class);
		waitFor("the unpaid group buy", () -> text(unpaid, R.id.store_desc_name).equals("小保养套餐"));
		assertEquals("立即支付", text(unpaid, R.id.buy_now_btn));
		// For an unpaid group buy the same button pays. It passes the OrderInfo to the payment
		// screen and closes the detail.
		click(unpaid, R.id.buy_now_btn);
		PayAllTypesActivity pay = next(PayAllTypesActivity.class);
		assertEquals(3, ((OrderInfo) pay.getIntent().getSerializableExtra("ORDER_INFO")).id);
		assertTrue(unpaid.isFinishing());
	}

	@Test
	public void j319_myServiceAndMerchantComments() {
		login("13800000001", "123456");
		SelfCenterActivity me = Robolectric.buildActivity(SelfCenterActivity.class).setup().get();
		click(me, R.id.ll_assess);
		CommentActivity comments = next(CommentActivity.class);
		View service = row(waitForRows("service comments", comments, R.id.comment_listview, 1), 0);
		assertEquals("车位充足，出入方便。", text(service.findViewById(R.id.tv_commentcontent)));
		assertEquals("泉城路停车场", text(service.findViewById(R.id.tv_sellername)));
		// The right tab reuses the same list view. The wait also checks the row text, because the
		// count of 1 already holds on the service tab.
		click(comments, R.id.tv_titlebar_tab_right);
		ListView merchants = list(comments, R.id.comment_listview);
		waitFor("merchant comments", () -> adapter(merchants).getCount() == 1
				&& text(row(merchants, 0).findViewById(R.id.tv_commentcontent)).equals("商场停车很方便。"));
		assertEquals("解放路停车场", text(row(merchants, 0).findViewById(R.id.tv_sellername)));
	}

	@Test
	public void j320_complainAboutAnOrder() {
		login("13800000001", "123456");
		// The complaint screen opens directly on order 4 as if from list row 2. An empty submit
		// toasts at once, and success echoes POSITION 2 back in the result.
		ComplainActivity complain = open(ComplainActivity.class, new Intent().putExtra("ORDER_ID", 4L).putExtra("POSITION", 2));
		click(complain, R.id.titlebar_right);
		assertEquals("请输入投诉内容", toast());
		((EditText) complain.findViewById(R.id.et_suggestion_content)).setText("代驾师傅迟到半小时。");
		click(complain, R.id.titlebar_right);
		waitForToast("投诉成功");
		assertTrue(complain.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(complain).getResultCode());
		assertEquals(2, shadowOf(complain).getResultIntent().getIntExtra("POSITION", -1));
	}

	@Test
	public void j321_myCouponsHelpAndPickingOneAtPayment() {
		login("13800000001", "123456");
		SelfCenterActivity me = Robolectric.buildActivity(SelfCenterActivity.class).setup().get();
		click(me, R.id.rl_coupon);
		CanUseCouListActivity coupons = next(CanUseCouListActivity.class);
		ListView mine = waitForRows("my coupons", coupons, R.id.listview, 2);
		assertEquals("优惠券", text(coupons, R.id.titlebar_title));
		assertEquals("洗车抵用券", text(row(mine, 0).findViewById(R.id.tv_name)));
		assertEquals("停车通用券", text(row(mine, 1).findViewById(R.id.tv_name)));
		// Browsing coupons from the self centre hides the use button.
		assertEquals(View.GONE, coupons.findViewById(R.id.btn_use).getVisibility());
		click(coupons, R.id.btn_help);
		CouponUseHelpActivity help = next(CouponUseHelpActivity.class);
		assertEquals("file:///android_asset/term.html",
				shadowOf((WebView) help.findViewById(R.id.webView)).getLastLoadedUrl());

		// TYPE 2 opens the picker for an order priced 25.0 of type "2". Only one of user 1's
		// coupons is offered, worth 10.0.
		MyCouponListActivity pick = open(MyCouponListActivity.class, new Intent().putExtra("TYPE", 2)
				.putExtra("ORDER_PRICE", "25.0").putExtra("ORDER_TYPE", "2"));
		ListView usable = waitForRows("usable coupons", pick, R.id.listview, 1);
		assertEquals("使用优惠券", text(pick, R.id.titlebar_title));
		assertEquals("10.0", text(row(usable, 0).findViewById(R.id.tv_money)));
		// With one usable row, the use button returns that coupon as the COUPON extra.
		click(pick, R.id.btn_use);
		assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
		assertEquals("洗车抵用券", ((CouponNewVo) shadowOf(pick).getResultIntent().getSerializableExtra("COUPON")).getName());
	}

	@Test
	public void j322_myGiftsHelpDetailAndClaimWithPassword() {
		login("13800000001", "123456");
		SelfCenterActivity me = Robolectric.buildActivity(SelfCenterActivity.class).setup().get();
		click(me, R.id.rl_gift);
		MyGiftActivity gifts = next(MyGiftActivity.class);
		ListView toClaim = waitForRows("gifts to claim", gifts, R.id.listview, 1);
		assertEquals("精美车载香薰", text(row(toClaim, 0).findViewById(R.id.tv_goods)));
		assertEquals("领取", text(row(toClaim, 0).findViewById(R.id.btn_draw)));
		click(gifts, R.id.tv_direction_for_use);
		GiftUseDirectionActivity help = next(GiftUseDirectionActivity.class);
		assertTrue(shadowOf((WebView) help.findViewById(R.id.webView)).getLastLoadedUrl().endsWith("gift.html"));

		// The row click only starts the detail screen. The detail is then built by hand from a
		// copy, because setClass in open would otherwise change request before it is used again at
		// 395.
		click(row(toClaim, 0));
		Intent request = started(GiftDetailActivity.class);
		GiftDetailActivity detail = open(GiftDetailActivity.class, new Intent(request));
		waitFor("the gift", () -> text(detail, R.id.tv_merchant_name).equals("千佛山洗车店"));
		assertEquals("领取", text(detail, R.id.btn_draw));
		click(detail, R.id.btn_draw);
		((EditText) dialog().findViewById(R.id.et_pswd)).setText("6688");
		click(dialog().findViewById(R.id.btn_confirm));
		waitFor("the gift claimed", () -> text(detail, R.id.btn_draw).equals("已领取"));
		// Delivers the detail's result to the gifts screen as if the detail had returned. That
		// empties the to-claim list, and the claimed tab then shows two gifts.
		shadowOf(gifts).receiveResult(request, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		assertEquals(0, adapter(toClaim).getCount());
		click(gifts, R.id.tv_has_draw);
		waitForRows("claimed gifts", gifts, R.id.listview, 2);
	}

	@Test
	public void j323_collectionOpenAndUncollectEventsAndMerchants() {
		login("13800000001", "123456");
		SelfCenterActivity me = Robolectric.buildActivity(SelfCenterActivity.class).setup().get();
		click(me, R.id.ll_myCollection);
		CollectionActivity collection = next(CollectionActivity.class);
		ListView merchants = waitForRows("collected merchants", collection, R.id.coll_list, 1);
		// The merchants tab shows first. Its row opens the seller screen for merchant 5.
		clickRow(merchants, 0);
		Intent seller = started(SellerDetailActivity.class);
		assertEquals(5, seller.getLongExtra("EXTRA_MERCHANTID", 0));

		click(collection, R.id.coll_goods);
		ListView events = waitForRows("collected events", collection, R.id.coll_list, 1);
		assertEquals("全车打蜡美容", text(row(events, 0).findViewById(R.id.mer_event_info)));
		clickRow(events, 0);
		assertEquals("2", started(HuodongDetailActivity.class).getStringExtra("EXTRA_EVENTID"));
		uncollect(events);
		waitForRows("collected events", collection, R.id.coll_list, 0);

		// A fresh screen checks that removing the event left the collected merchant in place.
		CollectionActivity again = Robolectric.buildActivity(CollectionActivity.class).setup().get();
		ListView stillCollected = waitForRows("collected merchants", again, R.id.coll_list, 1);
		uncollect(stillCollected);
		waitForRows("collected merchants", again, R.id.coll_list, 0);
		click(again, R.id.coll_goods);
		// The private event field is waited for because a count of 0 alone already holds before
		// the events load.
		waitFor("events loaded", () -> field(again, "event") != null);
		assertEquals(0, adapter(list(again, R.id.coll_list)).getCount());
	}

	/** Swipe menu "取消收藏" of the first row, confirmed. */
	static void uncollect(ListView lv) {
		// Inside the row, the second child holds the swipe menu and its first child is the
		// uncollect item. The text check makes sure these indexes reach that item.
		View menu = ((ViewGroup) ((ViewGroup) row(lv, 0)).getChildAt(1)).getChildAt(0);
		assertEquals("取消收藏", text(menu));
		click(menu);
		click(dialog().findViewById(R.id.confirm));
	}

	@Test
	public void j324_readNotifications() throws Exception {
		login("13800000001", "123456");
		NotificationActivity notices = open(NotificationActivity.class, new Intent());
		// The first row is the merchant notice; its visible point marks it unread.
		ListView lv = waitForRows("notices", notices, R.id.mynotification_list, 2);
		View merchantNotice = row(lv, 0);
		assertEquals("商家消息", text(merchantNotice.findViewById(R.id.title)));
		assertEquals(View.VISIBLE, merchantNotice.findViewById(R.id.point).getVisibility());
		click(merchantNotice.findViewById(R.id.root));
		NotificationDetailActivity detail = next(NotificationDetailActivity.class);
		assertEquals("商家消息", text(detail, R.id.title_text));
		assertEquals("千佛山洗车店本周末洗车八折。", text(detail, R.id.content));
		// Reads user 1's stored notices from the local database after opening the detail.
		List<NoticeBean> stored = new NotificationDao(MyApplication.mMyApplication.getmHelper()).getNoticeList(1);
		assertEquals(2, stored.size());
		for (NoticeBean n : stored) {
			// For each stored notice, its read flag must equal whether its id is "2". So only the
			// notice just opened, id "2", is marked read.
			assertEquals(n.getId().equals("2"), n.isHasRead());
		}
	}

	@Test
	public void j325_deleteNotifications() throws Exception {
		login("13800000001", "123456");
		NotificationActivity notices = open(NotificationActivity.class, new Intent());
		ListView lv = waitForRows("notices", notices, R.id.mynotification_list, 2);
		// The first click switches the list to edit mode and turns the title button into 删除. The
		// second click, after a row is checked, asks to delete.
		click(notices, R.id.titlebar_right_text);
		assertEquals("删除", text(notices, R.id.titlebar_right_text));
		click(row(lv, 0).findViewById(R.id.check));
		click(notices, R.id.titlebar_right_text);
		click(dialog().findViewById(R.id.confirm));
		// The same list view stays in use, so rows are re-read after deletion. The local database
		// also drops to one notice.
		waitForRows("notices left", notices, R.id.mynotification_list, 1);
		assertEquals("系统通知", text(row(lv, 0).findViewById(R.id.title)));
		assertEquals(1, new NotificationDao(MyApplication.mMyApplication.getmHelper()).getNoticeList(1).size());
	}
}
