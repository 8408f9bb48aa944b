/*
 * Walks the car-service, merchant, event and car-wash booking jobs end to end against the seed
 * data, starting either from the home map or from a screen built with the extras its caller sends.
 * Taps go through click, which moves the clock on first. next() takes the activity the app starts,
 * and text, image, names and the intent extras are compared with the expected values. freshStart
 * in MerchantTestSupport restarts the back end before each test, so purchases, collects and
 * cancels in one test do not show up in the next.
 */
package com.android.carwashing;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.carwashing.activity.LoginActivity;
import com.android.carwashing.activity.PayAllTypesActivity;
import com.android.carwashing.activity.base.BaseFragment;
import com.android.carwashing.activity.map.HomeActivity;
import com.android.carwashing.activity.map.SelectPositionActivity;
import com.android.carwashing.activity.more.AllEvaluateActivity;
import com.android.carwashing.activity.more.AllGroupBuysActivity;
import com.android.carwashing.activity.more.BookStepActivity;
import com.android.carwashing.activity.more.CarServiceActivity;
import com.android.carwashing.activity.more.CarWashPayDoneActivity;
import com.android.carwashing.activity.more.EventMerchantListActivity;
import com.android.carwashing.activity.more.HuodongDetailActivity;
import com.android.carwashing.activity.more.ParkingPayDoneActivity;
import com.android.carwashing.activity.more.SellerDetailActivity;
import com.android.carwashing.activity.more.TravelSignUpActivity;
import com.android.carwashing.activity.more.ValetParkOrderOkActivity;
import com.android.carwashing.activity.more.my.MoreActivity;
import com.android.carwashing.netdata.bean.MerchantBean;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.fushi.lib.listview.PullToRefreshListView;
import com.valterex.renwoxing.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The car-service, merchant, event and car-wash booking jobs, each from the screen that opens it. */
@RunWith(RobolectricTestRunner.class)
public class MerchantJobsTest extends MerchantTestSupport {

