/*
 * Lets the user choose a location by panning a Baidu map; each time the map comes to rest, its
 * center is reverse-geocoded and the returned address is shown in tv_location. The location client
 * recenters the map only on its first fix, and it stores those coordinates for the my-location
 * button. Confirming from the title bar sends the center coordinates, longitude first, and the
 * address back to the caller with result code 1010. mLatlng and mAddress are shared by the map
 * callback, the geocoder callback and the confirm button, so the address sent is the one from the
 * last geocoder reply.
 */
package com.android.carwashing.activity.more.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.carwashing.activity.map.BaseHomeActivity;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.valterex.renwoxing.R;

public class RepairLocationActivity extends BaseHomeActivity{
	private FrameLayout back;
	private FrameLayout title_right;

	private TextView tv_title;
	private TextView tv_right;
	private ImageView my_location;
	private TextView tv_location;
	private PoiSearch mPoiSearch;
	private GeoCoder mGeoSearch;

	/**
	 * "longitude,latitude" text of the last settled map center; it is written before that center's
	 * geocode reply arrives.
	 */
	private String mLatlng;
	/**
	 * Null until the first reverse-geocode reply and NOADDRESS after a failed one; the confirm
	 * button refuses both.
	 */
	private String mAddress;
	private LatLng mCenter;

	private MyLocationConfiguration.LocationMode mCurrentMode;
	private MyLocationListenner myListener = new MyLocationListenner();
	private LocationClient mLocClient;
	/**
	 * Only the first fix recenters the map; later fixes, one per second, just move the marker so
	 * they don't undo the user's panning.
	 */
	private boolean isFirstLoc = true;// 是否首次定位
	private BitmapDescriptor mCurrentMarker;
	private String mCity;

	/**
	 * Serves two roles: it marks a failed lookup inside mAddress and it is the toast text shown
	 * when confirming is refused.
	 */
	private final String NOADDRESS = "找不到地址";
	/**
	 * Filled only on the first fix and used by the my-location button to return there.
	 */
	private double mCurLatitude;
	private double mCurLongitude;

	@Override
	protected void getIntentData() {

	}

