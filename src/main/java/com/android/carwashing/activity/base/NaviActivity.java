/*
 * Starts driving directions in an external map app. The instance overloads, NaviFragment and
 * TitleActivityWithNavi all end in the static startNavi. That method first builds a
 * baidumap-scheme direction intent with bd09ll start and end points. When no app can resolve it,
 * the method falls back to a geo: intent that carries only the destination. The activity's own
 * lifecycle hooks are empty.
 */
package com.android.carwashing.activity.base;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

/**
 * 可发起导航的页面. 没有导航引擎时, 起点和终点交给设备上的地图应用(百度地图, 否则 geo: 地图).
 */
public class NaviActivity extends BaseActivity {

	/** 从我的位置导航到终点 */
	public void startNavi(double startLat, double startLng, String endName, double endLat, double endLng) {
		// Only the start label is fixed; the caller still supplies the start coordinates.
		startNavi(this, "我的位置", startLat, startLng, endName, endLat, endLng);
	}

	public void startNavi(String startName, double startLat, double startLng, String endName,
			double endLat, double endLng) {
		startNavi(this, startName, startLat, startLng, endName, endLat, endLng);
	}

	/** 导航的共用实现 (NaviFragment, TitleActivityWithNavi 也用它), 坐标为 bd09ll */
	public static void startNavi(Context context, String startName, double startLat, double startLng,
			String endName, double endLat, double endLng) {
		// The names go through Uri.encode so spaces, '|' or '&' in a place name cannot break the
		// query; the coordinates are appended in Java's default double format.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("baidumap://map/direction?origin=latlng:"
				+ startLat + "," + startLng + "|name:" + Uri.encode(startName) + "&destination=latlng:" + endLat
				+ "," + endLng + "|name:" + Uri.encode(endName) + "&coord_type=bd09ll&mode=driving"));
		// resolveActivity returns null when no installed app handles this scheme, which triggers
		// the fallback.
		if (intent.resolveActivity(context.getPackageManager()) == null) {
			// The fallback drops the start point and labels the marker with the encoded end name
			// in parentheses.
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + endLat + "," + endLng + "?q=" + endLat
					+ "," + endLng + "(" + Uri.encode(endName) + ")"));
		}
		// Covers the case where the fallback intent also has no handler; the user then gets a
		// short toast instead of a crash.
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "未找到地图应用", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void getIntentData() {
	}

	@Override
	protected void findViews(Bundle savedInstanceState) {
	}

	@Override
	protected void addListeners() {
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void requestOnCreate() {
	}
}
