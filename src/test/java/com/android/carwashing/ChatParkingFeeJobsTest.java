package com.android.carwashing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.carwashing.activity.LoginActivity;
import com.android.carwashing.activity.PayAllTypesActivity;
import com.android.carwashing.activity.map.HomeActivity;
import com.android.carwashing.activity.more.my.ParkPayDoneActivity;
import com.android.carwashing.activity.parkPay.ParkingFeeActivity;
import com.valterex.renwoxing.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import android.app.Dialog;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import com.android.carwashing.activity.parkPay.AddCarActivity;
import com.android.carwashing.activity.parkPay.MyGarageActivity;
import com.android.carwashing.activity.parkPay.ParkPayActivity;
import com.android.carwashing.activity.parkPay.ParkRecordListActivity;
import com.android.carwashing.activity.parkPay.ParkingDetailActivity;
import com.android.carwashing.activity.parkPay.PayDetailActivity;
import com.android.carwashing.netdata.bean.OrderBean;
import com.fushi.lib.listview.PullToRefreshExpandableListView;
import com.fushi.lib.listview.PullToRefreshListView;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Jobs of chat, community, move-car and parking fees (issue 16), each run as a user runs it against
 * the back-end stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatParkingFeeJobsTest extends AppTestSupport {

	/** Every job starts from the seed: a fresh back-end store per test. */
	@Before
	public void freshServer() {
		server.stop();
		server = BackendServer.start(0);
		System.setProperty("carwashing.server", "http://127.0.0.1:" + server.port());
	}

	/** Logs in through the login screen as a user does (phone and password). */
	static void login(String phone, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login.findViewById(R.id.tv_normal_login));
		((TextView) login.findViewById(R.id.et_login_phone)).setText(phone);
		((TextView) login.findViewById(R.id.et_login_password)).setText(password);
		click(login.findViewById(R.id.btn_login_login));
		waitFor("login", login::isFinishing);
	}

	/** A user's tap; the clock moves on so that single-click guards take each tap. */
	static void click(View v) {
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		assertTrue(v.performClick());
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The text of the latest toast: the app's own toasts (MyToast) show it in their view. */
	static String toast() {
		Toast t = ShadowToast.getLatestToast();
		TextView view = t == null || t.getView() == null ? null : (TextView) t.getView().findViewById(R.id.tv);
		return view != null ? view.getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	/** The rows a list shows on screen, once the screen has laid them out. */
	static View row(ListView list, int position, int count) {
		waitFor(count + " rows on screen", () -> list.getChildCount() == count);
		return list.getChildAt(position);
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
		View first = row(list, 0, 2);
		assertEquals(View.VISIBLE, fees.findViewById(R.id.ll_has_need_pay).getVisibility());
		assertEquals("鲁A12345", ((TextView) first.findViewById(R.id.tv_plate_num)).getText().toString());
		assertEquals("泉城路停车场", ((TextView) first.findViewById(R.id.parkmer_name)).getText().toString());
		assertEquals("￥15.0", ((TextView) first.findViewById(R.id.tv_car_money)).getText().toString());

		click(first.findViewById(R.id.rl_sele_car));
		assertEquals("15.0", text(fees, R.id.tv_sele_total_money));
		assertEquals("结算(1)", text(fees, R.id.btn_settle_accounts));
		click(fees.findViewById(R.id.btn_settle_accounts));
		Intent settle = shadowOf(fees).getNextStartedActivityForResult().intent;
		assertEquals(7, settle.getIntExtra("FROM", 0));
		assertEquals("鲁A12345", settle.getStringExtra("car_licence"));

		PayAllTypesActivity pay = Robolectric.buildActivity(PayAllTypesActivity.class, settle).setup().get();
		waitFor("the fee on the pay screen", () -> text(pay, R.id.tv_order_money).equals("￥15.0"));
		click(pay.findViewById(R.id.rl_balance));
		click(pay.findViewById(R.id.pay_confirm_btn));
		next(ParkPayDoneActivity.class);
		// Back on the fee list, the server no longer lists the paid car.
		screen.pause().stop().restart().start().resume();
		assertEquals("鲁A6B789", ((TextView) row(list, 0, 1).findViewById(R.id.tv_plate_num)).getText().toString());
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
		assertEquals(1027, pay.requestCode);
		assertEquals("鲁B66666", pay.intent.getStringExtra("car_licence"));
	}

	@Test
	public void garageListsAddsChecksAndDeletesCars() {
		ParkingFeeActivity fees = feeScreen();
		click(fees.findViewById(R.id.ll_my_garage_has));
		MyGarageActivity garage = next(MyGarageActivity.class);
		LinearLayout cars = (LinearLayout) garage.findViewById(R.id.ll_cars);
		waitFor("my two cars", () -> cars.getChildCount() == 2);

		click(garage.findViewById(R.id.titlebar_right));
		Intent add = shadowOf(garage).getNextStartedActivityForResult().intent;
		AddCarActivity addCar = Robolectric.buildActivity(AddCarActivity.class, add).setup().get();
		((TextView) addCar.findViewById(R.id.et_plate_num)).setText("鲁c12345");
		click(addCar.findViewById(R.id.btn_confirm));
		waitFor("the car added", addCar::isFinishing);
		shadowOf(garage).receiveResult(add, shadowOf(addCar).getResultCode(), null);
		waitFor("the list reloaded", () -> cars.getChildCount() == 3);
		assertEquals("鲁C12345", ((TextView) cars.getChildAt(2).findViewById(R.id.tv_name)).getText().toString());

		click(cars.getChildAt(0));
		waitFor("the fee check", () -> "该车牌号码有需要支付的停车费用哟哟哟".equals(toast()));
		click(cars.getChildAt(2));
		waitFor("the fee check", () -> "该车牌号码暂时无需要支付的停车费用".equals(toast()));

		click(cars.getChildAt(2).findViewById(R.id.rl_delete));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
		waitFor("the car deleted", () -> cars.getChildCount() == 2);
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
		click(park.findViewById(R.id.ll_sele_all));
		assertEquals("23.0", text(park, R.id.tv_sele_total_money));
		assertEquals("结算(2)", text(park, R.id.btn_settle_accounts));
		click(park.findViewById(R.id.btn_settle_accounts));
		ShadowActivity.IntentForResult pay = waitForStart(park);
		OrderBean order = (OrderBean) pay.intent.getSerializableExtra("ORDER_INFO");
		assertEquals(PayAllTypesActivity.class.getName(), pay.intent.getComponent().getClassName());
		assertEquals(23.0, order.getMoney(), 0);
		assertEquals("鲁A12345,鲁A6B789", order.getCar_num());

		click(lots.getChildAt(1));
		PayDetailActivity detail = next(PayDetailActivity.class);
		assertEquals("泉城路停车场", text(detail, R.id.tv_merchant_name));
		assertEquals("车辆  鲁A12345", text(detail, R.id.tv_plate_num));
		assertEquals("¥ 15.00", text(detail, R.id.tv_total_money));
	}

	/** Logged in as the seed's user 1, on the fee screen (opened from the home screen's pay button). */
	private static ParkingFeeActivity feeScreen() {
		login("13800000001", "123456");
		click(Robolectric.buildActivity(HomeActivity.class).setup().get().findViewById(R.id.h_pay));
		ParkingFeeActivity fees = next(ParkingFeeActivity.class);
		waitFor("my parked cars", () -> ((ListView) fees.findViewById(R.id.listview)).getChildCount() == 2);
		return fees;
	}

	private static ShadowActivity.IntentForResult waitForStart(Activity a) {
		ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
		waitFor("the next screen", () -> (started[0] = shadowOf(a).getNextStartedActivityForResult()) != null);
		return started[0];
	}
}
