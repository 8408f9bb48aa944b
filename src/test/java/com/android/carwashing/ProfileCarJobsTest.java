/*
 * Walks the profile, settings, my-cars and car-care screens under Robolectric, starting screens
 * through the support class's open and next. Where a job changes data, the test also checks what
 * the test server holds, read with held from its users, cars, feedbacks and requests tables, or
 * what the app stored in prefs. Screens started for a result are built from the asked intent, and
 * their results are answered back by hand. Private fields are read by reflection so a test can
 * wait until a screen has loaded before tapping it. Map screens are moved by setting the map
 * status directly.
 */
package com.android.carwashing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.carwashing.activity.ParkingBookActivity;
import com.android.carwashing.activity.ResetPasswordActivity;
import com.android.carwashing.activity.map.HomeActivity;
import com.android.carwashing.activity.map.SelectPositionActivity;
import com.android.carwashing.activity.more.CarServiceActivity;
import com.android.carwashing.activity.more.EventMerchantListActivity;
import com.android.carwashing.activity.more.my.AboutUsActivity;
import com.android.carwashing.activity.more.my.AccidentHandleActivity;
import com.android.carwashing.activity.more.my.CarArrangeActivity;
import com.android.carwashing.activity.more.my.CarEditActivity;
import com.android.carwashing.activity.more.my.CarSelectActivity;
import com.android.carwashing.activity.more.my.ExaminationActivity;
import com.android.carwashing.activity.more.my.ExaminationInfoActivity;
import com.android.carwashing.activity.more.my.IllegalActivity;
import com.android.carwashing.activity.more.my.InsuranceActivity;
import com.android.carwashing.activity.more.my.InsuranceSettingActivity;
import com.android.carwashing.activity.more.my.MaintainInfoActivity;
import com.android.carwashing.activity.more.my.NameModifyActivity;
import com.android.carwashing.activity.more.my.OrderOkActivity;
import com.android.carwashing.activity.more.my.PersonalSetActivity;
import com.android.carwashing.activity.more.my.RepairActivity;
import com.android.carwashing.activity.more.my.RepairLocationActivity;
import com.android.carwashing.activity.more.my.RescueActivity;
import com.android.carwashing.activity.more.my.SelfCenterActivity;
import com.android.carwashing.activity.more.my.SuggestionActivity;
import com.android.carwashing.activity.more.my.UserProfileActivity;
import com.android.carwashing.activity.more.my.WeizDetailActivity;
import com.android.carwashing.activity.more.my.WeizSearchActivity;
import com.android.carwashing.activity.moveCar.MoveCarActivity;
import com.android.carwashing.common.Setting;
import com.android.carwashing.netdata.bean.CarBean;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.valterex.renwoxing.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** Jobs of the profile, settings, my cars and car-care bookings (jobs-3 J3.03-J3.11, J3.26-J3.36, J3.44). */
public class ProfileCarJobsTest extends ProfileCarTestSupport {

	/**
	 * Sent as the LATLNG extra with the longitude first; the chosen place later uses latitude
	 * 36.677 and longitude 117.033.
	 */
	private static final String LATLNG = "117.024,36.67";

	/**
	 * The gallery choice feeds photoFromGallery, whose returned cropped file must match byte for
	 * byte what the server stored under the user's new portrait path. The preference holds a URL
	 * ending in that same path.
	 */
	@Test
	public void changeAvatar() throws Exception {
		login("13800000001", "123456");
		UserProfileActivity profile = open(UserProfileActivity.class, new Intent());
		click(profile, R.id.fl_userprofile_portrait);
		ShadowDialog.getLatestDialog().findViewById(R.id.gallery).performClick();
		File cut = photoFromGallery(profile, true);

		assertEquals("修改头像成功", toast());
		String portrait = (String) held("users", "id", 1).get("portrait_url");
		assertTrue(prefs().getString("PREF_KEY_PORTRAIT_URL", "").endsWith(portrait));
		assertArrayEquals(Files.readAllBytes(cut.toPath()), uploaded(portrait));
	}

	@SuppressWarnings("unchecked")
	private static byte[] uploaded(String path) {
		// Reaches the server's stored files through its mStore and mFiles fields by reflection; a
		// path never uploaded gives null.
		return ((Map<String, byte[]>) field(field(server, "mStore"), "mFiles")).get(path);
	}

