/*
 * Drives the map, address, parking and valet screens through whole user tasks, checking what each
 * screen shows and which screen or intent comes next. Shared static helpers, which
 * MapParkingRulesTest also imports, open the home map and wait for its lots and its merchant task.
 * They also log in through the login screen that a guarded action opens, tap views and markers,
 * read row texts through the app's own adapters, drag the time pickers and register a map app for
 * navigation intents. Each test opens either home() or valetMap(). It then alternates clicks with
 * waitFor conditions, because the screens load their data asynchronously. The assertions rest on
 * the fixed lot, address and order data that come back from the server.
 */
package com.android.carwashing.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.android.carwashing.AppTestSupport;
import com.android.carwashing.activity.LoginActivity;
import com.android.carwashing.activity.ParkingBookActivity;
import com.android.carwashing.activity.ParkingPointDetailActivity;
import com.android.carwashing.activity.map.AddressActivity;
import com.android.carwashing.activity.map.HelpActivity;
import com.android.carwashing.activity.map.HelpListActivity;
import com.android.carwashing.activity.map.HomeActivity;
import com.android.carwashing.activity.map.NearActivity;
import com.android.carwashing.activity.map.NearListActivity;
import com.android.carwashing.activity.map.OrderActivity;
import com.android.carwashing.activity.map.ParkDetailActivity;
import com.android.carwashing.activity.map.VoiceActivity;
import com.android.carwashing.activity.more.CarWashPayDoneActivity;
import com.android.carwashing.activity.more.ParkingPayDoneActivity;
import com.android.carwashing.activity.more.ValetParkOrderOkActivity;
import com.android.carwashing.listener.OnAuthClickListener;
import com.android.carwashing.netdata.bean.AddressBean;
import com.fushi.lib.listview.PullToRefreshExpandableListView;
import com.fushi.lib.listview.PullToRefreshListView;
import com.valterex.renwoxing.R;

import java.time.Duration;
import java.time.LocalDate;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** Jobs of the home map, places, addresses and parking, as a user runs them. */
@RunWith(RobolectricTestRunner.class)
public class MapParkingJobsTest extends AppTestSupport {

	/**
	 * The home map, as the start chain (LoadingActivity, IntroActivity) opens it; waits for the lots
	 * around the user, and for the reload its timer starts at once at minutes 0, 15, 30 and 45.
	 */
	static HomeActivity home() {
		// The screen is built without an intent, as the start chain opens it. Its lot list fills
		// asynchronously, so the next line waits on mPList.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		waitFor("parking lots on the home map", () -> !((List<?>) field(home, "mPList")).isEmpty());
		// The helper also waits for mGetNearMerchantListTask to reach FINISHED, so later checks do
		// not run while that request is still in flight.
		settled(home, "mGetNearMerchantListTask");
		return home;
	}

	/** Logs in on the login screen the app has just opened; gives the request that opened it. */
	static Intent login(String phone, String password) {
		// The caller must already have made the app start LoginActivity. The login screen is built
		// from that exact intent, so the caller can route the result back.
		Intent request = started(LoginActivity.class);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, request).setup().get();
		// The normal-login view is clicked first, before the phone and password fields are filled.
		click(login.findViewById(R.id.tv_normal_login));
		((TextView) login.findViewById(R.id.et_login_phone)).setText(phone);
		((TextView) login.findViewById(R.id.et_login_password)).setText(password);
		click(login.findViewById(R.id.btn_login_login));
		// If the login never finishes the screen, the test fails at this wait. If the screen
		// finishes without RESULT_OK, the assertion below fails.
		waitFor("login", login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		// The request is returned so a caller can hand it back to the screen that asked for the
		// login, as bookValetParking does with ParkingPointDetailActivity.
		return request;
	}

	static void click(View v) {
		// The clock the app reads moves one second before every click, so clicks in a row are a
		// second apart.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		View.OnClickListener l = shadowOf(v).getOnClickListener();
		// An OnAuthClickListener exposes mEnable, and the click is held back until that flag reads
		// true.
		if (l instanceof OnAuthClickListener) {
			waitFor("the click guard", () -> ((OnAuthClickListener) l).mEnable);
		}
		// performClick returns false when the view has no click listener, so clicking a view that
		// has none fails here.
		assertTrue(v.performClick());
	}

