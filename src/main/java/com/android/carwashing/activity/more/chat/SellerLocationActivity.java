/*
 * Shows one merchant's position on a Baidu map next to the device's own live location. The
 * merchant bean comes from the intent. initViews relies on findViews having set mMapView; it zooms
 * the map, turns on the my-location layer, starts a location client that reports to the inner
 * listener, then centres on the merchant and adds a marker chosen by the merchant's type string.
 * The MapView's lifecycle is forwarded from onResume, onPause and onDestroy. onDestroy nulls
 * mMapView, and the listener checks for that so later fixes are ignored.
 */
package com.android.carwashing.activity.more.chat;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.carwashing.activity.base.TitleActivity;
import com.android.carwashing.netdata.bean.MerchantBean;
import com.android.carwashing.netdata.bean.TagBean;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.valterex.renwoxing.R;

import java.util.List;

/**
 * 商家位置页面
 * 
 */
public class SellerLocationActivity extends TitleActivity {

	/**
	 * Null when the intent carries no merchant; the title then falls back to a fixed text and no
	 * marker is drawn.
	 */
	private MerchantBean mBean;
	private BaiduMap mBaiduMap;
	private LocationClient mLocClient;
	private BitmapDescriptor mCurrentMarker;
	private MyLocationConfiguration.LocationMode mCurrentMode;
	private MapView mMapView = null;
	/**
	 * Created with the activity and registered with the location client in initViews.
	 */
	private MyLocationListenner myListener = new MyLocationListenner();
	private boolean isFirstLoc = true;// 是否首次定位

	@Override
	protected void getIntentData() {
		// getSerializableExtra returns null for a missing key, which is the case the null checks
		// below handle.
		mBean = (MerchantBean) getIntent().getSerializableExtra("MERCHANT_BEAN");
	}

	@Override
	protected void findViews(Bundle savedInstanceState) {
		// The SDK has to be initialised before the layout holding the MapView is inflated, so this
		// line must stay ahead of setContentView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.seller_location_layout);
		mMapView = (MapView) findViewById(R.id.bmapView);
	}

	@Override
	protected void addListeners() {}

