package com.android.carwashing;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.android.carwashing.netdata.bean.MerchantBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Every activity of the manifest opens in the host: its layout inflates with the resources it names and
 * every view it looks up is there.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends AppTestSupport {

	/** Screens that open only with the order or payment their caller hands over: the job tests open them. */
	private static final List<String> OPENED_BY_THEIR_JOBS = Arrays.asList(
			"com.android.carwashing.activity.PayAllTypesActivity",
			"com.android.carwashing.activity.more.CarWashPayDoneActivity",
			"com.android.carwashing.activity.more.ValetParkOrderOkActivity",
			"com.android.carwashing.activity.more.my.ParkPayDoneActivity",
			"com.android.carwashing.activity.more.my.MyCouponDetailActivity");

	@Test
	public void everyScreenOpens() throws Exception {
		ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
				RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
		List<String> failed = new ArrayList<String>();
		for (ActivityInfo info : activities) {
			if (OPENED_BY_THEIR_JOBS.contains(info.name)) {
				continue;
			}
			Intent intent = new Intent();
			// the extras their callers always pass: the map centre, the merchant to chat with
			intent.putExtra("LATLNG", "117.024,36.67");
			if (info.name.endsWith(".ChattingRoomActivity")) {
				MerchantBean merchant = new MerchantBean();
				merchant.setId(1);
				intent.putExtra("EXTRA_OBJECT", merchant);
			}
			try {
				@SuppressWarnings("unchecked")
				Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.name);
				Robolectric.buildActivity(type, intent.setClassName(RuntimeEnvironment.getApplication(), info.name))
						.setup();
			} catch (Throwable t) {
				failed.add(info.name + ": " + t);
			}
		}
		assertTrue(failed.size() + " screens failed to open:\n" + String.join("\n", failed), failed.isEmpty());
	}
}