	/**
	 * Each name is changed on NameModifyActivity and its result is answered back to the profile.
	 * The nickname is also stored in preferences, and the real name on the server's user row.
	 */
	@Test
	public void changeNicknameAndRealName() throws Exception {
		login("13800000001", "123456");
		UserProfileActivity profile = open(UserProfileActivity.class, new Intent());
		assertEquals("小王", text(profile, R.id.tv_userprofile_nickname));
		rename(profile, R.id.ll_userprofile_nickname, "老王");
		rename(profile, R.id.ll_userprofile_realname, "王大伟");

		assertEquals("老王", text(profile, R.id.tv_userprofile_nickname));
		assertEquals("王大伟", text(profile, R.id.tv_userprofile_realname));
		assertEquals("老王", prefs().getString("PREF_KEY_NICK_NAME", ""));
		assertEquals("王大伟", held("users", "id", 1).get("real_name"));
	}

	private static void rename(UserProfileActivity profile, int row, String name) {
		// The row tap starts NameModifyActivity for a result. The screen is built from that
		// intent, the test waits until saving closes it, and its result is delivered to the
		// profile so the shown text updates.
		click(profile, row);
		IntentForResult asked = asked(profile);
		NameModifyActivity modify = open(NameModifyActivity.class, asked.intent);
		type(modify, R.id.et_namemodify, name);
		click(modify, R.id.btn_namemodify_save);
		waitFor("the name saved", modify::isFinishing);
		answer(profile, asked, modify);
	}

	/**
	 * Both toggles are flipped and then flipped back. The stored push flag is inverted, with 1
	 * meaning push is off, both in preferences and on the server.
	 */
	@Test
	public void settingsPushAndPasswordFreePayment() {
		login("13800000001", "123456");
		PersonalSetActivity settings = open(PersonalSetActivity.class, new Intent());
		ToggleButton push = (ToggleButton) settings.findViewById(R.id.Tog_push);
		ToggleButton pay = (ToggleButton) settings.findViewById(R.id.Tog_pay);
		assertTrue(push.isChecked() && !pay.isChecked());

		push.performClick();
		pay.performClick();
		// Each wait's default is the opposite of the wanted value, so a missing preference cannot
		// pass.
		waitFor("push off, password-free payment on", () -> prefs().getInt("PREF_KEY_IS_RECEIVE_PUSH", 0) == 1
				&& prefs().getBoolean("PREF_KEY_CREDITPAY", false));
		assertEquals(1, num(held("users", "id", 1).get("is_receive_push")), 0);
		assertEquals(true, held("users", "id", 1).get("credit_pay"));

		push.performClick();
		pay.performClick();
		waitFor("push on, password-free payment off", () -> prefs().getInt("PREF_KEY_IS_RECEIVE_PUSH", 1) == 0
				&& !prefs().getBoolean("PREF_KEY_CREDITPAY", true));
		assertEquals(0, num(held("users", "id", 1).get("is_receive_push")), 0);
		assertEquals(false, held("users", "id", 1).get("credit_pay"));
	}

