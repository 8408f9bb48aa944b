/*
 * Checks the refusals behind the map and parking jobs: empty or unmatched searches, navigation
 * with a missing or identical end, collecting an address without login or without text, and
 * booking outside opening hours or without a car. It reuses the helpers of MapParkingJobsTest, so
 * each test opens the home map the same way and reads the same toasts and field state. Two of the
 * tests also assert that no activity was started.
 */
package com.android.carwashing.map;

import static com.android.carwashing.map.MapParkingJobsTest.click;
import static com.android.carwashing.map.MapParkingJobsTest.home;
import static com.android.carwashing.map.MapParkingJobsTest.login;
import static com.android.carwashing.map.MapParkingJobsTest.pick;
import static com.android.carwashing.map.MapParkingJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.android.carwashing.AppTestSupport;
import com.android.carwashing.activity.LoginActivity;
import com.android.carwashing.activity.ParkingBookActivity;
import com.android.carwashing.activity.map.HomeActivity;
import com.android.carwashing.activity.map.NearActivity;
import com.android.carwashing.netdata.bean.AddressBean;
import com.valterex.renwoxing.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The rules and error paths the map, address and parking jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class MapParkingRulesTest extends AppTestSupport {

	@Test
	public void homeSearchNeedsTextAndReportsNoLots() {
		HomeActivity home = home();
		TextView input = home.findViewById(R.id.h_title_input);
		// With the input still empty, the search key shows its toast at once, so it is read
		// without a wait.
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("请输入搜索内容", toast());
		// the place is found, but no parking lot lies near it
		input.setText("英雄山");
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// 英雄山 is found as a place, but no lots lie near it, so the toast arrives only after the
		// request and mPList ends up empty.
		waitFor("the empty result", () -> "暂无商家数据".equals(toast()));
		assertTrue(((List<?>) field(home, "mPList")).isEmpty());
	}

	@Test
	public void navigationPanelChecksBothEnds() {
		HomeActivity home = home();
		click(home.findViewById(R.id.h_title_input));
		TextView start = home.findViewById(R.id.et_startloc);
		TextView target = home.findViewById(R.id.et_targetloc);
		// Each press checks one rule in order: the start, then the target, then that the two
		// differ. The same text at both ends is refused.
		click(home.findViewById(R.id.h_s_navi));
		assertEquals("请输入起点", toast());
		start.setText("大明湖停车场");
		click(home.findViewById(R.id.h_s_navi));
		assertEquals("请输入终点", toast());
		target.setText("大明湖停车场");
		click(home.findViewById(R.id.h_s_navi));
		assertEquals("起点终点一致,无法导航", toast());
		// After all three refusals mPList-side state is untouched: mIsNavi is still false and no
		// navigation intent has left the app.
		assertFalse((boolean) field(home, "mIsNavi"));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void collectingAnAddressNeedsLoginAndText() {
		HomeActivity home = home();
		click(home.findViewById(R.id.h_title_input));
		((TextView) home.findViewById(R.id.et_targetloc)).setText("千佛山");
		click(home.findViewById(R.id.iv_targetloc_collect));
		// Without a session, collecting starts an activity for result with request code 1019.
		assertEquals(1019, shadowOf(home).getNextStartedActivityForResult().requestCode);
		click(home.findViewById(R.id.h_pay));
		login("13800000001", "123456");
		TextView target = home.findViewById(R.id.et_targetloc);
		target.setText("");
		// With the target emptied, the click only shows a toast and sends nothing.
		click(home.findViewById(R.id.iv_targetloc_collect));
		assertEquals("请输入地址", toast());
		target.setText("千佛山");
		click(home.findViewById(R.id.iv_targetloc_collect));
		waitFor("the saved address", () -> "收藏成功".equals(toast()));
		// A second click on an address that was just saved answers from its state instead of
		// saving again.
		click(home.findViewById(R.id.iv_targetloc_collect));
		assertEquals("已为常用", toast());
		// the list of common addresses comes back with it before the address is typed again
		waitFor("the common addresses", () -> field(home, "mAddress") != null && ((List<?>) field(home, "mAddress"))
				.stream().anyMatch(a -> ((AddressBean) a).getAddress_name().equals(field(home, "mEndRelAddress"))));
		// typed again, it is found among the common addresses and not sent again
		target.setText("千佛山");
		// Retyping the target clears the icon's selected state until it is clicked again.
		assertFalse(home.findViewById(R.id.iv_targetloc_collect).isSelected());
		click(home.findViewById(R.id.iv_targetloc_collect));
		waitFor("the common address", () -> home.findViewById(R.id.iv_targetloc_collect).isSelected());
		assertEquals("已为常用", toast());
	}

	@Test
	public void bookingNeedsLoginOpeningHoursAndACar() {
		HomeActivity home = home();
		// 大明湖停车场 (06:00-23:00) is the third lot from the user
		View card = (View) ((List<?>) field(home, "viewContainter")).get(2);
		assertEquals("大明湖停车场", text(card, R.id.h_p_title));
		// The first order click needs a login, and after login() the same click opens the booking
		// screen.
		click(card.findViewById(R.id.h_wash_order));
		login("13800000003", "888888");
		click(card.findViewById(R.id.h_wash_order));
		ParkingBookActivity book = next(ParkingBookActivity.class);
		waitFor("the lot", () -> "大明湖停车场".equals(text(book, R.id.pb_placename)));
		// Tomorrow at 23:30 lies past the 23:00 close, so confirming shows the opening-hours
		// toast.
		pick(book, 1, 23, 30);
		click(book.findViewById(R.id.park_book_confirm));
		assertEquals("商家营业时间为:06:00-23:00", toast());
		pick(book, 1, 10, 0);
		click(book.findViewById(R.id.park_book_confirm));
		// With a valid time, the next rule checks the car, and this user has none chosen.
		assertEquals("请选择车辆信息", toast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void nearbySearchNeedsTextAndReportsNothingFound() {
		HomeActivity home = home();
		click(home.findViewById(R.id.h_near));
		// n_d_bank picks the bank category, and the nearby screen must load its one result before
		// the search is tried.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.n_d_bank));
		NearActivity near = next(NearActivity.class);
		waitFor("the bank", () -> ((List<?>) field(near, "mList")).size() == 1);
		TextView input = near.findViewById(R.id.n_title_input);
		input.setText("");
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("请输入搜索内容", toast());
		input.setText("洗衣店");
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor("nothing found", () -> ((List<?>) field(near, "mList")).isEmpty());
		assertEquals("未找到结果", toast());
		// With no results, the card pager is hidden as INVISIBLE.
		assertEquals(View.INVISIBLE, near.findViewById(R.id.n_viewpage).getVisibility());
	}
}