	@Override
	protected void findViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_repair_location);
		mMapView = (MapView) findViewById(R.id.bmapView);
		tv_location = (TextView) findViewById(R.id.tv_location);
		back = (FrameLayout) findViewById(R.id.titlebar_back);
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		title_right = (FrameLayout) findViewById(R.id.titlebar_right);
		tv_right = (TextView) findViewById(R.id.titlebar_right_text);
		my_location = (ImageView) findViewById(R.id.my_location);
	}

	@Override
	protected void addListeners() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		title_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null mAddress (no geocode result yet) is refused just like the sentinel.
				if (mAddress != null && !NOADDRESS.equals(mAddress)) {
					// Reuses the launching intent, so any extras the caller put in come back along
					// with LATLNG and ADDRESS.
					Intent intent = getIntent();
					intent.putExtra("LATLNG", mLatlng);
					intent.putExtra("ADDRESS", mAddress);
					// 1010 is the result code that RescueActivity checks for its request 1007
					// before it reads LATLNG and ADDRESS.
					setResult(1010, intent);
					finish();
				} else {
					showToast(NOADDRESS);
				}

			}
		});
		my_location.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// mCurLatLng is set on the first fix, so before any fix the button only shows a
				// toast.
				if (!isEmpty(mCurLatLng)) {
					moveAndZoomMap(mCurLatitude, mCurLongitude, 16f);
				} else {
					showToast("无法定位到您的位置");
				}
			}
		});
	}

	@Override
	protected void initViews() {
		tv_title.setText("修改位置");
		tv_right.setText("确定");
		tv_right.setTextColor(getResources().getColor(R.color.blue_green));
		tv_right.setVisibility(View.VISIBLE);
		mBaiduMap = mMapView.getMap();
		mMapView.showZoomControls(false);
		try {
			// 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
			MapStatusUpdate u = MapStatusUpdateFactory
					.zoomTo(Float.parseFloat("16"));
			// 改变地图状态
			mBaiduMap.animateMapStatus(u);
		} catch (NumberFormatException e) {
			Toast.makeText(this, "请输入正确的缩放级别", Toast.LENGTH_SHORT).show();
		}
		// NORMAL mode draws the marker at the user's position without moving the map to follow it.
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		// 使用默认的marker
		mCurrentMarker = BitmapDescriptorFactory
				.fromResource(R.drawable.location);
		// 设置我的位置
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				mCurrentMode, true, mCurrentMarker));

		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
		mGeoSearch = GeoCoder.newInstance();
		mGeoSearch.setOnGetGeoCodeResultListener(geoListener);
		// 开启地图的定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mLocClient = new LocationClient(this);
		// The listener and the options are set before start() so that no fix is missed or taken
		// with default settings.
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks for a fix every 1000 ms; each one updates the location dot through
		// MyLocationListenner.
		option.setScanSpan(1000);
		/*
		 * 设置获取位置类型
		 */
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		mLocClient.start();

		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

			@Override
			public void onMapStatusChangeStart(MapStatus arg0) {

			}

			@Override
			public void onMapStatusChangeFinish(MapStatus arg0) {

				// Runs once per finished pan or zoom. For example, a rest at latitude 39.9,
				// longitude 116.4 gives mLatlng "116.4,39.9" and sends a geocode request for that
				// point.
				LatLng ptCenter = new LatLng(arg0.target.latitude,
						arg0.target.longitude);

				mLatlng = arg0.target.longitude + "," + arg0.target.latitude;
				// 反Geo搜索
				mGeoSearch.reverseGeoCode(new ReverseGeoCodeOption()
						.location(ptCenter));

			}

			@Override
			public void onMapStatusChange(MapStatus arg0) {

			}
		});

		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

			@Override
			public boolean onMapPoiClick(MapPoi arg0) {
				return false;
			}

			@Override
			public void onMapClick(LatLng arg0) {
				// A tap on the map closes the soft keyboard and does nothing else.
				hideKeybroad();
			}
		});
	}

	@Override
	protected void requestOnCreate() {

	}

	/**
	 * Nulled in onDestroy; the location listener checks for null to ignore fixes that arrive after
	 * that.
	 */
	private MapView mMapView = null;

	@Override
	protected void onDestroy() {
		// Location updates stop first so no callback touches the map while the searches and the
		// map view are being torn down.
		mLocClient.stop();
		mGeoSearch.destroy();
		mPoiSearch.destroy();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			// Accuracy comes from the fix radius; the direction is fixed at 0, so the marker never
			// rotates.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(0f).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			if (isFirstLoc) {
				isFirstLoc = false;
				mCity = location.getCity();
				mCenter = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(mCenter);
				mBaiduMap.animateMapStatus(u);
				// Same longitude-first format as mLatlng.
				mCurLatLng = location.getLongitude() + ","
						+ location.getLatitude();
				mCurLatitude = location.getLatitude();
				mCurLongitude = location.getLongitude();
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	// POI检索结果回调
	OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
		@Override
		public void onGetPoiDetailResult(PoiDetailResult result) {

		}

		@Override
		public void onGetPoiResult(PoiResult result) {
			// 获取POI检索结果
			if (result == null
					|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
				return;
			}
			if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				if (result.getAllPoi().size() > 0) {
					// 当输入关键字在本市找到poi时,默认显示第一个poi的详情
					LatLng ll = result.getAllPoi().get(0).location;
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
					mBaiduMap.animateMapStatus(u);
				}
			}
		}

	};
	OnGetGeoCoderResultListener geoListener = new OnGetGeoCoderResultListener() {
		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {
		}

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			// On failure tv_location keeps the previous address, but mAddress becomes NOADDRESS,
			// so confirming is refused until a later pan geocodes successfully.
			if (result == null
					|| result.error != SearchResult.ERRORNO.NO_ERROR) {
				showToast("抱歉，未能找到结果");
				mAddress = NOADDRESS;
			} else {
				mAddress = result.getAddress();
				setText(tv_location, mAddress);
			}

		}
	};

}