	@Override
	protected void initViews() {
		showBackBtn();
		if(mBean != null){
			setTitleText(mBean.getName());
		}else{
			setTitleText("商家位置");
		}
		/**
		 * 地图管理类
		 */
		mBaiduMap = mMapView.getMap();
		// 不显示默认缩放按钮
		mMapView.showZoomControls(false);

		try { // 放大地图级别
			MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(16);
			mBaiduMap.animateMapStatus(u);
		} catch (NumberFormatException e) {
			Toast.makeText(this, "请输入正确的缩放级别", Toast.LENGTH_SHORT).show();
		}
		// 开启定位图层
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.location);// 默认图标
		// The boolean enables direction on the location icon, and the custom drawable replaces the
		// default dot.
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, mCurrentMarker));
		mBaiduMap.setMyLocationEnabled(true);
		mLocClient = new LocationClient(this);
		// 注册位置监听
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		// 设置坐标类型
		option.setOpenGps(true);
		// bd09ll matches the coordinate system the Baidu map draws in, so fixes land on the right
		// spot.
		option.setCoorType("bd09ll");
		// Requests a fix about every 1000 ms, so the listener keeps moving the location dot while
		// the page is open.
		option.setScanSpan(1000);
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		mLocClient.start();

		// Runs after the zoom animation is queued, so the map ends at level 16 centred on the
		// merchant.
		setSellerLocation();
	}

	/**
	 * 设置当前商家的位置，商家类型type 1为停车场，2为洗车场，3为救援中心
	 */
	private void setSellerLocation() {
		if (mBean != null) {
			double lat = String2Double(mBean.getLatitude());
			double lng = String2Double(mBean.getLongitude());
			LatLng ll = new LatLng(lat, lng);
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
			mBaiduMap.animateMapStatus(u);
			// Per the method comment, types 1, 2 and 3 are park, wash and rescue; any other type
			// still centres the map but adds no marker.
			if ("1".equals(mBean.getType())) {
				addParkMarket(mMapView, mBaiduMap, mBean);
			}else if ("2".equals(mBean.getType())) {
				addWashMarket(mBean);
			}else if ("3".equals(mBean.getType())) {
				addHelpMarket(mBean);
			}
		}
	}
	
	/**
	 * 添加停车场商家的坐标点
	 */
	protected void addParkMarket(MapView mv, BaiduMap bm, MerchantBean bean) {
		// The marker icon is a whole inflated layout turned into a bitmap by fromView, so colours
		// set on its views show on the map.
		LatLng point1 = new LatLng(String2Double(bean.getLatitude()), String2Double(bean.getLongitude()));
		View view = mBaseActivity.getLayoutInflater().inflate(R.layout.home_park_point, mv, false);
		ImageView bg = (ImageView) view.findViewById(R.id.h_p_p_bg);
		// is_full 0, 1 and 2 pick green, yellow and red; any other value or a missing extend gives
		// grey. The "_book" variant is used when a tag with id 1 is present.
		if (bean.getMerchantExtend() != null) {
			if (bean.getMerchantExtend().getIs_full() == 0) {
				if (isOrderWash(bean.getTag_list())) {
					bg.setBackgroundResource(R.drawable.mark_park_green_book);
				} else {
					bg.setBackgroundResource(R.drawable.mark_park_green);
				}
			} else if (bean.getMerchantExtend().getIs_full() == 1) {
				if (isOrderWash(bean.getTag_list())) {
					bg.setBackgroundResource(R.drawable.mark_park_yellow_book);
				} else {
					bg.setBackgroundResource(R.drawable.mark_park_yellow);
				}
			} else if (bean.getMerchantExtend().getIs_full() == 2) {
				if (isOrderWash(bean.getTag_list())) {
					bg.setBackgroundResource(R.drawable.mark_park_red_book);
				} else {
					bg.setBackgroundResource(R.drawable.mark_park_red);
				}
			} else {
				bg.setBackgroundResource(R.drawable.mark_park_grey);
			}
		} else {
			bg.setBackgroundResource(R.drawable.mark_park_grey);
		}
		// The returned Marker is not kept, so nothing can later move or remove this overlay.
		OverlayOptions ooA1 = new MarkerOptions().position(point1).icon(BitmapDescriptorFactory.fromView(view)).zIndex(9).draggable(true);
		Marker marker = (Marker) bm.addOverlay(ooA1);
	}
	
	/**
	 * 添加洗车场商家的坐标点
	 */
	private void addWashMarket(MerchantBean bean) {
		LatLng point1 = new LatLng(String2Double(bean.getLatitude()), String2Double(bean.getLongitude()));
		View view = mBaseActivity.getLayoutInflater().inflate(R.layout.home_wash_point, mMapView, false);
		OverlayOptions ooA1 = new MarkerOptions().position(point1).icon(BitmapDescriptorFactory.fromView(view)).zIndex(9).draggable(true);
		Marker marker = (Marker) mBaiduMap.addOverlay(ooA1);
	}
	
	/**
	 * 添加救援商家的坐标点
	 */
	private void addHelpMarket(MerchantBean bean) {
		LatLng point1 = new LatLng(String2Double(bean.getLatitude()), String2Double(bean.getLongitude()));
		View view = mBaseActivity.getLayoutInflater().inflate(R.layout.home_help_point, mMapView, false);
		ImageView view1 = (ImageView) view.findViewById(R.id.h_h_p_select);
		ImageView view2 = (ImageView) view.findViewById(R.id.h_h_p_bg);
		// Rescue markers always get the same background, whatever the bean holds.
		view2.setBackgroundResource(R.drawable.home_help_empty);
		OverlayOptions ooA1 = new MarkerOptions().position(point1).icon(BitmapDescriptorFactory.fromView(view)).zIndex(9).draggable(true);
		Marker marker = (Marker) mBaiduMap.addOverlay(ooA1);
	}

	/**
	 * 是否10元洗车
	 */
	private boolean is10YuanWash(List<TagBean> list) {
		// Returns true at the first tag whose id is 2; a null or empty list gives false.
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getId() == 2) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 是否预约洗车
	 */
	private boolean isOrderWash(List<TagBean> list) {
		// Same scan for tag id 1; addParkMarket uses it to choose the booking icon.
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getId() == 1) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	protected void requestOnCreate() {}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		/**
		 * Each fix sets the location dot's accuracy circle and position; direction is always 0, so
		 * the icon never rotates.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
			// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(0).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			if (isFirstLoc) {
				isFirstLoc = false;
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {}
	}

	/**
	 * The client is stopped and mMapView nulled before super.onDestroy, so a callback arriving
	 * late hits the null check in the listener.
	 */
	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// MapView requires its own onResume and onPause to be called from the host activity's
		// matching callbacks.
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}
}
