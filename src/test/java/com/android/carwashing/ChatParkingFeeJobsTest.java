/*
 * Tests that drive the app's chat, community, gym-booking, move-car sticker and parking-fee
 * screens under Robolectric, tapping and typing as a user would, against a BackendServer started
 * fresh on a free port before every test. The helpers build on each other: login fills the login
 * screen; chatTab, chatRoom and feeScreen log in and open a screen; row, name, text and messages
 * read what a screen shows. Tests that touch the user's data log in first, because the screens
 * then query the server as user 1. Some checks also read the app's local database through the chat
 * DAOs, or the server's held orders, to prove what was stored.
 */
package com.android.carwashing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.carwashing.activity.LoginActivity;
import com.android.carwashing.activity.PayAllTypesActivity;
import com.android.carwashing.activity.map.HomeActivity;
import com.android.carwashing.activity.more.chat.BusinessSerchActivity;
import com.android.carwashing.activity.more.chat.ChatMenuActivity;
import com.android.carwashing.activity.more.chat.ChattingRoomActivity;
import com.android.carwashing.activity.more.chat.ConversionSettingActivity;
import com.android.carwashing.activity.more.chat.SellerLocationActivity;
import com.android.carwashing.activity.more.community.CalenderActivity;
import com.android.carwashing.activity.more.community.CommunityActivity;
import com.android.carwashing.activity.more.community.GymDetailActivity;
import com.android.carwashing.activity.more.community.GymListActivity;
import com.android.carwashing.activity.more.community.GymOrderActivity;
import com.android.carwashing.activity.more.my.CollectionActivity;
import com.android.carwashing.activity.more.my.MoreActivity;
import com.android.carwashing.activity.more.my.ParkPayDoneActivity;
import com.android.carwashing.activity.more.my.SelfCenterActivity;
import com.android.carwashing.activity.moveCar.DeliveryAddressActivity;
import com.android.carwashing.activity.moveCar.EnableSuccessActivity;
import com.android.carwashing.activity.moveCar.MoveCarActivity;
import com.android.carwashing.activity.moveCar.PerfactDataActivity;
import com.android.carwashing.activity.parkPay.AddCarActivity;
import com.android.carwashing.activity.parkPay.MyGarageActivity;
import com.android.carwashing.activity.parkPay.ParkPayActivity;
import com.android.carwashing.activity.parkPay.ParkRecordListActivity;
import com.android.carwashing.activity.parkPay.ParkingDetailActivity;
import com.android.carwashing.activity.parkPay.ParkingFeeActivity;
import com.android.carwashing.activity.parkPay.PayDetailActivity;
import com.android.carwashing.db.dao.ChatDetailDao;
import com.android.carwashing.db.dao.ChatListDao;
import com.android.carwashing.netdata.bean.ChatDetailBean;
import com.android.carwashing.netdata.bean.MerchantBean;
import com.android.carwashing.netdata.bean.OrderBean;
import com.android.carwashing.views.DialogEnableSuccess;
import com.android.carwashing.views.DialogHasApplyMoveCar;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.fushi.lib.listview.PullToRefreshExpandableListView;
import com.fushi.lib.listview.PullToRefreshListView;
import com.valterex.renwoxing.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/**
 * Jobs of chat, community, move-car and parking fees, each run as a user runs it against
 * the back-end stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatParkingFeeJobsTest extends AppTestSupport {

	/** Every job starts from the seed: a fresh back-end store per test. */
	@Before
	public void freshServer() {
		// Stops the server left running by the previous test, so the data this test changes cannot
		// leak into the next one.
		server.stop();
		// Port 0 asks the operating system for any free port; the chosen one is then read back
		// through server.port().
		server = BackendServer.start(0);
		// Points the app at the new server; this has to happen before any screen is built, or that
		// screen would use the old address.
		System.setProperty("carwashing.server", "http://127.0.0.1:" + server.port());
	}

	/** Logs in through the login screen as a user does (phone and password). */
	static void login(String phone, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Tapping the normal-login tab comes first, before the phone and password fields are
		// filled.
		click(login.findViewById(R.id.tv_normal_login));
		((TextView) login.findViewById(R.id.et_login_phone)).setText(phone);
		((TextView) login.findViewById(R.id.et_login_password)).setText(password);
		click(login.findViewById(R.id.btn_login_login));
		// The login screen finishes once login succeeds, so this wait returns only after the
		// server has answered.
		waitFor("login", login::isFinishing);
	}

	/** A user's tap; the clock moves on so that single-click guards take each tap. */
	static void click(View v) {
		// One second per tap is enough to get past the app's repeat-tap guards, so two quick taps
		// on the same view are both handled.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		// performClick returns false when the view has no click listener, so this assertion also
		// catches a tap on a dead view.
		assertTrue(v.performClick());
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The text of the latest toast: the app's own toasts (MyToast) show it in their view. */
	/** The rows a list shows on screen, once the screen has laid them out (below its header rows). */
	static View row(ListView list, int position, int count) {
		// Rows are counted below any header views, so callers pass positions that start at 0 for
		// the first data row.
		int headers = list.getHeaderViewsCount();
		// Example: with one header and count 2, this waits for 3 children and then returns child 1
		// + position; the wait also fails if the list shows more or fewer rows than count.
		waitFor(count + " rows on screen", () -> list.getChildCount() == headers + count);
		return list.getChildAt(headers + position);
	}

	@Test
	public void chatPartnersAndFollowedMerchantsAreListedAndSearched() throws Exception {
		// Logs in and opens the chat tab, which already holds two chats with 千佛山洗车店 first.
		MoreActivity more = chatTab();
		ListView list = (ListView) more.findViewById(R.id.chat_list);
		assertEquals("千佛山洗车店", name(row(list, 0, 2)));
		assertEquals("您好，周末正常营业，欢迎光临！", ((TextView) list.getChildAt(0).findViewById(R.id.chat_message_record_tv)).getText().toString());
		assertEquals("泉城路停车场", name(list.getChildAt(1)));
		// Both lists are kept in the local cache for the next start.
		ChatListDao cache = new ChatListDao(MyApplication.getInstance().getmHelper());
		// Type 1 in the cache is the chat list read here, and type 2 is the followed-merchant list
		// checked after the right tab is opened.
		assertEquals(2, cache.getChatList(1).size());

		// The right title tab swaps the same ListView to followed merchants, so the wait below
		// watches the same list object.
		click(more.findViewById(R.id.tv_titlebar_tab_right));
		waitFor("my followed merchant", () -> list.getChildCount() == 1 && name(list.getChildAt(0)).equals("千佛山洗车店"));
		assertEquals(1, cache.getChatList(2).size());
		click(more.findViewById(R.id.tv_titlebar_tab_left));
		waitFor("my chats again", () -> list.getChildCount() == 2);

		// The title bar's right button opens merchant search; with no text typed it shows both
		// merchants.
		click(more.findViewById(R.id.titlebar_right));
		BusinessSerchActivity search = next(BusinessSerchActivity.class);
		ListView found = (ListView) search.findViewById(R.id.business_serching_list);
		row(found, 0, 2);
		((TextView) search.findViewById(R.id.business_serching_et)).setText("停车");
		assertEquals("泉城路停车场", name(row(found, 0, 1)));
		click(found.getChildAt(0).findViewById(R.id.chat_friends_list_layout));
		ChattingRoomActivity room = next(ChattingRoomActivity.class);
		assertEquals("泉城路停车场", text(room, R.id.title_text));
	}

	@Test
	public void chatWithMerchantSendsTextAndPhotoAndKeepsHistory() throws Exception {
		ChattingRoomActivity room = chatRoom();
		// This is the room's own display list, not a copy, so the waits below see each message as
		// it is appended.
		List<ChatDetailBean> shown = messages(room);
		TextView input = (TextView) room.findViewById(R.id.c_r_input);
		input.setText("周六上午有空位吗？");
		// The send action on the keyboard sends the message; no send button is tapped.
		input.onEditorAction(EditorInfo.IME_ACTION_SEND);
		// Two history messages plus this one gives 3.
		waitFor("my message sent", () -> shown.size() == 3);
		assertEquals("周六上午有空位吗？", shown.get(2).getContent());

		click(room.findViewById(R.id.c_r_add_photo));
		// Picks the camera entry in the photo-source dialog that the add-photo button opened.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.camera));
		Intent camera = shadowOf(room).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera writes its picture where the app asked for it.
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// The directory in the app's requested output path may not exist yet, so it is created
		// before the file is written.
		photo.getParentFile().mkdirs();
		// A small 40×30 bitmap saved as JPEG is enough to give the app a real image file to
		// upload.
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The picture is already in the requested file, so the result carries no data and the app
		// reads the file itself.
		shadowOf(room).receiveResult(camera, Activity.RESULT_OK, null);
		waitFor("my photo sent", () -> shown.size() == 4);
		// The message points at the server's upload path, so the photo was uploaded before it was
		// shown.
		assertTrue(shown.get(3).getPic_url().contains("/carwashing/upload/"));

		// Coming back, the room shows the history from the local store.
		ChatDetailDao store = new ChatDetailDao(MyApplication.getInstance().getmHelper());
		// The local store, keyed by merchant 5 and user 1, now holds all 4 messages: two from
		// history, the text and the photo.
		assertEquals(4, store.getMearchatList("5", "1").size());
		List<ChatDetailBean> again = messages(chatRoom());
		assertEquals("请问周末营业吗？", again.get(0).getContent());
		// The history is loaded again from the store and from the server, yet there are 4 distinct
		// ids, so no message is listed twice.
		assertEquals(4, again.stream().map(ChatDetailBean::getId).distinct().count());
	}

	@Test
	public void merchantMenuShowsSummaryServicesAndActs() {
		MoreActivity more = chatTab();
		// Saves a longitude,latitude pair before the menu opens, ahead of the merchant summary
		// that is then checked.
		more.saveLngLat("117.0240,36.6700");
		click(more.findViewById(R.id.tv_titlebar_tab_right));
		ListView list = (ListView) more.findViewById(R.id.chat_list);
		waitFor("my followed merchant", () -> list.getChildCount() == 1 && name(list.getChildAt(0)).equals("千佛山洗车店"));
		click(list.getChildAt(0).findViewById(R.id.chat_friends_list_layout));
		ChatMenuActivity menu = next(ChatMenuActivity.class);
		waitFor("the merchant's summary", () -> text(menu, R.id.tv_sellerdetail_name).equals("千佛山洗车店"));
		assertEquals("历下区千佛山路20号", text(menu, R.id.tv_sellerdetail_location));
		assertEquals("营业时间 08:00-20:00", text(menu, R.id.tv_sellerdetail_bushour));

		// The call button starts a dial intent with the merchant's number as a tel: URI.
		click(menu.findViewById(R.id.fl_sellerdetail_call));
		assertEquals("tel:0531-86200005", shadowOf(menu).getNextStartedActivity().getDataString());
		click(menu.findViewById(R.id.fl_sellerdetail_chat));
		// The navigation intent's data carries the merchant's latitude,longitude, the same point
		// the map test checks.
		assertTrue(shadowOf(menu).getNextStartedActivity().getDataString().contains("36.649,117.035"));

		click(menu.findViewById(R.id.c_s_service));
		// The services and events tabs add their list views only when they are opened, so each
		// lookup waits for the view to exist.
		waitFor("the services tab", () -> menu.findViewById(R.id.cv_s_listview) != null);
		ListView services = (ListView) menu.findViewById(R.id.cv_s_listview);
		assertEquals("精致洗车单次", ((TextView) row(services, 0, 2).findViewById(R.id.cv_i_name)).getText().toString());
		click(services.getChildAt(0).findViewById(R.id.cv_i_layout));
		// Tapping a service opens its detail, passing the service id 1 as EXTRA_EVENTID.
		assertEquals("1", shadowOf(menu).getNextStartedActivity().getStringExtra("EXTRA_EVENTID"));
		click(menu.findViewById(R.id.c_s_activity));
		waitFor("the events tab", () -> menu.findViewById(R.id.cv_a_listview1) != null);
		ListView events = (ListView) menu.findViewById(R.id.cv_a_listview1);
		// The second event row shows its price as a bare number, with no currency sign.
		assertEquals("全车打蜡美容", ((TextView) row(events, 1, 2).findViewById(R.id.d_i_name)).getText().toString());
		assertEquals("128", ((TextView) events.getChildAt(1).findViewById(R.id.d_i_price)).getText().toString());
		click(menu.findViewById(R.id.cv_a_call1));
		assertEquals("tel:0531-86200005", shadowOf(menu).getNextStartedActivity().getDataString());
		click(menu.findViewById(R.id.c_s_keyboard));
		// The keyboard button passes the whole merchant object; its id 5 is the merchant used by
		// the chat store keys above.
		assertEquals(5, ((MerchantBean) shadowOf(menu).getNextStartedActivity().getSerializableExtra("EXTRA_OBJECT")).getId());

		click(menu.findViewById(R.id.c_s_detail));
		// The detail tab is shown again first, because the collect button lives on it; the
		// merchant starts out followed, so this tap unfollows it.
		click(menu.findViewById(R.id.fl_sellerdetail_collect));
		waitFor("unfollowed", () -> "取消成功".equals(toast()));
		CollectionActivity mine = Robolectric.buildActivity(CollectionActivity.class).setup().get();
		// The collection list is read only after its loading dialog closes, which means the server
		// has answered; an empty list confirms the unfollow reached the server.
		waitFor("my collection from the server", () -> !mine.mLoadingDialog.isShowing());
		assertEquals(0, ((ListView) mine.findViewById(R.id.coll_list)).getAdapter().getCount());
	}

	@Test
	public void merchantPositionIsShownOnTheMap() {
		ChattingRoomActivity room = chatRoom();
		// The title bar's right view in the chat room opens the merchant's location on a map.
		click(room.getRight());
		SellerLocationActivity map = next(SellerLocationActivity.class);
		assertEquals("千佛山洗车店", text(map, R.id.title_text));
		BaiduMap baiduMap = ((MapView) map.findViewById(R.id.bmapView)).getMap();
		assertEquals(36.649, baiduMap.getMapStatus().target.latitude, 1e-6);
		assertEquals(117.035, baiduMap.getMapStatus().target.longitude, 1e-6);
		// The map's private fields are read directly: exactly one overlay, the merchant's marker,
		// should be on it.
		assertEquals(1, ((List<?>) field(baiduMap, "mOverlays")).size());
		// The user's own position arrives asynchronously, so this waits until location data is set
		// on the map.
		waitFor("my position on the map", () -> field(baiduMap, "mMyLocationData") != null);
	}

	@Test
	public void conversationSettingsClearHistoryAndMute() throws Exception {
		chatRoom();
		ChatDetailDao store = new ChatDetailDao(MyApplication.getInstance().getmHelper());
		// Opening the chat room first fills the local store with at least the two history
		// messages.
		assertTrue(store.getMearchatList("5", "1").size() >= 2);
		// The settings screen is built directly with merchant id 5 as a long extra; a different id
		// or type would clear a different conversation.
		ConversionSettingActivity settings = Robolectric.buildActivity(ConversionSettingActivity.class,
				new Intent().putExtra("MERCHANT_ID", 5L)).setup().get();
		click(settings.findViewById(R.id.clear));
		// Clearing asks for confirmation first; the local rows are deleted only after the dialog's
		// confirm button is tapped.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
		assertEquals(0, store.getMearchatList("5", "1").size());

		click(settings.findViewById(R.id.personal_radio_layout));
		// The do-not-disturb toggle reaches the server; the private mOpenPush flag turning false
		// means pushes are now off.
		waitFor("do-not-disturb on", () -> !(Boolean) field(settings, "mOpenPush"));
		click(settings.findViewById(R.id.titlebar_back));
		// Going back sets result code 1013 for the screen that opened the settings.
		assertEquals(1013, shadowOf(settings).getResultCode());
	}

	@Test
	public void communityPortalLeadsToGymBooking() {
		CommunityActivity community = Robolectric.buildActivity(CommunityActivity.class).setup().get();
		ListView info = ((PullToRefreshListView) community.findViewById(R.id.community_list)).getRefreshableView();
		// Waits both for the adapter to hold the 5 offers and for at least one of them to be laid
		// out below the header rows.
		waitFor("the offers", () -> adapter(info).getCount() == 5 && info.getChildCount() > info.getHeaderViewsCount());
		assertEquals("优惠0", ((TextView) info.getChildAt(info.getHeaderViewsCount()).findViewById(R.id.tv_brand)).getText().toString());
		click(community.findViewById(R.id.news_info));
		// The news tab has no items in the seed, so the list empties and the no-data view is
		// shown.
		assertEquals(0, adapter(info).getCount());
		assertEquals(View.VISIBLE, community.findViewById(R.id.no_data).getVisibility());

		click(community.findViewById(R.id.gym_order));
		GymListActivity gyms = next(GymListActivity.class);
		ListView list = ((PullToRefreshListView) gyms.findViewById(R.id.gym_order_list)).getRefreshableView();
		assertEquals("泉城体育馆", ((TextView) row(list, 0, 2).findViewById(R.id.gym_name)).getText().toString());
		// The second gym row is tapped, so the detail title is that gym's name and not the first
		// row's.
		click(row(list, 1, 2));
		GymDetailActivity gym = next(GymDetailActivity.class);
		assertEquals("历下健身中心", text(gym, R.id.titlebar_title));
		click(gym.findViewById(R.id.gym_order));
		GymOrderActivity order = next(GymOrderActivity.class);
		LinearLayout courts = (LinearLayout) order.findViewById(R.id.ll_fields);
		// Each court is a TextView added to a LinearLayout, with its gym, court name and booking
		// state joined by two spaces.
		waitFor("the courts", () -> courts.getChildCount() == 2);
		assertEquals("泉城体育馆  羽毛球1号场  可预约", ((TextView) courts.getChildAt(0)).getText().toString());
		assertEquals("历下健身中心  篮球场  暂不可预约", ((TextView) courts.getChildAt(1)).getText().toString());
	}

	@Test
	public void bookingDayIsPickedOnTheCalendar() {
		CalenderActivity calendar = Robolectric.buildActivity(CalenderActivity.class).setup().get();
		Calendar today = Calendar.getInstance();
		// Today's cell is looked up on the first page of the calendar; the assertion needs today
		// to be selectable.
		TextView day = calendarDay(calendar, today.get(Calendar.DAY_OF_MONTH));
		assertTrue(day.isClickable());
		click(day);
		// Calendar.MONTH counts from 0, hence the +1; the date is written without zero padding,
		// e.g. 2024-3-5.
		assertEquals(today.get(Calendar.YEAR) + "-" + (today.get(Calendar.MONTH) + 1) + "-" + today.get(Calendar.DAY_OF_MONTH),
				text(calendar, R.id.tv_totalmoney));
	}

	@Test
	public void moveCarStickerIsAppliedForAndDelivered() {
		login("13800000001", "123456");
		SelfCenterActivity me = Robolectric.buildActivity(SelfCenterActivity.class).setup().get();
		click(me.findViewById(R.id.ll_shiftCar));
		MoveCarActivity intro = next(MoveCarActivity.class);
		click(intro.findViewById(R.id.move_car_improve));
		PerfactDataActivity data = next(PerfactDataActivity.class);
		// The phone, plate, brand, model and colour fields are filled before the commit button is
		// tapped.
		type(data, R.id.et_phone, "13800000001");
		type(data, R.id.et_plate_num, "鲁A12345");
		type(data, R.id.et_brand, "大众");
		type(data, R.id.et_car_type, "朗逸");
		type(data, R.id.et_color, "白色");
		click(data.findViewById(R.id.btn_commit));
		EnableSuccessActivity enabled = next(EnableSuccessActivity.class);
		// A successful commit closes both the intro and the data screens, so Back from the success
		// screen does not return to the form.
		assertTrue(intro.isFinishing() && data.isFinishing());

		click(enabled.findViewById(R.id.btn));
		DeliveryAddressActivity address = next(DeliveryAddressActivity.class);
		type(address, R.id.et_name, "王伟");
		click(address.findViewById(R.id.et_province));
		// Confirms the region picker with whatever it selects first; the test checks only that
		// some province was filled in.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
		assertTrue(text(address, R.id.et_province).length() > 0);
		type(address, R.id.et_detail_address, "泉城路1号");
		type(address, R.id.et_phone, "13800000001");
		click(address.findViewById(R.id.btn_commit));
		// The delivery address is sent to the server, and the success notice dialog appears only
		// after the server replies.
		waitFor("the success notice", () -> ShadowDialog.getLatestDialog() instanceof DialogEnableSuccess);
		// The notice's back-home button leads to the home screen.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_back_home));
		next(HomeActivity.class);

		// The server now holds the application: after a new login the sticker shows as applied for.
		login("13800000001", "123456");
		SelfCenterActivity later = Robolectric.buildActivity(SelfCenterActivity.class).setup().get();
		click(later.findViewById(R.id.ll_shiftCar));
		// After logging in again the screen reads the application from the server and shows the
		// already-applied dialog instead of opening the intro.
		assertTrue(ShadowDialog.getLatestDialog() instanceof DialogHasApplyMoveCar);
	}

	@Test
	public void parkingFeesOfMyCarsArePaidOneByOne() {
		login("13800000001", "123456");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		click(home.findViewById(R.id.h_pay));
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals(ParkingFeeActivity.class.getName(), open.getComponent().getClassName());
		ActivityController<ParkingFeeActivity> screen = Robolectric.buildActivity(ParkingFeeActivity.class, open).setup();
		ParkingFeeActivity fees = screen.get();
		ListView list = (ListView) fees.findViewById(R.id.listview);
		// Both of user 1's parked cars are listed; the has-need-pay panel is visible because at
		// least one fee is due.
		View first = row(list, 0, 2);
		assertEquals(View.VISIBLE, fees.findViewById(R.id.ll_has_need_pay).getVisibility());
		assertEquals("鲁A12345", ((TextView) first.findViewById(R.id.tv_plate_num)).getText().toString());
		assertEquals("泉城路停车场", ((TextView) first.findViewById(R.id.parkmer_name)).getText().toString());
		assertEquals("￥15.0", ((TextView) first.findViewById(R.id.tv_car_money)).getText().toString());

		// Selecting the first car sets the total to its fee: one car at 15.0 gives 15.0 and a
		// count of (1) on the settle button.
		click(first.findViewById(R.id.rl_sele_car));
		assertEquals("15.0", text(fees, R.id.tv_sele_total_money));
		assertEquals("结算(1)", text(fees, R.id.btn_settle_accounts));
		click(fees.findViewById(R.id.btn_settle_accounts));
		Intent settle = shadowOf(fees).getNextStartedActivityForResult().intent;
		// FROM 7 tells the pay screen that this payment is a parking fee settled from the fee
		// list.
		assertEquals(7, settle.getIntExtra("FROM", 0));
		assertEquals("鲁A12345", settle.getStringExtra("car_licence"));

		PayAllTypesActivity pay = Robolectric.buildActivity(PayAllTypesActivity.class, settle).setup().get();
		// The pay screen loads the order amount and the balance from the server, so each is waited
		// for rather than read at once.
		waitFor("the fee on the pay screen", () -> text(pay, R.id.tv_order_money).equals("￥15.0"));
		waitFor("my balance on the pay screen", () -> text(pay, R.id.tv_balance).equals("¥  200.0"));
		waitFor("my balance on the pay screen", () -> text(pay, R.id.tv_balance).equals("¥  200.0"));
		// Balance is chosen as the payment method before confirming; 200.0 covers the 15.0 fee.
		click(pay.findViewById(R.id.rl_balance));
		click(pay.findViewById(R.id.pay_confirm_btn));
		next(ParkPayDoneActivity.class);
		// Back on the fee list, the server no longer lists the paid car.
		screen.pause().stop().restart().start().resume();
		// Only the unpaid car, 鲁A6B789, is left, as one row.
		assertEquals("鲁A6B789", ((TextView) row(list, 0, 1).findViewById(R.id.tv_plate_num)).getText().toString());
		// The paid car's selection is gone with it: no other car is settled in its place.
		assertEquals("结算", text(fees, R.id.btn_settle_accounts));
		click(fees.findViewById(R.id.btn_settle_accounts));
		// With nothing selected, settling shows a prompt and starts no payment.
		assertEquals("请选择要结算的车辆", toast());
	}
	@Test
	public void feeOfAnotherPlateIsLookedUpAndPaid() {
		ParkingFeeActivity fees = feeScreen();
		click(fees.findViewById(R.id.btn_pay_for_others_has));
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.et_plate_num)).setText(" 鲁b66666 ");
		click(dialog.findViewById(R.id.btn_confirm));
		ParkingDetailActivity detail = next(ParkingDetailActivity.class);
		assertEquals("大明湖停车场", text(detail, R.id.merName));
		assertEquals("车辆  鲁B66666", text(detail, R.id.carNum));
		assertEquals("￥6.0", text(detail, R.id.tv_totalmoney));
		click(detail.findViewById(R.id.pay));
		ShadowActivity.IntentForResult pay = shadowOf(detail).getNextStartedActivityForResult();
		// 1027 is the request code the detail screen uses to start the pay screen for another
		// plate.
		assertEquals(1027, pay.requestCode);
		assertEquals("鲁B66666", pay.intent.getStringExtra("car_licence"));
	}

	@Test
	public void garageListsAddsChecksAndDeletesCars() {
		ParkingFeeActivity fees = feeScreen();
		click(fees.findViewById(R.id.ll_my_garage_has));
		MyGarageActivity garage = next(MyGarageActivity.class);
		LinearLayout cars = (LinearLayout) garage.findViewById(R.id.ll_cars);
		// Cars are added to a LinearLayout one child per car, not to a ListView, so they are
		// counted as children.
		waitFor("my two cars", () -> cars.getChildCount() == 2);

		click(garage.findViewById(R.id.titlebar_right));
		// The add-car screen is started for a result, so the garage reloads its list only when
		// that result is passed back.
		Intent add = shadowOf(garage).getNextStartedActivityForResult().intent;
		AddCarActivity addCar = Robolectric.buildActivity(AddCarActivity.class, add).setup().get();
		((TextView) addCar.findViewById(R.id.et_plate_num)).setText("鲁c12345");
		click(addCar.findViewById(R.id.btn_confirm));
		waitFor("the car added", addCar::isFinishing);
		// Robolectric does not deliver one built activity's result to another, so the add screen's
		// result code is handed to the garage by hand.
		shadowOf(garage).receiveResult(add, shadowOf(addCar).getResultCode(), null);
		waitFor("the list reloaded", () -> cars.getChildCount() == 3);
		// The new car is appended as the third child, its plate upper-cased.
		assertEquals("鲁C12345", ((TextView) cars.getChildAt(2).findViewById(R.id.tv_name)).getText().toString());

		// Tapping a car asks the server whether its plate has a fee due; the seed's first car does
		// and the new car does not, so the two toasts differ.
		click(cars.getChildAt(0));
		waitFor("the fee check", () -> "该车牌号码有需要支付的停车费用哟哟哟".equals(toast()));
		click(cars.getChildAt(2));
		waitFor("the fee check", () -> "该车牌号码暂时无需要支付的停车费用".equals(toast()));

		// Deleting asks for confirmation; the row disappears only after the server confirms.
		click(cars.getChildAt(2).findViewById(R.id.rl_delete));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
		waitFor("the car deleted", () -> cars.getChildCount() == 2);
		// A freshly built garage screen also shows two cars, so the deletion was stored on the
		// server and not only removed from the screen.
		LinearLayout reloaded = (LinearLayout) Robolectric.buildActivity(MyGarageActivity.class).setup().get()
				.findViewById(R.id.ll_cars);
		waitFor("the server's list", () -> reloaded.getChildCount() == 2);
	}

	@Test
	public void paymentHistoryListsPaidFees() {
		ParkingFeeActivity fees = feeScreen();
		click(fees.findViewById(R.id.paymentInfo_has));
		ParkRecordListActivity records = next(ParkRecordListActivity.class);
		PullToRefreshListView pull = (PullToRefreshListView) records.findViewById(R.id.listview);
		View first = row(pull.getRefreshableView(), 0, 1);
		assertEquals("大明湖停车场", ((TextView) first.findViewById(R.id.merchant_name)).getText().toString());
		// The record shows the parking duration in hours and minutes next to the fee paid.
		assertEquals("时长:2小时10分钟", ((TextView) first.findViewById(R.id.tv_ordertype)).getText().toString());
		assertEquals("￥12.0", ((TextView) first.findViewById(R.id.parkingmoney)).getText().toString());
	}

	@Test
	public void severalParkedCarsAreSettledAtOnce() {
		login("13800000001", "123456");
		ParkPayActivity park = Robolectric.buildActivity(ParkPayActivity.class).setup().get();
		ExpandableListView lots = ((PullToRefreshExpandableListView) park.findViewById(R.id.listview)).getRefreshableView();
		// Two lots, each expanded with its car: 泉城路停车场 鲁A12345, 黑虎泉停车场 鲁A6B789.
		waitFor("the lots and cars", () -> lots.getChildCount() == 4);
		assertEquals("黑虎泉停车场", ((TextView) lots.getChildAt(2).findViewById(R.id.tv_merchant_name)).getText().toString());
		assertEquals("¥ 8.0", ((TextView) lots.getChildAt(3).findViewById(R.id.tv_car_money)).getText().toString());
		// Select-all takes both cars: 15.0 + 8.0 = 23.0, with the count (2) on the settle button.
		click(park.findViewById(R.id.ll_sele_all));
		assertEquals("23.0", text(park, R.id.tv_sele_total_money));
		assertEquals("结算(2)", text(park, R.id.btn_settle_accounts));
		click(park.findViewById(R.id.btn_settle_accounts));
		// Both cars go into one order: the amount is the sum, and the plates are joined with a
		// comma in the order they are listed.
		Intent settle = started(PayAllTypesActivity.class);
		OrderBean order = (OrderBean) settle.getSerializableExtra("ORDER_INFO");
		assertEquals(23.0, order.getMoney(), 0);
		assertEquals("鲁A12345,鲁A6B789", order.getCar_num());
		PayAllTypesActivity pay = Robolectric.buildActivity(PayAllTypesActivity.class, settle).setup().get();
		waitFor("both fees on the pay screen", () -> text(pay, R.id.tv_order_money).equals("￥23.0"));
		waitFor("my balance on the pay screen", () -> text(pay, R.id.tv_balance).equals("¥  200.0"));
		click(pay.findViewById(R.id.rl_balance));
		click(pay.findViewById(R.id.pay_confirm_btn));
		next(ParkPayDoneActivity.class);
		// A new park-pay screen queries the server again; the no-need-pay view being visible means
		// both fees were paid.
		View none = Robolectric.buildActivity(ParkPayActivity.class).setup().get().findViewById(R.id.ll_no_need_pay);
		waitFor("no car left to pay for", () -> none.getVisibility() == View.VISIBLE);
		assertNoUnpaidFeeOrder();
	}

	@Test
	public void aParkedCarsFeeIsPaidFromItsRow() {
		login("13800000001", "123456");
		ParkPayActivity park = Robolectric.buildActivity(ParkPayActivity.class).setup().get();
		ExpandableListView lots = ((PullToRefreshExpandableListView) park.findViewById(R.id.listview)).getRefreshableView();
		waitFor("the lots and cars", () -> lots.getChildCount() == 4);
		// Child 1 is the first lot's car row, so its detail shows that lot and its plate.
		click(lots.getChildAt(1));
		PayDetailActivity detail = next(PayDetailActivity.class);
		assertEquals("泉城路停车场", text(detail, R.id.tv_merchant_name));
		assertEquals("车辆  鲁A12345", text(detail, R.id.tv_plate_num));
		assertEquals("¥ 15.00", text(detail, R.id.tv_total_money));

		click(detail.findViewById(R.id.btn_pay));
		Intent one = started(PayAllTypesActivity.class);
		// The detail screen creates the order in a background task; waiting for it to finish gives
		// the task time to start a second pay screen if it were going to.
		waitFor("the order task", () -> ((AsyncTask<?, ?, ?>) field(detail, "mInitOrderTask")).getStatus() == AsyncTask.Status.FINISHED);
		// started has already taken the one pay screen intent, so any further started activity
		// here would be a duplicate.
		assertNull("a second pay screen", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		PayAllTypesActivity pay = Robolectric.buildActivity(PayAllTypesActivity.class, one).setup().get();
		waitFor("the fee on the pay screen", () -> text(pay, R.id.tv_order_money).equals("￥15.0"));
		waitFor("my balance on the pay screen", () -> text(pay, R.id.tv_balance).equals("¥  200.0"));
		click(pay.findViewById(R.id.rl_balance));
		click(pay.findViewById(R.id.pay_confirm_btn));
		next(ParkPayDoneActivity.class);
		assertNoUnpaidFeeOrder();
	}

	/** The server holds no parking-fee order left unpaid (status 7) beside the paid one. */
	static void assertNoUnpaidFeeOrder() {
		for (Map<String, Object> o : held("orders")) {
			// A held order fails the check only when it is both a parking-fee order (type 5) and
			// still unpaid (status 7).
			assertFalse("unpaid " + o, num(o.get("order_type")) == 5 && num(o.get("status")) == 7);
		}
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** The cell of this month's day on the calendar's first page. */
	static TextView calendarDay(CalenderActivity calendar, int day) {
		// The calendar page is reached by position: the ViewPager is the first child of the
		// vp_calender container, and the month grid is the pager's first page.
		GridView month = (GridView) ((ViewPager) ((ViewGroup) calendar.findViewById(R.id.vp_calender)).getChildAt(0)).getChildAt(0);
		// Every month has at least 28 days, so more than 27 cells means the grid has been laid
		// out.
		waitFor("the month's days", () -> month.getChildCount() > 27);
		// Cells are matched by their text, so the first cell showing the day number wins.
		for (int i = 0; i < month.getChildCount(); i++) {
			TextView cell = (TextView) month.getChildAt(i).findViewById(R.id.select_city);
			if (cell.getText().toString().equals(String.valueOf(day))) {
				return cell;
			}
		}
		// Reached when no cell shows the requested day number, for example before the grid holds
		// the whole month.
		throw new AssertionError("no day " + day);
	}

	/** Logged in as user 1, on the chat tab of the "more" screen, its chats listed. */
	private static MoreActivity chatTab() {
		login("13800000001", "123456");
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		click(more.findViewById(R.id.ll_more_chat));
		ListView list = (ListView) more.findViewById(R.id.chat_list);
		// Waits until both chats are laid out with 千佛山洗车店 first, so the callers can tap child 0
		// right away.
		waitFor("my chats", () -> list.getChildCount() == 2 && name(list.getChildAt(0)).equals("千佛山洗车店"));
		return more;
	}

	/** The chat room with 千佛山洗车店, opened from its row on the chat tab, its history loaded. */
	static ChattingRoomActivity chatRoom() {
		MoreActivity more = chatTab();
		// Opens the chat with 千佛山洗车店, the first row, which is merchant 5 in the local store keys
		// used by the tests.
		click(((ListView) more.findViewById(R.id.chat_list)).getChildAt(0).findViewById(R.id.chat_friends_list_layout));
		ChattingRoomActivity room = next(ChattingRoomActivity.class);
		// Two messages are the seed's history, so the room is returned only once both have loaded.
		waitFor("the history", () -> messages(room).size() >= 2);
		return room;
	}

	@SuppressWarnings("unchecked")
	private static List<ChatDetailBean> messages(ChattingRoomActivity room) {
		// Reads the room's private display list itself, so callers see later updates to it.
		return (List<ChatDetailBean>) field(room, "mCurDisplayChatData");
	}

	private static String name(View row) {
		return ((TextView) row.findViewById(R.id.chat_friend_list_name_tv)).getText().toString();
	}

	/** Logged in as the seed's user 1, on the fee screen (opened from the home screen's pay button). */
	private static ParkingFeeActivity feeScreen() {
		login("13800000001", "123456");
		// The fee screen is opened through the home screen's pay button rather than built
		// directly, so it gets the intent the home screen sends.
		click(Robolectric.buildActivity(HomeActivity.class).setup().get().findViewById(R.id.h_pay));
		ParkingFeeActivity fees = next(ParkingFeeActivity.class);
		// Both of user 1's unpaid parked cars must be on screen before the caller acts on the
		// list.
		waitFor("my parked cars", () -> ((ListView) fees.findViewById(R.id.listview)).getChildCount() == 2);
		return fees;
	}
}
