/*
 * Adds a divider toggle and a directions call to the titled page; the call takes its start point
 * from a LatLng and delegates to NaviActivity.startNavi.
 */
package com.android.carwashing.activity.base;

import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.valterex.renwoxing.R;

/**
 * 带标题栏并可发起导航的页面
 */
public class TitleActivityWithNavi extends TitleActivity {

	/** 是否显示标题栏下的分割线 */
	public void ifShowLine(boolean show) {
		// GONE also frees the divider's space in the layout.
		findViewById(R.id.divider).setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/** 从 start(我的位置) 导航到终点 */
	public void startNavi(LatLng start, String endName, double endLat, double endLng) {
		NaviActivity.startNavi(this, "我的位置", start.latitude, start.longitude, endName, endLat, endLng);
	}
}