	/**
	 * Follows a chain of field names, reading each field from the previous value. For example,
	 * path(home, "mBaiduMap", "mOverlays") reads home.mBaiduMap and then that object's mOverlays.
	 */
	static Object path(Object o, String... names) {
		for (String name : names) {
			o = field(o, name);
		}
		return o;
	}

	static String text(Object root, int id) {
		// root may be an activity or a view, and any other type fails the cast. The view found
		// must be a TextView, or the cast below throws.
		View v = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	/** Waits until the screen's last merchant request has come back. */
	static void settled(Activity screen, String task) {
		// The named field must hold an AsyncTask. The wait ends when getStatus reports FINISHED.
		waitFor("the merchant requests", () -> ((android.os.AsyncTask<?, ?, ?>) field(screen, task)).getStatus()
				== android.os.AsyncTask.Status.FINISHED);
	}

	/** Taps marker i of the map, as the map reports it to the app's listener. */
	static void tapMarker(Activity screen, int i) {
		// Takes marker i from mMarkerList and passes it straight to the listener the app set on
		// mBaiduMap, so no map drawing or hit testing is involved.
		Object marker = ((List<?>) field(screen, "mMarkerList")).get(i);
		((com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener) path(screen, "mBaiduMap", "mMarkerClickListener"))
				.onMarkerClick((com.baidu.mapapi.map.Marker) marker);
	}

	/** The valet-parking map around the location stand-in's position (nothing in the app opens it). */
	static HelpActivity valetMap() {
		// The LATLNG extra is "117.024,36.67", the same string the home map saves under
		// PREF_KEY_SAVED_LATLNG in browseParkingLotsOnHomeMap.
		return Robolectric.buildActivity(HelpActivity.class, new Intent().putExtra("LATLNG", "117.024,36.67")).setup().get();
	}

	/** The app's own adapter of a list (a pull-to-refresh list wraps it behind its header row). */
	static Adapter adapter(AdapterView<?> list) {
		Adapter a = list.getAdapter();
		// A list with a header row wraps its adapter in HeaderViewListAdapter. Unwrapping it makes
		// index 0 the app's first item instead of the header.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** Row i of a list, as the app's adapter draws it. */
	static View row(AdapterView<?> list, int i) {
		// The adapter is asked for a new view with no convertView, so the row shows item i even
		// when that row is off screen.
		return adapter(list).getView(i, null, list);
	}

	/** The row of a list whose text view shows the text. */
	static View row(AdapterView<?> list, int id, String shown) {
		// Scans the rows from 0 up to the adapter's count, reading getCount again on each pass,
		// and returns the first row whose text view shows exactly that text.
		for (int i = 0; i < adapter(list).getCount(); i++) {
			View row = row(list, i);
			if (shown.equals(text(row, id))) {
				return row;
			}
		}
		// When nothing matches, including when the list is empty, the test fails and names the
		// text it looked for.
		throw new AssertionError("no row " + shown);
	}

	/** Drags a picker by whole items, as a finger does (up = later items). */
	static void drag(View picker, int items) {
		// The finger moves by items times the picker's mSpacing, negated so that a positive count
		// drags upward. With a spacing of 40 and items 2, the move is -80, from y 500 to 420.
		float move = -items * (float) field(picker, "mSpacing");
		long t = SystemClock.uptimeMillis();
		// All three events share one timestamp and x 10. DOWN lands at y 500, and MOVE and UP land
		// at 500 + move, so no time passes within the drag.
		picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 500, 0));
		picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 500 + move, 0));
		picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 500 + move, 0));
	}

	/** Picks a day (0 today, 1 tomorrow) and a time on the booking screen. */
	static void pick(ParkingBookActivity book, int day, int hour, int minute) {
		View days = book.findViewById(R.id.day_pv);
		// Each picker is dragged by the gap between the wanted index and its mCurrentSelected.
		// With item 8 selected and 10 wanted, the drag is 2 items. The hour picker has id
		// minute_pv and the minute picker has id second_pv.
		drag(days, day - (int) field(days, "mCurrentSelected"));
		View hours = book.findViewById(R.id.minute_pv);
		drag(hours, hour - (int) field(hours, "mCurrentSelected"));
		View minutes = book.findViewById(R.id.second_pv);
		drag(minutes, minute - (int) field(minutes, "mCurrentSelected"));
	}

	/** A map app that handles the navigation request the app sends. */
	static void installMapApp() {
		// Registers a component with an ACTION_VIEW filter in the DEFAULT category on the baidumap
		// scheme, so the app's navigation intent resolves to an activity.
		ComponentName app = new ComponentName("com.baidu.BaiduMap", "com.baidu.BaiduMap.Main");
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("baidumap");
		// The activity is added first, because the filter below can only be attached to an
		// activity the package manager already knows.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, filter);
	}

	static Uri navigation() {
		// Takes the next activity the application started. The test fails if its action is not
		// ACTION_VIEW, and a null, meaning nothing was started, throws.
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		return i.getData();
	}

	@Test
	public void browseParkingLotsOnHomeMap() {
		HomeActivity home = home();
		// The lot list and the map's overlays must both hold four entries, one marker per lot.
		assertEquals(4, ((List<?>) field(home, "mPList")).size());
		assertEquals(4, ((List<?>) path(home, "mBaiduMap", "mOverlays")).size());
		List<?> cards = (List<?>) field(home, "viewContainter");
		// The cards follow the order of the lots. The first two differ in status text, one with
		// spaces free and one full.
		assertEquals("泉城路停车场", text(cards.get(0), R.id.h_p_title));
		assertEquals("车位充足", text(cards.get(0), R.id.h_p_status));
		assertEquals("已停满", text(cards.get(1), R.id.h_p_status));
		// Opening the map saves the position in the CAR_WASHING_CACHE preferences.
		assertEquals("117.024,36.67", home.getSharedPreferences("CAR_WASHING_CACHE", 0)
				.getString("PREF_KEY_SAVED_LATLNG", ""));
		// a tap on the third marker (大明湖停车场, bookable) selects its card and shows its price
		tapMarker(home, 2);
		// The pager moves to card 2, the tapped marker's index. The view inside mInfoWindow then
		// shows that lot's price.
		waitFor("the selected card", () -> ((android.support.v4.view.ViewPager) field(home, "mImageVp")).getCurrentItem() == 2);
		assertEquals("6.0元/次", text(path(home, "mBaiduMap", "mInfoWindow", "mBitmap", "mView"), R.id.p_c2_price));
	}

	@Test
	public void searchPlaceOrMerchantFromHomeMap() {
		HomeActivity home = home();
		TextView input = home.findViewById(R.id.h_title_input);
		View strip = home.findViewById(R.id.add_ll);
		input.setText("大明湖");
		// Calling onEditorAction with IME_ACTION_SEARCH runs the same path as the keyboard's
		// search key.
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The strip must hold exactly one entry, the matched lot, before its free-space text is
		// read.
		waitFor("the found lot", () -> ((android.view.ViewGroup) strip).getChildCount() == 1
				&& "大明湖停车场".equals(text(strip, R.id.h_v_i_name1)));
		assertEquals("剩余：7", text(strip, R.id.h_v_i_left_seat1));
		assertEquals(View.VISIBLE, home.findViewById(R.id.scrollview).getVisibility());
		input.setText("解放路");
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// A second search replaces the strip's entry, and both keywords then appear in the history
		// list.
		waitFor("the second lot", () -> "解放路停车场".equals(text(strip, R.id.h_v_i_name1)));
		// the search history offers both; its row searches again
		click(home.findViewById(R.id.h_title_input));
		click(row(home.findViewById(R.id.h_s_listview), R.id.h_s_i_name, "大明湖").findViewById(R.id.h_s_i_layout));
		waitFor("the lot found from history", () -> "大明湖停车场".equals(text(strip, R.id.h_v_i_name1)));
	}

	@Test
	public void navigateBetweenTwoPlaces() {
		// The map app is installed before the home map opens, so the navigation intent has an
		// activity to resolve to.
		installMapApp();
		HomeActivity home = home();
		click(home.findViewById(R.id.h_title_input));
		((TextView) home.findViewById(R.id.et_startloc)).setText("大明湖停车场");
		((TextView) home.findViewById(R.id.et_targetloc)).setText("济南市中心广场");
		// rl_exchange swaps start and target. That is why the origin below carries 济南市中心广场 and the
		// destination carries the lot that was typed as the start.
		click(home.findViewById(R.id.rl_exchange));
		click(home.findViewById(R.id.h_s_navi));
		waitFor("navigation", () -> !(boolean) field(home, "mIsNavi"));
		Uri uri = navigation();
		// Coordinates go latitude first. 36.67,117.024 is the position string "117.024,36.67" with
		// its parts reversed.
		assertEquals("latlng:36.67,117.024|name:济南市中心广场", uri.getQueryParameter("origin"));
		assertEquals("latlng:36.677,117.033|name:大明湖停车场", uri.getQueryParameter("destination"));
	}

	@Test
	public void saveNavigationAddressAsCommonAddress() {
		HomeActivity home = home();
		// Without a session, h_pay starts LoginActivity, and login() completes it. The home screen
		// stays the one under test.
		click(home.findViewById(R.id.h_pay));
		login("13800000001", "123456");
		click(home.findViewById(R.id.h_title_input));
		((TextView) home.findViewById(R.id.et_targetloc)).setText("千佛山");
		click(home.findViewById(R.id.iv_targetloc_collect));
		waitFor("the saved target", () -> home.findViewById(R.id.iv_targetloc_collect).isSelected());
		// The toast is read only after the icon turns selected, so it belongs to this save.
		assertEquals("收藏成功", toast());
		((TextView) home.findViewById(R.id.et_startloc)).setText("我的位置");
		click(home.findViewById(R.id.iv_startloc_collect));
		waitFor("the saved start", () -> home.findViewById(R.id.iv_startloc_collect).isSelected());
		// the addresses the app reloads from the server hold both as common addresses (type 1)
		waitFor("the reloaded addresses", () -> {
			StringBuilder common = new StringBuilder();
			for (Object a : (List<?>) field(home, "mAddress")) {
				common.append(((AddressBean) a).getType() == 1 ? ((AddressBean) a).getAddress_name() + ";" : "");
			}
			return common.toString().contains("千佛山洗车店;济南市历下区泉城路1号;");
		});
	}

	@Test
	public void quickAddressAndLatestOrderPopup() {
		HomeActivity home = home();
		click(home.findViewById(R.id.h_pay));
		login("13800000001", "123456");
		click(home.findViewById(R.id.rl_h_order));
		// The popup is built from the intent the home screen started, so its result can be
		// delivered back below.
		Intent request = started(OrderActivity.class);
		OrderActivity popup = Robolectric.buildActivity(OrderActivity.class, request).setup().get();
		AdapterView<?> grid = popup.findViewById(R.id.order_gridview);
		// At least three tiles must load before the wanted one can be looked up by its text.
		waitFor("the address tiles", () -> grid.getAdapter().getCount() >= 3);
		waitFor("the latest order", () -> popup.findViewById(R.id.ll_no_near_order).getVisibility() == View.VISIBLE);
		click(row(grid, R.id.order_item_tv, "泉城路1号").findViewById(R.id.order_item_tv));
		// The picked tile finishes the popup with result code 1015 and puts the address in
		// ORDER_ADDRESS.
		assertEquals(1015, shadowOf(popup).getResultCode());
		Intent picked = shadowOf(popup).getResultIntent();
		assertEquals("泉城路1号", picked.getStringExtra("ORDER_ADDRESS"));
		// the home map searches the picked address and shows the lots there as cards
		shadowOf(home).receiveResult(request, 1015, picked);
		waitFor("the lots at the address", () -> home.findViewById(R.id.scrollview).getVisibility() == View.VISIBLE);
		assertEquals("泉城路停车场", text(home.findViewById(R.id.add_ll), R.id.h_v_i_name1));
	}

	@Test
	public void manageMyAddresses() {
		HomeActivity home = home();
		click(home.findViewById(R.id.h_pay));
		login("13800000001", "123456");
		click(home.findViewById(R.id.rl_h_order));
		OrderActivity popup = next(OrderActivity.class);
		click(popup.findViewById(R.id.order_add_manage));
		AddressActivity addresses = next(AddressActivity.class);
		// The tabs sit in fragmentList: index 0 holds the user's addresses and index 1 the
		// history. Each tab has its pull-to-refresh list in mListView.
		List<?> tabs = (List<?>) field(addresses, "fragmentList");
		AdapterView<?> mine = ((PullToRefreshListView) field(tabs.get(0), "mListView")).getRefreshableView();
		AdapterView<?> history = ((PullToRefreshListView) field(tabs.get(1), "mListView")).getRefreshableView();
		waitFor("both tabs", () -> adapter(mine).getCount() > 0 && adapter(history).getCount() > 0);
		// count is taken before any edit, so the promote and delete steps can be checked against
		// it.
		int count = adapter(mine).getCount();
		// rename 公司
		click(row(mine, R.id.a_i_name, "公司").findViewById(R.id.a_i_love_fl));
		// The rename dialog is the latest one shown. DONE on its edit field submits the new name.
		TextView name = ShadowDialog.getLatestDialog().findViewById(R.id.add_edit);
		name.setText("单位");
		name.onEditorAction(EditorInfo.IME_ACTION_DONE);
		// 公司 is expected to be item 0 of the user's addresses, so the renamed entry is read from
		// index 0.
		waitFor("the renamed row", () -> "单位".equals(((AddressBean) adapter(mine).getItem(0)).getName()));
		// a history address becomes one of mine
		click(row(history, R.id.h_i_name, "大明湖停车场").findViewById(R.id.h_i_love_fl));
		// The address moves rather than being copied: the history must empty while the user's list
		// grows by one.
		waitFor("the promoted address", () -> adapter(history).getCount() == 0
				&& adapter(mine).getCount() == count + 1);
		// After the change, the address screen has set RESULT_OK for its caller.
		assertEquals(Activity.RESULT_OK, shadowOf(addresses).getResultCode());
		// and is deleted again
		click(row(mine, R.id.a_i_name, "大明湖停车场").findViewById(R.id.a_i_delete_fl));
		waitFor("the deleted row", () -> adapter(mine).getCount() == count);
		assertEquals("删除成功", toast());
	}

	@Test
	public void viewParkingLotDetails() {
		installMapApp();
		HomeActivity home = home();
		click(home.findViewById(R.id.h_pay));
		login("13800000001", "123456");
		List<?> cards = (List<?>) field(home, "viewContainter");
		// Card 0 is 泉城路停车场, the first lot in browseParkingLotsOnHomeMap.
		click(((View) cards.get(0)).findViewById(R.id.wash_detail_lable));
		ParkDetailActivity detail = next(ParkDetailActivity.class);
		waitFor("the lot's details", () -> "泉城路停车场".equals(text(detail, R.id.p_d_name)));
		assertEquals("历下区泉城路26号", text(detail, R.id.p_d_place));
		assertEquals("5元/小时", text(detail, R.id.p_d_fee_day));
		assertEquals("车位充足", text(detail, R.id.p_d_status));
		assertEquals("VIP专享:3.0元", text(detail, R.id.p_d_vipprice));
		waitFor("the distance", () -> "0.24公里".equals(text(detail, R.id.p_d_distance)));
		click(detail.findViewById(R.id.p_d_setcommon));
		waitFor("the collected lot", () -> "已为常用".equals(text(detail, R.id.tv_usual)));
		click(detail.findViewById(R.id.p_d_navi));
		// The detail's navigation sends the lot's own coordinates, again latitude first, as the
		// destination.
		assertEquals("latlng:36.6688,117.0262|name:泉城路停车场", navigation().getQueryParameter("destination"));
		// the server keeps it: the lot opens again as collected
		click(((View) cards.get(0)).findViewById(R.id.wash_detail_lable));
		ParkDetailActivity again = next(ParkDetailActivity.class);
		waitFor("the lot's details again", () -> "泉城路停车场".equals(text(again, R.id.p_d_name)));
		assertEquals("已为常用", text(again, R.id.tv_usual));
		// A second tap on the same control turns the collected state off and shows the cancel
		// toast.
		click(again.findViewById(R.id.p_d_setcommon));
		waitFor("the lot no longer collected", () -> "设为常用".equals(text(again, R.id.tv_usual)));
		assertEquals("取消成功", toast());
	}

	@Test
	public void reserveParkingSpace() {
		HomeActivity home = home();
		click(home.findViewById(R.id.h_pay));
		// This user has a car on file, which the booking screen needs; MapParkingRulesTest books
		// with a user who fails the car check.
		login("13800000002", "abc123");
		click(((View) ((List<?>) field(home, "viewContainter")).get(0)).findViewById(R.id.wash_detail_lable));
		ParkDetailActivity detail = next(ParkDetailActivity.class);
		// The order button is waited for because it is shown only after the details load.
		waitFor("the lot's details", () -> detail.findViewById(R.id.p_d_order).getVisibility() == View.VISIBLE);
		click(detail.findViewById(R.id.p_d_order));
		ParkingBookActivity book = next(ParkingBookActivity.class);
		waitFor("the user's car", () -> "鲁A88888".equals(text(book, R.id.tv_carnum)));
		assertEquals("泉城路停车场", text(book, R.id.pb_placename));
		// Day 1, hour 10, minute 0 means tomorrow at 10:00, which matches bookDate below.
		pick(book, 1, 10, 0);
		click(book.findViewById(R.id.park_book_confirm));
		// Confirming starts ParkingPayDoneActivity with a CarWashPayDoneActivity.Data in
		// EXTRA_OBJECT that carries the order number and amount.
		Intent done = started(ParkingPayDoneActivity.class);
		CarWashPayDoneActivity.Data data = (CarWashPayDoneActivity.Data) done.getSerializableExtra("EXTRA_OBJECT");
		assertEquals(LocalDate.now().plusDays(1) + " 10:00:00", data.bookDate);
		assertEquals(5f, data.money, 0);
		ParkingPayDoneActivity shown = Robolectric.buildActivity(ParkingPayDoneActivity.class, done).setup().get();
		assertEquals("泉城路停车场　10:00:00\n预约号:" + data.orderNo, text(shown, R.id.tv_info));
		// The booking screen has finished itself after confirming.
		assertTrue(book.isFinishing());
		// the server holds the booking: the order popup counts down to it
		click(home.findViewById(R.id.rl_h_order));
		OrderActivity popup = next(OrderActivity.class);
		waitFor("the countdown", () -> text(popup, R.id.tv_left_time).matches("\\d+小时\\d+分钟"));
		// From any moment today to tomorrow 10:00 is at most 24 + 10 = 34 hours, so the hours
		// shown must not exceed 34.
		assertTrue(Integer.parseInt(text(popup, R.id.tv_left_time).split("小时")[0]) <= 34);
	}

	@Test
	public void bookValetParking() {
		HelpActivity map = valetMap();
		click(map.findViewById(R.id.rl_title_right));
		HelpListActivity list = next(HelpListActivity.class);
		ExpandableListView groups = ((PullToRefreshExpandableListView) field(list, "mListView")).getRefreshableView();
		// The groups are counted on the adapter of the refreshable view inside mListView, which
		// must show two valet points.
		waitFor("the valet points", () -> groups.getExpandableListAdapter().getGroupCount() == 2);
		ExpandableListAdapter a = groups.getExpandableListAdapter();
		// getChildView with a null convertView builds group 0's first child row, and its
		// h_nl_layout takes the click.
		click(a.getChildView(0, 0, true, null, groups).findViewById(R.id.h_nl_layout));
		ParkingPointDetailActivity detail = next(ParkingPointDetailActivity.class);
		waitFor("the book button", () -> detail.findViewById(R.id.park_detail_book_btn).getVisibility() == View.VISIBLE);
		// booking asks a user who is not logged in to log in first
		click(detail.findViewById(R.id.park_detail_book_btn));
		// login returns the request ParkingPointDetailActivity made. Delivering it with RESULT_OK
		// lets the next click book instead of asking to log in again.
		shadowOf(detail).receiveResult(login("13800000002", "abc123"), Activity.RESULT_OK, null);
		click(detail.findViewById(R.id.park_detail_book_btn));
		ParkingBookActivity book = next(ParkingBookActivity.class);
		waitFor("the user's car and the valet lead time", () -> "鲁A88888".equals(text(book, R.id.tv_carnum))
				&& (int) field(book, "mValetTime") == 70);
		assertEquals("泉城广场代客泊车点", text(book, R.id.pb_placename));
		pick(book, 1, 10, 0);
		click(book.findViewById(R.id.park_book_confirm));
		Intent ok = started(ValetParkOrderOkActivity.class);
		CarWashPayDoneActivity.Data data = (CarWashPayDoneActivity.Data) ok.getSerializableExtra("EXTRA_OBJECT");
		// The amount of 20 matches the point's 代客泊车20元/次 price shown in viewValetPointDetails.
		assertEquals(20f, data.money, 0);
		ValetParkOrderOkActivity shown = Robolectric.buildActivity(ValetParkOrderOkActivity.class, ok).setup().get();
		assertEquals(LocalDate.now().plusDays(1) + " 10:00:00", text(shown, R.id.tv_order_time));
		assertEquals("预约号：" + data.orderNo, text(shown, R.id.tv_order_num));
	}

	@Test
	public void viewValetPointDetails() {
		HelpActivity map = valetMap();
		// The pager's first child is read only after two points load, so card 0 belongs to the
		// first point.
		waitFor("the valet points", () -> ((List<?>) field(map, "mPList")).size() == 2);
		View card = ((android.view.ViewGroup) map.findViewById(R.id.home_viewpage)).getChildAt(0);
		click(card.findViewById(R.id.wash_detail_lable));
		ParkingPointDetailActivity detail = next(ParkingPointDetailActivity.class);
		waitFor("the point's details", () -> "泉城广场代客泊车点".equals(text(detail, R.id.tv_name)));
		assertEquals("历下区泉城路1号广场东口", text(detail, R.id.tv_location));
		assertEquals("人员充足", text(detail, R.id.tv_isenough));
		assertEquals("代客泊车20元/次", text(detail, R.id.tv_price_detail));
		// Comments load after the details, so the first comment row is taken only once the layout
		// has children.
		waitFor("the comments", () -> ((android.view.ViewGroup) detail.findViewById(R.id.park_detail_comments_layout)).getChildCount() > 0);
		View comment = ((android.view.ViewGroup) detail.findViewById(R.id.park_detail_comments_layout)).getChildAt(0);
		assertEquals("李娜", text(comment, R.id.comment_name));
		assertEquals("代泊司机很专业。", text(comment, R.id.guest_comment));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.park_detail_book_btn).getVisibility());
	}

	@Test
	public void browseValetMerchantList() {
		HelpActivity map = valetMap();
		click(map.findViewById(R.id.rl_title_right));
		HelpListActivity list = next(HelpListActivity.class);
		ExpandableListView groups = ((PullToRefreshExpandableListView) field(list, "mListView")).getRefreshableView();
		waitFor("the valet points", () -> groups.getExpandableListAdapter().getGroupCount() == 2);
		ExpandableListAdapter a = groups.getExpandableListAdapter();
		assertEquals("泉城广场代客泊车点", text(a.getGroupView(0, false, null, groups), R.id.h_nl_name));
		assertEquals("人员充足", text(a.getGroupView(0, false, null, groups), R.id.h_nl_status));
		assertEquals("人员紧张", text(a.getGroupView(1, false, null, groups), R.id.h_nl_status));
		// Ordering from a child row without a session starts LoginActivity.
		click(a.getChildView(0, 0, true, null, groups).findViewById(R.id.tv_order));
		started(LoginActivity.class);
		// the list on the map
		click(list.findViewById(R.id.h_l_map));
		NearActivity near = next(NearActivity.class);
		// NearActivity draws one overlay per valet point, so two markers are expected.
		waitFor("the points' markers", () -> ((List<?>) path(near, "mBaiduMap", "mOverlays")).size() == 2);
	}

	@Test
	public void valetParkingMap() {
		HelpActivity map = valetMap();
		waitFor("the valet points", () -> ((List<?>) path(map, "mBaiduMap", "mOverlays")).size() == 2);
		// After the markers appear, the test also waits for the merchant task, so the cards are
		// complete before they are read.
		settled(map, "mGetNearMerchantListTask");
		View card = ((android.view.ViewGroup) map.findViewById(R.id.home_viewpage)).getChildAt(0);
		assertEquals("人员充足", text(card, R.id.h_p_status));
		// The pager follows the tapped marker at once, so it is read without a wait.
		tapMarker(map, 1);
		assertEquals(1, ((android.support.v4.view.ViewPager) map.findViewById(R.id.home_viewpage)).getCurrentItem());
		assertEquals("大明湖代客泊车点", text(path(map, "mBaiduMap", "mInfoWindow", "mBitmap", "mView"), R.id.tv_name));
		// Ordering from the card without a session also leads to LoginActivity.
		click(card.findViewById(R.id.h_p_order_text));
		started(LoginActivity.class);
	}

	@Test
	public void findNearbyServices() {
		HomeActivity home = home();
		click(home.findViewById(R.id.h_near));
		// h_near opens a dialog, and its n_d_main entry opens the nearby screen for that category.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.n_d_main));
		NearActivity near = next(NearActivity.class);
		waitFor("the maintenance shop", () -> ((List<?>) field(near, "mList")).size() == 1);
		View card = ((android.view.ViewGroup) near.findViewById(R.id.n_viewpage)).getChildAt(0);
		assertEquals("泉畔汽车保养中心", text(card, R.id.n_vp_i_name));
		assertEquals("0.88KM", text(card, R.id.n_vp_distance));
		// a spoken keyword searches again: fuel
		click(near.findViewById(R.id.n_title_voice));
		Intent ask = started(VoiceActivity.class);
		VoiceActivity voice = Robolectric.buildActivity(VoiceActivity.class, ask).setup().get();
		((TextView) voice.findViewById(R.id.voice_input)).setText("加油站");
		click(voice.findViewById(R.id.confirm));
		// The voice screen's own result code and intent are delivered to the nearby screen, as the
		// framework would deliver them.
		shadowOf(near).receiveResult(ask, shadowOf(voice).getResultCode(), shadowOf(voice).getResultIntent());
		waitFor("the fuel stations", () -> ((List<?>) field(near, "mList")).size() == 2);
		// as a list, narrowed to 2000m
		click(near.findViewById(R.id.n_voice_rl));
		NearListActivity list = next(NearListActivity.class);
		AdapterView<?> rows = ((PullToRefreshListView) field(list, "mListView")).getRefreshableView();
		waitFor("the listed stations", () -> adapter(rows).getCount() == 2);
		// nl_tablayout1 opens the range list. Its 2000m row narrows the two stations down to one.
		click(list.findViewById(R.id.nl_tablayout1));
		click(row(list.findViewById(R.id.nl_gas_range_list), R.id.g_r_i_text, "2000m").findViewById(R.id.g_r_i_layout));
		waitFor("the near station", () -> adapter(rows).getCount() == 1);
		// Row names carry a position number, so the first row reads "1." before the station.
		assertEquals("1.趵突加油站", text(row(rows, 0), R.id.n_i_name));
	}
}
