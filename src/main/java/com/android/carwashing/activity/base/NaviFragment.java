/*
 * Gives fragments the same "from my location" directions call as NaviActivity, using the host
 * activity as the Context.
 */
package com.android.carwashing.activity.base;

/**
 * 可发起导航的 Fragment
 */
public abstract class NaviFragment extends BaseFragment {

	/** 从我的位置导航到终点 */
	public void startNavi(double startLat, double startLng, String endName, double endLat, double endLng) {
		NaviActivity.startNavi(getActivity(), "我的位置", startLat, startLng, endName, endLat, endLng);
	}
}