	@Test
	public void settingsClearCacheHotlinePasswordAndLogOut() throws Exception {
		login("13800000001", "123456");
		// A 2048-byte file in the picture folder makes the cache size non-zero before the settings
		// screen is opened.
		File cached = new File(Setting.PIC_PATH, "cached.jpg");
		FileOutputStream out = new FileOutputStream(cached);
		out.write(new byte[2048]);
		out.close();
		PersonalSetActivity settings = open(PersonalSetActivity.class, new Intent());
		assertFalse(text(settings, R.id.personal_cache).equals("0.00B"));
		click(settings, R.id.personal_clear_cache);
		// Clearing asks for confirmation first; the confirm must both reset the shown size and
		// delete the file.
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		assertEquals("0.00B", text(settings, R.id.personal_cache));
		assertFalse(cached.exists());

		click(settings, R.id.personal_call);
		Intent dial = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL + " tel:400-000-0000", dial.getAction() + " " + dial.getDataString());
		click(settings, R.id.personal_modify_pwd);
		assertEquals(ResetPasswordActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

		click(settings, R.id.logout_btn);
		assertEquals(HomeActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		assertTrue(settings.isFinishing());
		// The defaults are the opposites of the expected values, so a missing key fails: both
		// login flags must be stored as false and the user id as 0.
		assertFalse(prefs().getBoolean("PREF_IS_LOGIN", true) || prefs().getBoolean("PREF_KEY_AUTO_LOGIN", true));
		assertEquals(0, prefs().getLong("PREF_KEY_ID", -1));
	}

	/**
	 * Runs without logging in. The wait needs the latest dialog to contain the version view, so a
	 * different dialog shown first does not end it.
	 */
	@Test
	public void aboutUsFindsTheNewerVersion() {
		click(open(PersonalSetActivity.class, new Intent()), R.id.personal_aboutus);
		AboutUsActivity about = next(AboutUsActivity.class);
		assertEquals("Version 1.0", text(about, R.id.tv_version));
		click(about, R.id.btn_aboutus_update);
		waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.tv_find_new_version) != null);
		Dialog update = ShadowDialog.getLatestDialog();
		assertEquals("发现新版本  V1.1", ((TextView) update.findViewById(R.id.tv_find_new_version)).getText().toString());
		assertTrue(((TextView) update.findViewById(R.id.tv_version_content)).getText().toString().contains("修复已知问题"));
	}

	@Test
	public void sendFeedback() {
		login("13800000001", "123456");
		click(open(PersonalSetActivity.class, new Intent()), R.id.personal_advice);
		SuggestionActivity suggestion = next(SuggestionActivity.class);
		type(suggestion, R.id.et_suggestion_content, "希望增加夜间洗车");
		click(suggestion, R.id.btn_suggestion_commit);
		waitFor("the feedback sent", suggestion::isFinishing);
		assertEquals("提交意见反馈成功", toast());
		// The feedback row holding this text must belong to user 1, the account logged in.
		assertEquals(1, num(held("feedbacks", "content", "希望增加夜间洗车").get("user_id")), 0);
	}

	/**
	 * The second row is built with getView and its select control tapped. Afterwards the screen's
	 * own list and the server both mark that car as the default and the other car as not.
	 */
	@Test
	public void myCarsListAndDefault() {
		login("13800000001", "123456");
		CarArrangeActivity arrange = open(CarArrangeActivity.class, new Intent());
		ListView list = listOf(arrange, R.id.car_arrange_listview);
		waitFor("my cars", () -> list.getAdapter().getCount() == 2);
		View second = list.getAdapter().getView(1, null, list);
		assertEquals("鲁A6B789", ((TextView) second.findViewById(R.id.carNum)).getText().toString());
		second.findViewById(R.id.select).performClick();

		waitFor("the new default", () -> cars(arrange).get(1).getIs_default() == 1);
		assertEquals(0, cars(arrange).get(0).getIs_default());
		assertEquals(1, num(held("cars", "car_licence", "鲁A6B789").get("is_default")), 0);
		assertEquals(0, num(held("cars", "car_licence", "鲁A12345").get("is_default")), 0);
	}

	@SuppressWarnings("unchecked")
	private static List<CarBean> cars(Activity screen) {
		return (List<CarBean>) field(screen, "list");
	}

	@Test
	public void addEditAndDeleteACar() throws Exception {
		login("13800000001", "123456");
		// The controller is kept so the list screen can be paused and resumed between the add,
		// edit and delete steps.
		ActivityController<CarArrangeActivity> arranging = Robolectric.buildActivity(CarArrangeActivity.class).setup();
		CarArrangeActivity arrange = arranging.get();
		waitFor("my cars", () -> cars(arrange).size() == 2);
		click(arrange, R.id.titlebar_right_text);
		CarEditActivity add = open(CarEditActivity.class, asked(arrange).intent);
		pick(add, R.id.shortname, "京");
		// The province 京, the letter typed as lowercase b and the digits 12345 are stored together
		// as the licence 京B12345.
		type(add, R.id.et_first, "b");
		type(add, R.id.et_carNum, "12345");
		pick(add, R.id.ll_brand, "大众");
		pick(add, R.id.ll_diamond, "速腾");
		pick(add, R.id.ll_specs, "2019款 280TSI 舒适型");
		type(add, R.id.distance, "8000");
		type(add, R.id.engine_num, "EA8881");
		click(add, R.id.save);
		waitFor("the car added", add::isFinishing);
		assertEquals("添加成功", toast());
		Map<String, Object> car = held("cars", "car_licence", "京B12345");
		// Brand, series and type come from the pickers and the engine number from its field; all
		// four must reach the server's car row.
		assertEquals("大众 速腾 2019款 280TSI 舒适型 EA8881",
				car.get("car_brand") + " " + car.get("car_series") + " " + car.get("car_type") + " " + car.get("engineNo"));

		// back on the list, which is fetched again; the user opens the new car and changes its mileage
		arranging.pause().resume();
		waitFor("the added car listed", () -> cars(arrange).size() == 3);
		// Position 2 is the third row, where the added car follows the account's two cars.
		listOf(arrange, R.id.car_arrange_listview).performItemClick(null, 2, 2);
		CarEditActivity edit = next(CarEditActivity.class);
		assertEquals("京", text(edit, R.id.shortname));
		type(edit, R.id.distance, "9000");
		click(edit, R.id.save);
		waitFor("the car changed", edit::isFinishing);
		assertEquals("修改成功!", toast());
		assertEquals(9000, num(held("cars", "car_licence", "京B12345").get("mileage")), 0);

		arranging.pause().resume();
		listOf(arrange, R.id.car_arrange_listview).performItemClick(null, 2, 2);
		CarEditActivity delete = next(CarEditActivity.class);
		// On an existing car the title-bar text starts deletion, which asks for confirmation
		// before the car is removed.
		click(delete, R.id.titlebar_right_text);
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		waitFor("the car deleted", delete::isFinishing);
		assertEquals("删除成功!", toast());
		assertNull(held("cars", "car_licence", "京B12345"));
		arranging.pause().resume();
		waitFor("two cars again", () -> cars(arrange).size() == 2);
	}

	/**
	 * Each service picks a car its own way. CarSelectActivity for maintenance leads to the
	 * merchant list with event type 2. For violations it returns to IllegalActivity, showing the
	 * plate without its first two characters, so 鲁A6B789 appears as 6B789. The booking screen
	 * picks from a dialog.
	 */
	@Test
	public void chooseOneOfMyCarsForAService() {
		login("13800000001", "123456");
		CarSelectActivity forMaintenance = open(CarSelectActivity.class,
				new Intent().putExtra("TYPE", "MAINTAININFO").putExtra("LATLNG", LATLNG));
		tapRow(listOf(forMaintenance, R.id.carList), "鲁A12345");
		click(forMaintenance, R.id.btn_ok);
		assertEquals(2, next(EventMerchantListActivity.class).getIntent().getIntExtra("EVENT_TYPE", 0));

		click(open(IllegalActivity.class, new Intent()), R.id.titlebar_right_text);
		CarSelectActivity forViolations = next(CarSelectActivity.class);
		tapRow(listOf(forViolations, R.id.carList), "鲁A6B789");
		click(forViolations, R.id.btn_ok);
		IllegalActivity chosen = next(IllegalActivity.class);
		assertEquals("6B789 卡罗拉", text(chosen, R.id.et_carNum) + " " + text(chosen, R.id.tv_diamond));
		assertEquals(View.VISIBLE, chosen.findViewById(R.id.illegal_content).getVisibility());

		ParkingBookActivity book = parkingBooking();
		click(book, R.id.park_book_modify);
		Dialog cars = ShadowDialog.getLatestDialog();
		ListView rows = (ListView) cars.findViewById(R.id.c_d_listview);
		// Row 1 of the car dialog is the second car; it is tapped through its layout before
		// confirming.
		rows.getAdapter().getView(1, null, rows).findViewById(R.id.c_i_layout).performClick();
		cars.findViewById(R.id.btn_confirm).performClick();
		assertEquals("鲁A6B789", text(book, R.id.tv_carnum));
	}

	/** The parking reservation screen, once it shows my default car. */
	static ParkingBookActivity parkingBooking() {
		ParkingBookActivity book = open(ParkingBookActivity.class,
				new Intent().putExtra("EXTRA_MERCHANTID", 1L).putExtra("ORDER_TYPE", 1));
		// Waits until mResult is set and the default car shows, so both the lot and the car list
		// have loaded.
		waitFor("the lot and my cars", () -> field(book, "mResult") != null && "鲁A12345".equals(text(book, R.id.tv_carnum)));
		return book;
	}

	/**
	 * The third account has no car, so the maintenance entry shows a prompt to add one. The second
	 * account's car lacks details, so choosing it warns and opens MaintainInfoActivity, showing
	 * the plate without its first two characters.
	 */
	@Test
	public void bookMaintenance() throws Exception {
		login("13800000003", "888888"); // no car in the garage
		CarServiceActivity hub = open(CarServiceActivity.class, new Intent().putExtra("LATLNG", LATLNG));
		// mMyCarsTask becoming null marks the car request as done before the maintain tap.
		waitFor("my cars asked", () -> field(hub, "mMyCarsTask") == null);
		click(hub, R.id.maintain);
		MaintainInfoActivity empty = next(MaintainInfoActivity.class);
		assertEquals("您的车库中暂无车辆，请添加!", toast());
		assertEquals("请先添加您的爱车", text(empty, R.id.tipInfo));

		login("13800000002", "abc123");
		CarSelectActivity select = open(CarSelectActivity.class,
				new Intent().putExtra("TYPE", "MAINTAININFO").putExtra("LATLNG", LATLNG));
		tapRow(listOf(select, R.id.carList), "鲁A88888");
		click(select, R.id.btn_ok);
		assertEquals("请完善车辆信息!", toast());
		MaintainInfoActivity maintain = next(MaintainInfoActivity.class);
		assertEquals("88888 A4L", text(maintain, R.id.et_carNum) + " " + text(maintain, R.id.tv_diamond));
		pick(maintain, R.id.ll_brand, "奥迪");
		pick(maintain, R.id.ll_diamond, "A4L");
		pick(maintain, R.id.ll_specs, "2020款 40TFSI 时尚型");
		type(maintain, R.id.distance, "8800");
		// The commit waits for carList to be filled, so the submission has the account's cars.
		waitFor("my cars loaded", () -> !((List<?>) field(maintain, "carList")).isEmpty());
		click(maintain, R.id.btn_commit);

		assertEquals(2, next(EventMerchantListActivity.class).getIntent().getIntExtra("EVENT_TYPE", 0));
		assertEquals("请求成功", toast());
		Map<String, Object> booked = held("requests", "kind", "Maintenance");
		assertEquals("鲁A88888", booked.get("carLicence"));
		assertEquals(8800, num(booked.get("mileage")), 0);
		// The mileage on car 3 is polled rather than read once, because the car update may be
		// stored after the request row.
		waitFor("the car's new mileage", () -> num(held("cars", "id", 3).get("mileage")) == 8800);
		assertEquals("2020款 40TFSI 时尚型", held("cars", "id", 3).get("car_type"));
	}

	/** The car-services hub as the home screen opens it, once it holds my default car. */
	private static CarServiceActivity carServices() {
		CarServiceActivity hub = open(CarServiceActivity.class, new Intent().putExtra("LATLNG", LATLNG));
		waitFor("the default car", () -> field(hub, "carBean") != null);
		return hub;
	}

	/**
	 * The engine number is filled in from the default car, and submitting stores a request with
	 * that car's licence. The records screen then lists two violations for plate 鲁A25789, with the
	 * first fine shown as 罚款：￥300.0.
	 */
	@Test
	public void registerACarForViolationsAndSeeItsRecords() {
		login("13800000001", "123456");
		click(carServices(), R.id.illegal);
		IllegalActivity illegal = next(IllegalActivity.class);
		click(illegal, R.id.ibnt_ok);
		assertEquals(View.VISIBLE, illegal.findViewById(R.id.illegal_content).getVisibility());
		assertEquals("E12345", text(illegal, R.id.engine_num));
		waitFor("my cars loaded", () -> !((List<?>) field(illegal, "carList")).isEmpty());
		click(illegal, R.id.btn_commit);
		next(OrderOkActivity.class);
		assertEquals("提交成功", toast());
		assertEquals("鲁A12345", held("requests").get(0).get("carLicence"));

		click(open(WeizSearchActivity.class, new Intent()), R.id.goto_wz_detail);
		WeizDetailActivity records = next(WeizDetailActivity.class);
		assertEquals("鲁A25789", text(records, R.id.titlebar_title));
		ListView rows = listOf(records, R.id.weiz_list);
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("罚款：￥300.0", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.weiz_fine)).getText().toString());
	}

	/**
	 * Tapping the order tab moves the pager to page 1. The page's own order button is looked up
	 * under the pager, since it shares the tab's id, and it opens the form.
	 */
	@Test
	public void bookTheAnnualInspection() {
		login("13800000001", "123456");
		click(carServices(), R.id.examination);
		ExaminationActivity examination = next(ExaminationActivity.class);
		click(examination, R.id.examination_order);
		ViewPager pages = (ViewPager) examination.findViewById(R.id.vp_content);
		assertEquals(1, pages.getCurrentItem());
		// Waited for, as the page's views may not exist yet right after the tab tap.
		waitFor("the order page", () -> pages.findViewById(R.id.examination_order) != null);
		pages.findViewById(R.id.examination_order).performClick();
		ExaminationInfoActivity info = next(ExaminationInfoActivity.class);
		assertEquals("小王 2027-03-01", text(info, R.id.name) + " " + text(info, R.id.date));
		click(info, R.id.date);
		ShadowDialog.getLatestDialog().findViewById(R.id.d_d_confirm).performClick();
		// Tomorrow is now plus 86,400,000 ms, formatted as yyyy-MM-dd in the default time zone,
		// matching what the date dialog's confirm sets.
		String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
		assertEquals(tomorrow, text(info, R.id.date));
		click(info, R.id.btn_comm);

		next(OrderOkActivity.class);
		Map<String, Object> censor = held("requests", "kind", "Censor");
		assertEquals("鲁A12345 13800000001 " + tomorrow, censor.get("licence") + " " + censor.get("phone") + " " + censor.get("censorTime"));
	}

	/**
	 * The repair form shows the located address until another place is chosen. The stored request
	 * holds the chosen address, the remark and a mileage of 35000, which the test never types.
	 */
	@Test
	public void bookARepair() {
		login("13800000001", "123456");
		click(carServices(), R.id.repair);
		RepairActivity repair = next(RepairActivity.class);
		waitFor("the located address", () -> text(repair, R.id.location).equals("济南市历下区泉城路1号"));
		click(repair, R.id.modify);
		IntentForResult asked = asked(repair);
		RepairLocationActivity place = open(RepairLocationActivity.class, asked.intent);
		choosePlace(place);
		answer(repair, asked, place);
		assertEquals("济南市历下区明湖东路9号", text(repair, R.id.location));
		type(repair, R.id.remark, "刹车异响");
		click(repair, R.id.btn_ok);

		next(OrderOkActivity.class);
		Map<String, Object> order = held("requests", "kind", "Repair");
		assertEquals("鲁A12345 济南市历下区明湖东路9号 刹车异响",
				order.get("carLicence") + " " + order.get("location") + " " + order.get("remark"));
		assertEquals(35000, num(order.get("mileage")), 0);
	}

	/** Drags the place picker's map to 大明湖 (the map renderer is a device) and confirms that place. */
	private static void choosePlace(RepairLocationActivity place) {
		// mCurLatLng set means the screen has located itself. Moving the map status to the chosen
		// point makes the screen show that point's address, and the title-bar tap confirms it.
		// SelectPositionActivity is passed here as well, so it is a subtype of
		// RepairLocationActivity.
		waitFor("the located map", () -> field(place, "mCurLatLng") != null);
		((BaiduMap) field(place, "mBaiduMap")).setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(36.6770, 117.0330)));
		waitFor("the place's address", () -> text(place, R.id.tv_location).equals("济南市历下区明湖东路9号"));
		click(place, R.id.titlebar_right);
	}

	/**
	 * The rescue screen is built from its started intent with a kept controller, so it can be torn
	 * down once it finishes. The confirm dialog names the chosen address. Confirming dials the
	 * rescue line and reports the address and longitude, which is polled because the report is
	 * stored afterwards.
	 */
	@Test
	public void callRoadRescue() {
		login("13800000001", "123456");
		CarServiceActivity hub = carServices();
		click(hub, R.id.rescue);
		ActivityController<RescueActivity> rescuing = Robolectric.buildActivity(RescueActivity.class,
				shadowOf(hub).getNextStartedActivity()).setup();
		RescueActivity rescue = rescuing.get();
		waitFor("the located address", () -> text(rescue, R.id.tv_rescue_location).equals("济南市历下区泉城路1号"));
		click(rescue, R.id.tv_rescue_modify);
		IntentForResult asked = asked(rescue);
		SelectPositionActivity place = open(SelectPositionActivity.class, asked.intent);
		choosePlace(place);
		answer(rescue, asked, place);
		click(rescue, R.id.rl_call_rescue);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("您所在的位置：济南市历下区明湖东路9号信息已上报任我行救援中心。",
				((TextView) confirm.findViewById(R.id.content)).getText().toString());
		confirm.findViewById(R.id.confirm).performClick();
		if (rescue.isFinishing()) {
			rescuing.pause().stop().destroy(); // as the host destroys a finished screen
		}

		assertEquals("tel:4000000000", shadowOf(rescue).getNextStartedActivity().getDataString());
		waitFor("the rescue reported", () -> held("requests", "kind", "rescue") != null);
		Map<String, Object> report = held("requests", "kind", "rescue");
		assertEquals("济南市历下区明湖东路9号 117.033", report.get("address") + " " + report.get("longitude"));
		waitFor("the rescue screen closed", rescue::isFinishing);
	}

	/**
	 * Runs without logging in; the specialist tap dials a fixed number once the located address is
	 * shown.
	 */
	@Test
	public void accidentHelp() {
		AccidentHandleActivity accident = open(AccidentHandleActivity.class, new Intent());
		waitFor("the located address", () -> text(accident, R.id.accidenthandle_location_tv).equals("济南市历下区泉城路1号"));
		click(accident, R.id.tv_accidenthandle_professor);
		assertEquals("tel:00000000000", shadowOf(accident).getNextStartedActivity().getDataString());
	}

	/**
	 * The cover tap closes InsuranceActivity and opens the quote form with the plate digits. After
	 * the gallery photo sets baseString, exactly one request is stored. It holds the licence, the
	 * name and baseString as the picture, and the hub is shown again.
	 */
	@Test
	public void askForAnInsuranceQuote() throws Exception {
		login("13800000001", "123456");
		click(carServices(), R.id.insurance);
		InsuranceActivity insurance = next(InsuranceActivity.class);
		click(insurance, R.id.cover);
		assertTrue(insurance.isFinishing());
		InsuranceSettingActivity quote = next(InsuranceSettingActivity.class);
		assertEquals("12345", text(quote, R.id.et_carNum));
		click(quote, R.id.click_to_upload_tv);
		ShadowDialog.getLatestDialog().findViewById(R.id.gallery).performClick();
		photoFromGallery(quote, false);
		waitFor("the licence photo", () -> field(quote, "baseString") != null);
		waitFor("my cars loaded", () -> !((List<?>) field(quote, "carList")).isEmpty());
		click(quote, R.id.submit);

		next(CarServiceActivity.class);
		assertEquals(1, held("requests").size());
		Map<String, Object> asked = held("requests", "kind", "Insurance");
		assertEquals("鲁A12345 小王", asked.get("carLicence") + " " + asked.get("carName"));
		assertEquals(field(quote, "baseString"), asked.get("carPicFileUrl"));
	}

	/**
	 * For the first account the tap opens MoveCarActivity. For the second account the same tap
	 * shows a dialog carrying the hotline instead.
	 */
	@Test
	public void moveCarCardLeadsToTheMoveCarScreens() {
		login("13800000001", "123456");
		click(open(SelfCenterActivity.class, new Intent()), R.id.ll_shiftCar);
		next(MoveCarActivity.class);

		login("13800000002", "abc123");
		click(open(SelfCenterActivity.class, new Intent()), R.id.ll_shiftCar);
		Dialog applied = ShadowDialog.getLatestDialog();
		assertTrue(applied.isShowing());
		assertTrue(((TextView) applied.findViewById(R.id.tv_content)).getText().toString().contains("400-000-0000"));
	}
}
