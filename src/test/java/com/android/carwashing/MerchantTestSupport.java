package com.android.carwashing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.carwashing.activity.LoginActivity;
import com.android.carwashing.activity.more.CarWashPayDoneActivity;
import com.android.carwashing.activity.more.my.MyCouponListActivity;
import com.android.carwashing.netdata.result.UserInfo;
import com.fushi.lib.listview.PullToRefreshListView;
import com.valterex.renwoxing.R;

import java.time.Duration;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** What the merchant, event and car-wash job tests share: logging in, reading screens, tapping. */
abstract class MerchantTestSupport extends AppTestSupport {

	/**
	 * Each test starts from the seed data (a fresh back end).
	 */
	@Before
	public void freshStart() {
		server.stop();
		startServer();
	}

	/** Logs in on the login screen as a user does (account and password tab). */
	static void logIn(LoginActivity login, String phone, String password) {
		click(login.findViewById(R.id.tv_normal_login));
		((EditText) login.findViewById(R.id.et_login_phone)).setText(phone);
		((EditText) login.findViewById(R.id.et_login_password)).setText(password);
		click(login.findViewById(R.id.btn_login_login));
		waitFor("login of " + phone, login::isFinishing);
	}

	static void logIn(String phone, String password) {
		logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), phone, password);
	}

	/** A tap: the clock moves on first, so that the app's guard against double taps takes it. */
	static void click(View view) {
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		view.performClick();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/** The text of the last toast (the app's toasts are views holding a TextView tv). */
	static boolean toasted(String message) {
		for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
			if (message.equals(text(toast.getView().findViewById(R.id.tv)))) {
				return true;
			}
		}
		return false;
	}

	/** The drawable resource an image view shows. */
	static int image(Activity activity, int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** The next intent the app starts (also those without a component, such as the dialer). */
	static Intent nextIntent() {
		final Intent[] next = new Intent[1];
		waitFor("a started activity", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedActivity()) != null);
		return next[0];
	}

	/** The list inside a pull-to-refresh list. */
	static ListView list(Activity activity, int id) {
		return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
	}

	/** The row view a list shows at a position (after its header rows), as the list builds it. */
	static View rowView(ListView list, int position) {
		return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
	}

	@SuppressWarnings("unchecked")
	static <T> T row(ListView list, int position) {
		return (T) list.getAdapter().getItem(position + list.getHeaderViewsCount());
	}

	static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** A list item as a user taps it (the list's own item click). */
	static void tapRow(ListView list, int position) {
		int at = position + list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(at, null, list), at, list.getAdapter().getItemId(at));
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * In the pay dialog that is showing, takes the coupon the coupon list offers first (the owner
	 * activity gets the list's answer as the system would hand it back).
	 */
	static void chooseCoupon(Activity owner) {
		click(dialog().findViewById(R.id.ll_select_coupon));
		MyCouponListActivity coupons = next(MyCouponListActivity.class);
		ListView list = list(coupons, R.id.listview);
		waitFor("coupon list", () -> rows(list) > 0);
		click(coupons.findViewById(R.id.btn_use));
		shadowOf(owner).receiveResult(coupons.getIntent(), shadowOf(coupons).getResultCode(),
				shadowOf(coupons).getResultIntent());
	}

	/** Confirms the cancel of the order on a confirmation screen. */
	static void cancelOrder(Activity done) {
		click(done.findViewById(R.id.tv_cancel));
		click(dialog().findViewById(R.id.confirm));
	}

	/** What a booking screen is handed: the order as its callers fill CarWashPayDoneActivity.Data. */
	static CarWashPayDoneActivity.Data booking(String merchant, String tel, long merchantId, String service,
			float money) {
		CarWashPayDoneActivity.Data data = new CarWashPayDoneActivity.Data();
		data.setMerchantName(merchant);
		data.setMerchantTel(tel);
		data.setMerhantId(merchantId);
		data.serviceName = service;
		data.money = money;
		return data;
	}
}
