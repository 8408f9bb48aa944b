/*
 * Checks the refusals and edge rules behind the chat, move-car, add-car, parking-fee, park-pay,
 * calendar and pull-to-refresh screens by driving each activity under Robolectric. A test logs in
 * where the screen needs a user, builds the activity, types and taps, and then asserts on the
 * latest toast, on view text or selection marks, or on private fields read through field(). Waits
 * go through waitFor wherever the answer comes back from the back end or the list redraws later.
 */
package com.android.carwashing;

import static com.android.carwashing.ChatParkingFeeJobsTest.calendarDay;
import static com.android.carwashing.ChatParkingFeeJobsTest.click;
import static com.android.carwashing.ChatParkingFeeJobsTest.login;
import static com.android.carwashing.ChatParkingFeeJobsTest.text;
import static com.android.carwashing.ChatParkingFeeJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.carwashing.activity.more.chat.ChattingRoomActivity;
import com.android.carwashing.activity.more.community.CalenderActivity;
import com.android.carwashing.activity.more.community.GymListActivity;
import com.android.carwashing.activity.moveCar.DeliveryAddressActivity;
import com.android.carwashing.activity.moveCar.PerfactDataActivity;
import com.android.carwashing.activity.parkPay.AddCarActivity;
import com.android.carwashing.activity.parkPay.ParkPayActivity;
import com.android.carwashing.activity.parkPay.ParkRecordListActivity;
import com.android.carwashing.activity.parkPay.ParkingFeeActivity;
import com.fushi.lib.listview.PullToRefreshExpandableListView;
import com.fushi.lib.listview.PullToRefreshListView;
import com.valterex.renwoxing.R;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The rules and error paths the chat, community, move-car and parking-fee jobs rest on.
 * These tests only read the seed, so they share one back-end store.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatParkingFeeRulesTest extends AppTestSupport {

	@Test
	public void chatRoomSendsNoEmptyMessage() {
		// The chat input is left empty, so the keyboard's send action has nothing to send and must
		// be refused.
		ChattingRoomActivity room = ChatParkingFeeJobsTest.chatRoom();
		((TextView) room.findViewById(R.id.c_r_input)).onEditorAction(EditorInfo.IME_ACTION_SEND);
		assertEquals("请输入内容", toast());
		// The displayed chat data still holds two entries after the refused send, which shows the
		// empty message was never appended.
		assertEquals(2, ((List<?>) field(room, "mCurDisplayChatData")).size());
	}

	@Test
	public void moveCarFormsCheckEveryField() {
		login("13800000001", "123456");
		PerfactDataActivity data = Robolectric.buildActivity(PerfactDataActivity.class).setup().get();
		// A seven-digit phone number fails the phone check before the plate or brand fields are
		// examined.
		type(data, R.id.et_phone, "1380000");
		click(data.findViewById(R.id.btn_commit));
		assertEquals("手机号格式不正确", toast());
		type(data, R.id.et_phone, "13800000001");
		// The province character is placed last, so the plate has the right characters in the
		// wrong order and is refused as malformed.
		type(data, R.id.et_plate_num, "A12345鲁");
		click(data.findViewById(R.id.btn_commit));
		assertEquals("请输入正确的车牌号", toast());
		type(data, R.id.et_plate_num, "鲁A12345");
		click(data.findViewById(R.id.btn_commit));
		// With phone and plate now valid, the empty brand is the next refusal, so the form checks
		// phone, then plate, then brand.
		assertEquals("请填写品牌", toast());

		// The address form gets only a name, and no province, city or district is picked.
		DeliveryAddressActivity address = Robolectric.buildActivity(DeliveryAddressActivity.class).setup().get();
		type(address, R.id.et_name, "王伟");
		click(address.findViewById(R.id.btn_commit));
		assertEquals("请选择省、市、区县", toast());
		// Every commit above was refused, so neither form may have closed itself.
		assertFalse(data.isFinishing() || address.isFinishing());
	}

	@Test
	public void platesAreCheckedBeforeAnyLookUp() {
		login("13800000001", "123456");
		AddCarActivity add = Robolectric.buildActivity(AddCarActivity.class).setup().get();
		// "鲁A1234" has six characters, so the length check refuses it before any pattern check
		// runs.
		type(add, R.id.et_plate_num, "鲁A1234");
		click(add.findViewById(R.id.btn_confirm));
		assertEquals("车牌号长度不正确", toast());
		// "鲁112345" has the right length but a digit where the letter belongs, so it passes the
		// length check and fails the pattern check.
		type(add, R.id.et_plate_num, "鲁112345");
		click(add.findViewById(R.id.btn_confirm));
		assertEquals("请输入正确的车牌号", toast());
		assertFalse(add.isFinishing());

		// A well-formed plate with nothing to pay gets the "nothing due" notice.
		ParkingFeeActivity fees = Robolectric.buildActivity(ParkingFeeActivity.class).setup().get();
		// Paying for someone else's car opens a dialog that asks for the plate.
		click(fees.findViewById(R.id.btn_pay_for_others_has));
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.et_plate_num)).setText("京A00000");
		click(dialog.findViewById(R.id.btn_confirm));
		// The answer for a well-formed plate comes from the back end, so the toast is polled
		// rather than read at once.
		waitFor("the answer", () -> "您查询的车辆没有需要缴费的信息".equals(toast()));
	}

	@Test
	public void feeScreenSettlesOneSelectedCar() {
		login("13800000001", "123456");
		ParkingFeeActivity fees = Robolectric.buildActivity(ParkingFeeActivity.class).setup().get();
		ListView list = (ListView) fees.findViewById(R.id.listview);
		// The logged-in user has two parked cars in the seed, and the rows appear only after the
		// list loads.
		waitFor("my parked cars", () -> list.getChildCount() == 2);
		click(fees.findViewById(R.id.btn_settle_accounts));
		// Settling with no car selected is refused with a toast.
		assertEquals("请选择要结算的车辆", toast());

		click(list.getChildAt(0).findViewById(R.id.rl_sele_car));
		click(list.getChildAt(1).findViewById(R.id.rl_sele_car));
		// After the second row is tapped the total is 8.0 and the first row's mark is cleared, so
		// a new selection replaces the old one instead of adding to it.
		assertEquals("8.0", text(fees, R.id.tv_sele_total_money));
		// The rows are redrawn after the selection changes, so the first row's cleared mark is
		// polled for.
		waitFor("the rows redrawn", () -> !list.getChildAt(0).findViewById(R.id.img_sele_car).isSelected());
		click(list.getChildAt(1).findViewById(R.id.rl_sele_car));
		// Tapping the selected row again clears it, and the settle button goes back to its label
		// without a count.
		assertEquals("结算", text(fees, R.id.btn_settle_accounts));
	}

	@Test
	public void parkPayTotalsFollowCarLotAndAllSelection() {
		login("13800000001", "123456");
		ParkPayActivity park = Robolectric.buildActivity(ParkPayActivity.class).setup().get();
		ExpandableListView lots = ((PullToRefreshExpandableListView) park.findViewById(R.id.listview)).getRefreshableView();
		// The four rows are group and car rows together: two lots, each shown with one car.
		waitFor("the lots and cars", () -> lots.getChildCount() == 4);
		click(park.findViewById(R.id.btn_settle_accounts));
		assertEquals("请选择要结算的车辆", toast());

		click(lots.getChildAt(1).findViewById(R.id.rl_sele_car));
		// Tapping the car row at index 1 selects that car alone, so the total is its 15.0 and the
		// select-all mark stays off.
		assertEquals("15.0", text(park, R.id.tv_sele_total_money));
		assertFalse(park.findViewById(R.id.img_sele_all).isSelected());
		click(lots.getChildAt(2).findViewById(R.id.ll_sele_merchant));
		// Tapping the second lot's header adds its car: 15.0 + 8.0 = 23.0, and with every car now
		// selected the select-all mark turns on.
		assertEquals("23.0", text(park, R.id.tv_sele_total_money));
		assertTrue(park.findViewById(R.id.img_sele_all).isSelected());

		// Deleting a lot takes its selected cars out of the totals.
		click(lots.getChildAt(0).findViewById(R.id.btn_delet));
		// Deleting the first lot drops its 15.0 car from the total (23.0 − 15.0 = 8.0), and the
		// settle count falls to one.
		assertEquals("8.0", text(park, R.id.tv_sele_total_money));
		assertEquals("结算(1)", text(park, R.id.btn_settle_accounts));
		waitFor("one lot left", () -> lots.getChildCount() == 2);
	}

	@Test
	public void calendarOffersOnlyTheNextSevenDays() {
		CalenderActivity calendar = Robolectric.buildActivity(CalenderActivity.class).setup().get();
		Calendar now = Calendar.getInstance();
		int today = now.get(Calendar.DAY_OF_MONTH);
		// A day before today, or on the first of the month the day a week on, is not offered.
		assertFalse(calendarDay(calendar, today > 1 ? today - 1 : today + 7).isClickable());
		// The last offered day is clamped to the month's end; for example, on the 28th of a 30-day
		// month min(34, 30) gives 30.
		int last = Math.min(today + 6, now.getActualMaximum(Calendar.DAY_OF_MONTH));
		assertTrue(calendarDay(calendar, last).isClickable());
	}

	@Test
	public void pulledListsReloadAndStopRefreshing() {
		login("13800000001", "123456");
		ParkRecordListActivity records = Robolectric.buildActivity(ParkRecordListActivity.class).setup().get();
		PullToRefreshListView pull = (PullToRefreshListView) records.findViewById(R.id.listview);
		waitFor("my record", () -> adapter(pull.getRefreshableView()).getCount() == 1);
		// A programmatic pull starts a reload of the record list.
		pull.setRefreshing();
		waitFor("the reload", () -> !pull.isRefreshing());
		// The count is still one after the reload, so the reload did not add the same row a second
		// time.
		assertEquals(1, adapter(pull.getRefreshableView()).getCount());

		GymListActivity gyms = Robolectric.buildActivity(GymListActivity.class).setup().get();
		PullToRefreshListView gymList = (PullToRefreshListView) gyms.findViewById(R.id.gym_order_list);
		// The gym list is a second pull-to-refresh list, checked the same way with its two seeded
		// gyms.
		waitFor("the gyms", () -> adapter(gymList.getRefreshableView()).getCount() == 2);
		gymList.setRefreshing();
		waitFor("the reload", () -> !gymList.isRefreshing());
		assertEquals(2, adapter(gymList.getRefreshableView()).getCount());
		// The gym list stays visible after its reload.
		assertEquals(View.VISIBLE, gymList.getVisibility());
	}
}
