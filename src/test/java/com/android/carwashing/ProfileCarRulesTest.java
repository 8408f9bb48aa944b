/*
 * Checks that the profile, car and booking screens refuse incomplete or malformed input with a
 * toast, stay open and leave the back end as seeded. Each test drives real screens through the
 * shared helpers: it logs in first where needed, since every test starts with a fresh back end. It
 * then types into fields and clicks, and reads the latest toast. Finally it checks with held that
 * nothing was stored.
 */
package com.android.carwashing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.android.carwashing.activity.LoginActivity;
import com.android.carwashing.activity.ParkingBookActivity;
import com.android.carwashing.activity.more.my.CarEditActivity;
import com.android.carwashing.activity.more.my.CarSelectActivity;
import com.android.carwashing.activity.more.my.ExaminationInfoActivity;
import com.android.carwashing.activity.more.my.IllegalActivity;
import com.android.carwashing.activity.more.my.NameModifyActivity;
import com.android.carwashing.activity.more.my.RepairActivity;
import com.android.carwashing.activity.more.my.RepairLocationActivity;
import com.android.carwashing.activity.more.my.SuggestionActivity;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.valterex.renwoxing.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The rules and error paths the profile, car and booking jobs rest on. */
public class ProfileCarRulesTest extends ProfileCarTestSupport {

	@Test
	public void blankNamesAndFeedbackAreRefused() {
		login("13800000001", "123456");
		// A type extra of byte 1 asks for a nickname and 16 for a real name; two spaces count as
		// an empty nickname.
		NameModifyActivity nick = open(NameModifyActivity.class, new Intent().putExtra("type", (byte) 1).putExtra("NAME", "小王"));
		type(nick, R.id.et_namemodify, "  ");
		click(nick, R.id.btn_namemodify_save);
		assertEquals("请输入昵称", toast());
		NameModifyActivity real = open(NameModifyActivity.class, new Intent().putExtra("type", (byte) 16));
		click(real, R.id.btn_namemodify_save);
		assertEquals("请输入姓名", toast());
		SuggestionActivity suggestion = open(SuggestionActivity.class, new Intent());
		click(suggestion, R.id.btn_suggestion_commit);
		assertEquals("请输入意见内容", toast());
		// None of the three screens finishes on a refusal, the stored nickname stays the seeded
		// one, and no feedback is saved.
		assertFalse(nick.isFinishing() || real.isFinishing() || suggestion.isFinishing());
		assertEquals("小王", held("users", "id", 1L).get("nick_name"));
		assertTrue(held("feedbacks").isEmpty());
	}

	@Test
	public void aCarNeedsAPlateItsModelAndASixCharacterEngineNumber() throws Exception {
		login("13800000001", "123456");
		CarEditActivity add = open(CarEditActivity.class, new Intent().putExtra("TYPE", 0));
		// Series and spec are refused before a brand is chosen, because each picker needs the
		// level above it.
		click(add, R.id.ll_diamond);
		assertEquals("请选择汽车品牌!", toast());
		click(add, R.id.ll_specs);
		assertEquals("请选择车系!", toast());
		// A four-character plate fails the length check, while five characters pass it and reach
		// the brand check.
		type(add, R.id.et_carNum, "1234");
		click(add, R.id.save);
		assertEquals("车牌号长度不正确", toast());
		type(add, R.id.et_carNum, "12345");
		click(add, R.id.save);
		assertEquals("请选择品牌信息", toast());
		pick(add, R.id.ll_brand, "丰田");
		pick(add, R.id.ll_diamond, "卡罗拉");
		pick(add, R.id.ll_specs, "2018款 1.2T 自动先锋版");
		// "E1234" has five characters and is refused, but an empty engine number passes, so the
		// length rule applies only to a typed one.
		type(add, R.id.engine_num, "E1234");
		click(add, R.id.save);
		assertEquals("发动机号长度不正确", toast());

		type(add, R.id.engine_num, "");
		click(add, R.id.save);
		// The server refuses a car that is already added, the screen stays open and the seeded
		// three cars stay three.
		waitFor("the server's answer", () -> "该车辆已添加".equals(toast()));
		assertFalse(add.isFinishing());
		assertEquals(3, held("cars").size());
	}