	/** The home map, once it has its centre and has cached the merchant tags. */
	private static HomeActivity home() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Both the map centre and the cached merchant tags are set after setup returns, so the
		// helper polls until both hold before any test taps on the map.
		waitFor("map centre and tag cache", () -> field(home, "mCenter") != null
				&& home.getSharedPreferences("CAR_WASHING_CACHE", 0).contains("tag_cache"));
		return home;
	}

	/** The wash merchant list as the car-services hub opens it from the city centre. */
	private static EventMerchantListActivity washList() {
		// These are the same extras the car-services hub sends for the wash entry (event type 1
		// and the city-centre "longitude,latitude" string), as the hub test checks.
		return Robolectric.buildActivity(EventMerchantListActivity.class,
				new Intent().putExtra("EVENT_TYPE", 1).putExtra("LATLNG", "117.024,36.67")).setup().get();
	}

	private static ListView list(BaseFragment fragment) {
		// Unlike list(Activity, int), this reaches the pull-to-refresh list through the fragment's
		// own root view.
		return ((PullToRefreshListView) fragment.getView().findViewById(R.id.listview)).getRefreshableView();
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		// rows() leaves out header and footer views, and row() shifts each position past the
		// headers, so the names are the merchants alone and in display order.
		for (int i = 0; i < rows(list); i++) {
			names.add(MerchantJobsTest.<MerchantBean>row(list, i).getName());
		}
		return names;
	}

	@Test
	public void carServiceHubShowsDealsAndOpensServices() {
		click(home().findViewById(R.id.h_help_car));
		CarServiceActivity hub = next(CarServiceActivity.class);
		GridView grid = (GridView) hub.findViewById(R.id.recommend);
		// The recommended deals load from the back end, so the grid is polled until all eight are
		// in.
		waitFor("recommended deals", () -> grid.getAdapter().getCount() == 8);
		// The adapter builds the first cell directly, so its name, description and price can be
		// read without laying the grid out.
		View best = grid.getAdapter().getView(0, null, grid);
		assertEquals("千佛山洗车店", text(best.findViewById(R.id.tv_name)));
		assertEquals("精致洗车单次", text(best.findViewById(R.id.tv_description)));
		assertEquals("￥25.0", text(best.findViewById(R.id.tv_money)));

		click(best);
		// The event id is handed on as a string extra, and the first deal is event 1.
		assertEquals("1", next(HuodongDetailActivity.class).getIntent().getStringExtra("EXTRA_EVENTID"));
		click(hub.findViewById(R.id.wash));
		Intent wash = next(EventMerchantListActivity.class).getIntent();
		assertEquals(1, wash.getIntExtra("EVENT_TYPE", 0));
		assertEquals("117.024,36.67", wash.getStringExtra("LATLNG"));
		click(hub.findViewById(R.id.insurance));
		// No one logs in during this test, so the insurance entry leads to the login screen.
		next(LoginActivity.class);
	}

	@Test
	public void merchantListFiltersByTagAndArea() {
		click(home().findViewById(R.id.h_help_car));
		click(next(CarServiceActivity.class).findViewById(R.id.wash));
		EventMerchantListActivity shops = next(EventMerchantListActivity.class);
		ListView list = list(shops, R.id.w_listview);
		// Comparing lists checks both which merchants are shown and their order.
		waitFor("wash merchants", () -> names(list).equals(asList("千佛山洗车店", "英雄山洗车中心")));

		click(shops.findViewById(R.id.w_select_layout));
		click(shops.findViewById(R.id.button2)); // 认证商家
		// The tag filter takes effect only when the filter panel is confirmed.
		click(shops.findViewById(R.id.btn_down));
		waitFor("certified merchants", () -> names(list).equals(asList("千佛山洗车店")));
		click(shops.findViewById(R.id.w_select_layout));
		click(shops.findViewById(R.id.btn_reset));
		// Reset clears the tag filter, and the list returns to both wash merchants.
		waitFor("all merchants after reset", () -> names(list).size() == 2);

		click(shops.findViewById(R.id.w_range_layout));
		ListView places = (ListView) shops.findViewById(R.id.wl_place_list);
		// The third place row is tapped through its inner layout, which is the view that carries
		// the click.
		click(places.getAdapter().getView(2, null, places).findViewById(R.id.g_p_i_layout));
		waitFor("merchants of 市中区", () -> names(list).equals(asList("英雄山洗车中心")));
		assertEquals("市中区", text(shops, R.id.w_rangle_tv));

		// The first row of the area-filtered list is the only merchant left, and its detail gets
		// merchant id 7 and keeps event type 1.
		click(rowView(list, 0));
		Intent detail = next(SellerDetailActivity.class).getIntent();
		assertEquals(7, detail.getLongExtra("EXTRA_MERCHANTID", 0));
		assertEquals(1, detail.getIntExtra("EVENT_TYPE", 0));
	}

	@Test
	public void merchantDetailShowsDealsAndCommentsAndActs() {
		ListView shops = list(washList(), R.id.w_listview);
		waitFor("wash merchants", () -> rows(shops) == 2);
		// Row index 1 is the second wash merchant, whose detail the rest of this test reads.
		click(rowView(shops, 1));
		SellerDetailActivity shop = next(SellerDetailActivity.class);
		waitFor("merchant detail", () -> text(shop, R.id.tv_sellerdetail_name).equals("英雄山洗车中心"));
		assertEquals("4.0分", text(shop, R.id.tv_sellerdetail_comment));
		assertEquals("团购(4)", text(shop, R.id.tv_group_buy_num));
		LinearLayout deals = (LinearLayout) shop.findViewById(R.id.ll_add_group_buy);
		// The merchant has four deals but only three are added inline, so the link offers the
		// remaining 4 − 3 = 1.
		assertEquals(3, deals.getChildCount());
		assertEquals("查看其他1个团购", text(shop, R.id.tv_see_all_group_buy));
		assertEquals("3人评价", text(shop, R.id.tv_evaluate_num));
		// Three comments exist and two are shown inline, leaving 3 − 2 = 1 behind the "see all"
		// link.
		assertEquals(2, ((LinearLayout) shop.findViewById(R.id.ll_add_evaluate)).getChildCount());
		assertEquals("查看其他1条留言", text(shop, R.id.tv_see_all_evaluate));

		click(shop.findViewById(R.id.ll_sellerdetail_call));
		// The dial intent has no component, so it is read with nextIntent rather than next().
		assertEquals("tel:0531-86200007", nextIntent().getDataString());
		click(deals.getChildAt(0));
		assertEquals("4", next(HuodongDetailActivity.class).getIntent().getStringExtra("EXTRA_EVENTID"));

		click(shop.findViewById(R.id.ll_see_all_group_buy));
		AllGroupBuysActivity all = next(AllGroupBuysActivity.class);
		ListView allDeals = (ListView) all.findViewById(R.id.listview);
		waitFor("all deals", () -> rows(allDeals) == 4);
		// tapRow goes through the list's own item click; the fourth deal is event 23.
		tapRow(allDeals, 3);
		assertEquals("23", next(HuodongDetailActivity.class).getIntent().getStringExtra("EXTRA_EVENTID"));

		click(shop.findViewById(R.id.ll_see_all_evaluate));
		ListView comments = list(next(AllEvaluateActivity.class), R.id.listview);
		waitFor("all comments", () -> rows(comments) == 3);
	}

	@Test
	public void eventDealIsBoughtAndSalesGoUp() {
		logIn("13800000001", "123456");
		// The hub is built directly with the location extra, since this test needs a logged-in
		// user rather than the map.
		CarServiceActivity hub = Robolectric.buildActivity(CarServiceActivity.class,
				new Intent().putExtra("LATLNG", "117.024,36.67")).setup().get();
		GridView grid = (GridView) hub.findViewById(R.id.recommend);
		waitFor("recommended deals", () -> grid.getAdapter().getCount() > 0);
		click(grid.getAdapter().getView(0, null, grid));
		HuodongDetailActivity deal = next(HuodongDetailActivity.class);
		waitFor("deal detail", () -> text(deal, R.id.store_desc_name).equals("精致洗车单次"));
		assertEquals("¥25.0", text(deal, R.id.detail_now_price));
		assertEquals("原价:¥40.0", text(deal, R.id.detail_old_price));
		// The seeded deal has 128 sold this month and 500 left; the purchase below moves both by
		// one.
		assertEquals("月销:128件  剩余:500", text(deal, R.id.tv_selled_left));
		LinearLayout items = (LinearLayout) deal.findViewById(R.id.service_items_add_layout);
		assertEquals(2, items.getChildCount());
		assertEquals("次数：1次", text(items.getChildAt(0).findViewById(R.id.service_item_num)));

		click(deal.findViewById(R.id.buy_now_btn));
		PayAllTypesActivity pay = next(PayAllTypesActivity.class);
		waitFor("balance", () -> text(pay, R.id.tv_balance).equals("¥  200.0"));
		// The balance row is chosen as the pay method before confirming.
		click(pay.findViewById(R.id.rl_balance));
		click(pay.findViewById(R.id.pay_confirm_btn));
		waitFor("payment", pay::isFinishing);
		assertEquals("支付成功", toast());
		// The pay screen's result is handed back to the deal screen as the system would deliver
		// it, and that result is what makes the deal reload its counts.
		shadowOf(deal).receiveResult(pay.getIntent(), shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		// One purchase gives 128 + 1 = 129 sold and 500 − 1 = 499 left.
		waitFor("sales after the purchase", () -> text(deal, R.id.tv_selled_left).equals("月销:129件  剩余:499"));
	}

	@Test
	public void merchantAndEventAreCollectedAndUncollected() {
		logIn("13800000001", "123456");
		Intent open = new Intent().putExtra("EXTRA_EVENTID", "1");
		HuodongDetailActivity deal = Robolectric.buildActivity(HuodongDetailActivity.class, open).setup().get();
		waitFor("deal detail", () -> text(deal, R.id.store_desc_name).length() > 0);
		// Before the tap the event shows the grey not-collected icon.
		assertEquals(R.drawable.collect_no_grey, image(deal, R.id.img_collect));
		click(deal.findViewById(R.id.ll_collect));
		waitFor("event collected", () -> image(deal, R.id.img_collect) == R.drawable.collect_yes);
		assertEquals("收藏成功", toast());

		click(deal.findViewById(R.id.ll_merchant));
		SellerDetailActivity shop = next(SellerDetailActivity.class);
		waitFor("merchant detail", () -> text(shop, R.id.tv_sellerdetail_name).equals("千佛山洗车店"));
		// In the seed this user has already collected the merchant, so its icon starts as
		// collected and the tap un-collects it.
		assertEquals(R.drawable.collect_yes, image(shop, R.id.img_sellerdetail_collect));
		click(shop.findViewById(R.id.ll_sellerdetail_collect));
		waitFor("merchant un-collected", () -> image(shop, R.id.img_sellerdetail_collect) == R.drawable.collect_no);

		HuodongDetailActivity again = Robolectric.buildActivity(HuodongDetailActivity.class, open).setup().get();
		// A new deal screen still shows the event as collected, so removing the merchant did not
		// touch the event's own collect state.
		waitFor("event still collected", () -> image(again, R.id.img_collect) == R.drawable.collect_yes);
		click(again.findViewById(R.id.ll_merchant));
		SellerDetailActivity shopAgain = next(SellerDetailActivity.class);
		waitFor("merchant detail", () -> text(shopAgain, R.id.tv_sellerdetail_name).length() > 0);
		// The merchant's un-collect persists, and a fresh detail screen shows it as not collected.
		assertEquals(R.drawable.collect_no, image(shopAgain, R.id.img_sellerdetail_collect));
	}

	@Test
	public void carWashIsBookedForAChosenDayWithACoupon() {
		logIn("13800000001", "123456");
		BookStepActivity book = Robolectric.buildActivity(BookStepActivity.class, new Intent().putExtra("EXTRA_OBJECT",
				booking("千佛山洗车店", "0531-86200005", 5, "标准洗车", 20))).setup().get();
		// The book button stays disabled until the user has made the phone call.
		assertTrue(!book.findViewById(R.id.book).isEnabled());
		click(book.findViewById(R.id.call));
		assertEquals("tel:0531-86200005", nextIntent().getDataString());
		// The broadcast mimics the system's outgoing-call broadcast, with the dialled number as
		// its result data; receiving it is what enables the booking step.
		RuntimeEnvironment.getApplication().sendOrderedBroadcast(new Intent("android.intent.action.NEW_OUTGOING_CALL"),
				null, null, null, Activity.RESULT_OK, "0531-86200005", null);
		waitFor("booking step", () -> book.findViewById(R.id.book).isEnabled());
		assertEquals("完成咨询", text(book, R.id.call));

		click(book.findViewById(R.id.book));
		Dialog pay = dialog();
		System.setProperty("robolectric.useRealSpinnerSelection", "true"); // the gallery selects as on a device
		((Gallery) pay.findViewById(R.id.datepick)).setSelection(2);
		// The dialog's private current-day index is polled, since the gallery reports its
		// selection after the call returns.
		waitFor("day picked", () -> (Integer) field(pay, "mCurDate") == 2);
		// The property is cleared so later tests get Robolectric's default selection behaviour
		// again.
		System.clearProperty("robolectric.useRealSpinnerSelection");
		chooseCoupon(book);
		assertEquals("停车通用券", text(pay.findViewById(R.id.tv_coupon_name)));
		click(pay.findViewById(R.id.coupon)); // 余额支付
		CarWashPayDoneActivity done = next(CarWashPayDoneActivity.class);
		// Gallery index 2 stands for two days from today, so the expected date is today plus two
		// days in yyyy-MM-dd form.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_YEAR, 2);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()),
				text(done, R.id.tv_paysuccessfully_date));
		assertEquals("预约成功", text(done, R.id.tv_success));
		assertEquals("千佛山洗车店", text(done, R.id.tv_paysuccessfully_storename));
		assertEquals("标准洗车", text(done, R.id.tv_paysuccessfully_service));
		assertEquals("余额", text(done, R.id.tv_paysuccessfully_paymode));
		// The order number on the done screen begins with "T".
		assertTrue(text(done, R.id.tv_paysuccessfully_orderno).startsWith("T"));
	}

	@Test
	public void parkingBookingIsCancelledOnce() {
		logIn("13800000002", "abc123");
		CarWashPayDoneActivity.Data order = booking("大明湖停车场", "0531-86100002", 2, "大明湖停车场", 6);
		// These fields fill what the done screen shows: its info line takes the time part of the
		// booking date and the order number, and the cancel call uses orderNoForCancel.
		order.bookDate = "2026-12-20 09:00:00";
		order.orderNo = "T5";
		order.orderNoForCancel = "5";
		ParkingPayDoneActivity done = Robolectric.buildActivity(ParkingPayDoneActivity.class,
				new Intent().putExtra("EXTRA_OBJECT", order).putExtra("POSITION", 3)).setup().get();
		// The info line is the merchant name, an ideographic space, the booking time, a newline
		// and the order number.
		assertEquals("大明湖停车场　09:00:00\n预约号:T5", text(done, R.id.tv_info));
		cancelOrder(done);
		waitFor("cancel", done::isFinishing);
		assertEquals("取消成功", toast());
		assertEquals(Activity.RESULT_OK, shadowOf(done).getResultCode());
		// The done screen returns RESULT_OK and echoes the POSITION extra it was opened with.
		assertEquals(3, shadowOf(done).getResultIntent().getIntExtra("POSITION", 0));

		ValetParkOrderOkActivity again = Robolectric.buildActivity(ValetParkOrderOkActivity.class,
				new Intent().putExtra("EXTRA_OBJECT", order)).setup().get();
		assertEquals("预约号：T5", text(again, R.id.tv_order_num));
		// The same order, already cancelled above, is cancelled again from the valet screen, and
		// the back end refuses it.
		cancelOrder(again);
		waitFor("refusal", () -> toasted("订单不能取消"));
		// A refused cancel leaves the screen open.
		assertTrue(!again.isFinishing());
	}

	@Test
	public void eventSignUpIsPaidWithACoupon() {
		logIn("13800000001", "123456");
		Intent open = new Intent().putExtra("EXTRA_EVENTID", "1").putExtra("EXTRA_DISTANCE", "2.5");
		TravelSignUpActivity event = Robolectric.buildActivity(TravelSignUpActivity.class, open).setup().get();
		waitFor("event", () -> text(event, R.id.tv_signup_title).equals("精致洗车单次"));
		// The sign-up count shows the same 128 that the deal screen reports as sold.
		assertEquals("已报名:128", text(event, R.id.tv_signup_selled));
		assertEquals("25元", text(event, R.id.hanging_detail_now_price));
		assertEquals("40元", text(event, R.id.hanging_detail_old_price));

		click(event.findViewById(R.id.buy_now_btn));
		Dialog pay = dialog();
		chooseCoupon(event);
		assertEquals("停车通用券", text(pay.findViewById(R.id.tv_coupon_name)));
		click(pay.findViewById(R.id.coupon)); // 余额支付
		// The pay dialog closes once payment succeeds.
		waitFor("payment", () -> !pay.isShowing());
		assertEquals("支付成功", toast());

		TravelSignUpActivity again = Robolectric.buildActivity(TravelSignUpActivity.class, open).setup().get();
		// A fresh screen shows one more sign-up, 128 + 1 = 129.
		waitFor("event after sign-up", () -> text(again, R.id.tv_signup_selled).equals("已报名:129"));
		click(again.findViewById(R.id.buy_now_btn));
		Dialog payAgain = dialog();
		// The coupon used above was the one offered, and the coupon row is now hidden in the pay
		// dialog.
		waitFor("coupon spent", () -> payAgain.findViewById(R.id.ll_select_coupon).getVisibility() == View.GONE);
	}

	@Test
	public void nearbyMerchantsFollowLocationAndKeyword() {
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		@SuppressWarnings("unchecked")
		BaseFragment near = ((List<BaseFragment>) field(more, "mFragmentList")).get(0);
		ListView list = list(near);
		// Before any location is fixed the page shows the four merchants that have deals.
		waitFor("merchants with deals", () -> rows(list) == 4);

		click(near.getView().findViewById(R.id.get_loc));
		// After locating, the nearest merchant moves to the top and the address line shows the
		// located street.
		waitFor("located list", () -> names(list).indexOf("泉畔汽车保养中心") == 0
				&& text(near.getView().findViewById(R.id.tv_location)).equals("济南市历下区泉城路1号"));
		tapRow(list, 0);
		SellerDetailActivity rated = next(SellerDetailActivity.class);
		// The rating on the detail screen is the one the tapped list row carried.
		waitFor("the list's rating", () -> text(rated.findViewById(R.id.tv_sellerdetail_comment)).equals("4.4分"));

		click(near.getView().findViewById(R.id.to_loc));
		SelectPositionActivity pick = next(SelectPositionActivity.class);
		waitFor("map on my place", () -> "济南市历下区泉城路1号".equals(field(pick, "mAddress")));
		((MapView) pick.findViewById(R.id.bmapView)).getMap()
				.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(36.638, 117.005)));
		waitFor("picked address", () -> "济南市市中区英雄山路100号".equals(field(pick, "mAddress")));
		click(pick.findViewById(R.id.titlebar_right));
		// The picker's result is handed to the more screen as the system would return it, and the
		// page takes the picked address and reorders the list around it.
		shadowOf(more).receiveResult(pick.getIntent(), shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
		assertEquals("济南市市中区英雄山路100号", text(near.getView().findViewById(R.id.tv_location)));
		waitFor("list near the picked place", () -> names(list).indexOf("英雄山洗车中心") == 0);
		tapRow(list, 0);
		assertEquals(7, next(SellerDetailActivity.class).getIntent().getLongExtra("EXTRA_MERCHANTID", 0));

		click(more.findViewById(R.id.ll_more_activity));
		click(more.findViewById(R.id.iv_titlebar_search));
		// Searching with an empty box is refused with a toast.
		assertEquals("请输入搜索内容", toast());
		EditText input = (EditText) more.findViewById(R.id.et_titlebar_search);
		input.setText("保养");
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		@SuppressWarnings("unchecked")
		ListView deals = list(((List<BaseFragment>) field(more, "mFragmentList")).get(1));
		waitFor("merchants matching 保养", () -> names(deals).equals(asList("泉畔汽车保养中心")));
	}
}
