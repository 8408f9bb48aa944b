/*
 * Shows the user's current street address and offers a button that opens the dialer for accident
 * help. findViews starts a location client with a one-second scan span. The first fix its listener
 * receives is stored as longitude and latitude strings and sent to a reverse geocoder, whose
 * listener writes the returned address into the location text. Later fixes are ignored through the
 * isFirstLoc flag, and onDestroy stops the client and releases the map and the geocoder.
 */
package com.android.carwashing.activity.more.my;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.common.Setting;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.valterex.renwoxing.R;

public class AccidentHandleActivity extends BaseActivity implements
		View.OnClickListener {

	private FrameLayout mLeave = null;
	private TextView mLocation = null;// 当前位置
	private LinearLayout mError = null;
	private TextView mMessage = null;
	private TextView mProfessor = null;

	private MapView mMap;
	private BaiduMap mBaiduMap;
	private LocationClient mLocClient;
	private MyLocationListenner myListener;
	/**
	 * Starts true in findViews and turns false on the first non-null fix, so only one
	 * reverse-geocode request is ever made per screen.
	 */
	private boolean isFirstLoc;
	/**
	 * Built by string concatenation, so a longitude of 116.4 becomes "116.4"; stays empty until
	 * the first fix arrives.
	 */
	private String mLongitude;
	private String mLatitude;
	private GeoCoder mGeoSearch;

	@Override
	protected void onDestroy() {
		// The fields are dereferenced without null checks, so findViews and initViews must have
		// run; the client is stopped first so no location callbacks arrive during teardown.
		mLocClient.stop();
		mBaiduMap.setMyLocationEnabled(false);
		mMap.onDestroy();
		mMap = null;
		mGeoSearch.destroy();
		super.onDestroy();
	}

	@Override
	protected void getIntentData() {
	}

	@Override
	protected void findViews(Bundle savedInstanceState) {
		setContentView(R.layout.accidenthandle_layout);

		mLeave = (FrameLayout) findViewById(R.id.titlebar_back);
		mLocation = (TextView) findViewById(R.id.accidenthandle_location_tv);
		mError = (LinearLayout) findViewById(R.id.iv_accidenthandle_error);
		mMessage = (TextView) findViewById(R.id.tv_accidenthandle_msg);
		mProfessor = (TextView) findViewById(R.id.tv_accidenthandle_professor);

		isFirstLoc = true;
		mLongitude = "";
		mLatitude = "";
		// The geocoder and its listener are set up before the location client starts, so the very
		// first fix already has a geocoder to send to.
		mGeoSearch = GeoCoder.newInstance();
		mGeoSearch.setOnGetGeoCodeResultListener(geoListener);
		myListener = new MyLocationListenner();
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// Asks for a fix every 1000 ms; the listener acts only on the first one.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mMessage
				.getLayoutParams();
		// Top margins scale with the screen height against a 1920-pixel reference, multiplying
		// before dividing to keep integer precision. With DISPLAY_HEIGHT 1280 the message margin
		// is 1280*365/1920 = 243 and the call button margin is 1280*218/1920 = 145.
		lp.setMargins(0, Setting.DISPLAY_HEIGHT * 365 / 1920, 0, 0);
		mMessage.setLayoutParams(lp);
		RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) mProfessor
				.getLayoutParams();
		lp1.setMargins(0, Setting.DISPLAY_HEIGHT * 218 / 1920, 0, 0);
		mProfessor.setLayoutParams(lp1);
	}

	@Override
	protected void addListeners() {
		mLeave.setOnClickListener(this);
		mProfessor.setOnClickListener(this);
		mError.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.titlebar_back:
			finish();
			break;
		case R.id.tv_accidenthandle_professor:
			// The DIAL action opens the dialer with the number filled in and leaves the user to
			// place the call.
			Intent phoneIntent = new Intent("android.intent.action.DIAL",
					Uri.parse("tel:00000000000"));
			startActivity(phoneIntent);
			break;
		// Tapping the error area closes the screen, the same as the back button.
		case R.id.iv_accidenthandle_error:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void initViews() {
		// The map is created in code here; onDestroy relies on both mMap and mBaiduMap being set.
		mMap = new MapView(mBaseActivity);
		mBaiduMap = mMap.getMap();
	}

	@Override
	protected void requestOnCreate() {
	}

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				return;
			}
			if (isFirstLoc) {
				isFirstLoc = false;
				mLongitude = location.getLongitude() + "";
				mLatitude = location.getLatitude() + "";

				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				if (null != mGeoSearch) {
					mGeoSearch.reverseGeoCode(new ReverseGeoCodeOption()
							.location(ll));
				}
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	OnGetGeoCoderResultListener geoListener = new OnGetGeoCoderResultListener() {
		public void onGetGeoCodeResult(GeoCodeResult result) {
			
		}

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			if (null != result
					&& result.error == SearchResult.ERRORNO.NO_ERROR) {
				// 反地理编码，在此处将返回的地址显示
				String cityName = result.getAddress();
				setText(mLocation, cityName, "");
			} else {
				// A null result or any error code other than NO_ERROR shows the not-found toast
				// and leaves the location text unchanged.
				showToast("抱歉，未能找到结果");
			}
		}
	};

}