	@Test
	public void aCarMustBeChosenAndAPlateTypedInFull() {
		login("13800000001", "123456");
		CarSelectActivity select = open(CarSelectActivity.class, new Intent().putExtra("TYPE", "ILLEGALACTIVITY"));
		// Tapping the same row twice leaves no car chosen, so confirming is refused.
		tapRow(listOf(select, R.id.carList), "鲁A12345");
		tapRow(listOf(select, R.id.carList), "鲁A12345");
		click(select, R.id.btn_ok);
		assertEquals("请选择车辆!", toast());
		assertFalse(select.isFinishing());

		// Reuses the booking screen built in ProfileCarJobsTest; the plate typed in its car dialog
		// is refused, the dialog stays showing and the booking keeps its plate.
		ParkingBookActivity book = ProfileCarJobsTest.parkingBooking();
		click(book, R.id.park_book_modify);
		Dialog cars = ShadowDialog.getLatestDialog();
		cars.findViewById(R.id.c_i_img).performClick();
		((android.widget.EditText) cars.findViewById(R.id.c_d_et)).setText("京C1234");
		cars.findViewById(R.id.btn_confirm).performClick();
		assertEquals("车牌号长度不正确", toast());
		assertTrue(cars.isShowing());
		assertEquals("鲁A12345", text(book, R.id.tv_carnum));
	}

	@Test
	public void bookingsCheckTheirFormsAndLogIn() throws Exception {
		// When logged out, confirming sends the user to the login screen.
		IllegalActivity loggedOut = open(IllegalActivity.class, new Intent());
		click(loggedOut, R.id.ibnt_ok);
		next(LoginActivity.class);

		login("13800000001", "123456");
		RepairActivity repair = open(RepairActivity.class, new Intent());
		type(repair, R.id.et_carNum, "12345");
		click(repair, R.id.btn_ok);
		assertEquals("请填写行驶里程", toast());
		// A lone "." counts as no mileage at all.
		type(repair, R.id.distance, ".");
		click(repair, R.id.btn_ok);
		assertEquals("请填写行驶里程", toast());
		type(repair, R.id.distance, "100");
		click(repair, R.id.btn_ok);
		assertEquals("请简单描述您爱车的情况", toast());

		ExaminationInfoActivity inspection = open(ExaminationInfoActivity.class, new Intent());
		type(inspection, R.id.et_carNum, "12345");
		// A seven-digit phone is refused, and a full eleven-digit one moves on to the date check.
		type(inspection, R.id.phone, "1380000");
		click(inspection, R.id.btn_comm);
		assertEquals("手机号格式不正确", toast());
		type(inspection, R.id.phone, "13800000001");
		click(inspection, R.id.btn_comm);
		assertEquals("请选择预约日期!", toast());

		IllegalActivity illegal = open(IllegalActivity.class, new Intent().putExtra("tag", 1));
		type(illegal, R.id.et_carNum, "12345");
		type(illegal, R.id.engine_num, "E123");
		click(illegal, R.id.btn_commit);
		assertEquals("发动机号长度不正确", toast());
		// No request reached the back end, and the repair screen started nothing further.
		assertTrue(held("requests").isEmpty());
		assertTrue(shadowOf(repair).getNextStartedActivity() == null);
	}

	@Test
	public void aPlaceWithoutAnAddressCannotBeChosen() {
		RepairLocationActivity place = open(RepairLocationActivity.class, new Intent());
		// Waits for the first location fix before moving the map, then moves it to a point for
		// which the screen's mAddress becomes "找不到地址". Choosing that place shows the same text and
		// keeps the screen open.
		waitFor("the located map", () -> field(place, "mCurLatLng") != null);
		((BaiduMap) field(place, "mBaiduMap")).setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(30.0, 100.0)));
		waitFor("no address", () -> "找不到地址".equals(field(place, "mAddress")));
		click(place, R.id.titlebar_right);
		assertEquals("找不到地址", toast());
		assertFalse(place.isFinishing());
	}
}
