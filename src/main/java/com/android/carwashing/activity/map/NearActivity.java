/*
 * Shows a Baidu map of places near the user's position and lets the user search, browse, call and
 * navigate to them. Results come from one of two sources: a list of merchants passed in the
 * Intent, or a Baidu POI search started once the first location fix arrives and again on each
 * keyword or voice search. Each result is held twice: as a numbered marker in mMarkerList and as a
 * card in mList shown by the ViewPager. The two lists share indexes, so swiping a card highlights
 * its marker and tapping a marker turns to its card. mFromType picks how detail taps and the list
 * button behave.
 */
package com.android.carwashing.activity.map;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.carwashing.activity.base.NaviActivity;
import com.android.carwashing.netdata.bean.MerchantBean;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.valterex.renwoxing.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Which Activity callbacks run and in what order is decided by NaviActivity; the map, location
 * client and searches are only created in initViews, so listeners that touch them assume initViews
 * has run.
 */
public class NearActivity extends NaviActivity {
	
	/** 地图相关*/
	private LocationClient mLocClient;
	/**
	 * Receives every location fix from mLocClient; it also triggers the first search or marker
	 * drawing.
	 */
	private MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Cleared by the first fix, so only that fix sets mCurLatLng, recentres the map and starts the
	 * search; later fixes only move the position icon.
	 */
	private boolean isFirstLoc = true;// 是否首次定位
	private PoiSearch mPoiSearch = null;
	private GeoCoder mGeoSearch = null;
	private MapView mMapView = null;
	private BaiduMap mBaiduMap;
	/**
	 * Stays null until the first fix; the navigate, list and distance code check for null before
	 * using it.
	 */
	private LatLng mCurLatLng;
	/**
	 * True while the satellite layer is shown; the map-type button flips it together with the map.
	 */
	private boolean type = false;
	/**
	 * True while the traffic layer is on; toggled in step with setTrafficEnabled.
	 */
	private boolean traffic = false;
	
	/** 从哪个界面跳过来 */
	private int mFromType = 0;
	
	/** 商户列表*/
	private List<MerchantBean> mList;
	
	/** 总ViewPager*/
	private ViewPager mImageVp;
	
	/** ViewPager适配器*/
	private NearViewPager mAdapter;
	
	/** 标题*/
	private EditText mInput;
	
	/** 语音*/
	private ImageView mVoice;
	
	/** 按钮组*/
	private Button mMapType;
	private Button mTraffic;
	private FrameLayout mBack;
	private FrameLayout mDetail;
	
	/** 搜索条件*/
	/** 1：汽车保养 
		2：汽车维修 
		3：银行
		4：加油站
		5：代驾*/
	private int mType = 1;
	/**
	 * Text sent to the POI search; initViews falls back to the category name when the Intent gives
	 * none.
	 */
	private String mKeyword = "";
	/**
	 * Nearby-search radius in metres; a value of zero or less makes setSearchType search the whole
	 * city instead.
	 */
	private int mRange = 5000;
	
	/** 标注点集合*/
	private List<Marker> mMarkerList;
	
	/** 标注点当前图标*/
	private BitmapDescriptor mCurrentMarker;
	
	/**显示方式*/
	private MyLocationConfiguration.LocationMode mCurrentMode;
	
	/** 上一个pageIndex*/
	private int mPrePageIndex = -1;
	
	
    /**
     * Root path handed to the navigation engine; returns null when external storage is not
     * mounted, and the engine init receives that null unchanged.
     */
    private String getSdcardDir() {
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        } else {
        	return null;
        }
    }

    private boolean mIsEngineInitSuccess = false;
	

	/**
	 * Only a successful engine init changes state, by setting mIsEngineInitSuccess; auth results,
	 * start and failure are ignored.
	 */
	private BaiduNaviManager.NaviInitListener mNaviEngineInitListener = new BaiduNaviManager.NaviInitListener() {

		@Override
		public void onAuthResult(int status, String msg) {
		}

		@Override
		public void initStart() {
		}

		@Override
		public void initSuccess() {
			mIsEngineInitSuccess = true;
		}

		@Override
		public void initFailed() {
		}
	};
    
    /**外部检索监听者*/
	OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener(){

		@Override
		public void onGetPoiResult(PoiResult poiResult){
			// A null result or no match wipes the markers, cards and overlays so stale results
			// don't stay linked to a new search, then hides the pager.
			if (poiResult == null // 搜索结果不存在
					|| poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
				showToast("未找到结果");
				mBaiduMap.clear();
				mMarkerList.clear();
				mList.clear();
				mAdapter.notifyDataSetChanged();
				mImageVp.setVisibility(View.INVISIBLE);
				return;
			}
			// On success the old overlays and both lists are cleared before rebuilding, which
			// keeps marker index i and card index i pointing at the same POI.
			if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
				mImageVp.setVisibility(View.VISIBLE);
				
				List<PoiInfo> poiInfo = poiResult.getAllPoi();
				mBaiduMap.clear();
				mMarkerList.clear();
				mList.clear();
				mAdapter.notifyDataSetChanged();
				if(poiInfo != null && poiInfo.size() > 0){
					// For each POI a marker is drawn from an inflated near_point view and a
					// MerchantBean is filled with its name, address, phone, position and uid, in
					// the same order as the markers.
					for(int i = 0;i < poiResult.getAllPoi().size(); i++){
						LatLng latLng = poiResult.getAllPoi().get(i).location;
						View view = mBaseActivity.getLayoutInflater().inflate(R.layout.near_point,mMapView,false);
						LinearLayout layout = (LinearLayout) view.findViewById(R.id.n_p_layout);
						// Only the first marker is drawn selected, matching page 0 of the pager
						// after the adapter is reset below.
						if(i == 0){
							layout.setSelected(true);
						}else{
							layout.setSelected(false);
						}
						TextView num = (TextView) view.findViewById(R.id.n_p_num);
						num.setText(i + 1 + "");
						// The view is turned into a bitmap, so its number and selected state are
						// fixed at creation; changing the highlight later means replacing the
						// marker.
						OverlayOptions overlayOptions = new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromView(view)).zIndex(9).draggable(true);
						Marker marker = (Marker) mBaiduMap.addOverlay(overlayOptions);
						
						mMarkerList.add(marker);
						
						MerchantBean merchant = new MerchantBean();
						merchant.setName(poiResult.getAllPoi().get(i).name);
						merchant.setAddress(poiResult.getAllPoi().get(i).address);
						merchant.setPhone(poiResult.getAllPoi().get(i).phoneNum);
						merchant.setLatitude(latLng.latitude + "");
						merchant.setLongitude(latLng.longitude + "");
						merchant.setPoiUid(poiResult.getAllPoi().get(i).uid);
						// Distance is only computed once a location fix exists; otherwise the
						// bean's distance is left unset.
						if(mCurLatLng != null){
							double distance = getDistanceFromXtoY(latLng.latitude,latLng.longitude,mCurLatLng.latitude,mCurLatLng.longitude);
							// The text from FormatDis (metres) loses its unit letter before being parsed
							// back into the stored distance. The adapter treats that value as metres.
							merchant.setDistance(String2Double(FormatDis(distance, 0).replaceAll("M", "").replace("K", "")));
						}
						
						mList.add(merchant);
					}
					// Setting the adapter again makes the pager rebuild its cards from the new
					// mList and go back to the first page.
					mImageVp.setAdapter(mAdapter);
					// Records page 0 as selected so the next swipe knows which marker to redraw as
					// unselected.
					mPrePageIndex = 0;
					LatLng center = poiResult.getAllPoi().get(0).location;
					//定义地图状态(显示最佳视野)
					MapStatus mMapStatus = new MapStatus.Builder()
							.target(center)
							.zoom(16.0f)
							.build();
					//定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
					MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
					//改变地图状态
					mBaiduMap.setMapStatus(mMapStatusUpdate);
				}
				
				
			}
			
			// When the keyword only matches in other cities, a toast lists them, e.g. cities A and
			// B give "在A,B,找到结果".
			if (poiResult.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {

				// 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
				String strInfo = "在";
				for (CityInfo cityInfo : poiResult.getSuggestCityList()) {
					strInfo += cityInfo.city;
					strInfo += ",";
				}
				strInfo += "找到结果";
				showToast(strInfo);
			}
		}

		@Override
		public void onGetPoiDetailResult(PoiDetailResult result){
			// Detail lookups are started by the card's detail button for search results only.
			if (result.error != SearchResult.ERRORNO.NO_ERROR) {
				showToast("抱歉，未找到结果");
			}
			else {
				String url = result.getDetailUrl();
				// An empty URL or the bare map home page is treated as having no detail; any other
				// URL opens in an external viewer.
				if(isEmpty(url) || url.equals("http://map.baidu.com/")){
					showToast("暂无详情");
				}else{
					Intent intent = new Intent();
		            intent.setAction(Intent.ACTION_VIEW);
		            Uri content_url = Uri.parse(result.getDetailUrl());
		            intent.setData(content_url);
		            startActivity(intent);
				}
				
			}
		}  
	};  

	@Override
	protected void getIntentData(){
		// A missing NEAR_TYPE gives 0, which matches no category in initViews.
		mType = getIntent().getIntExtra("NEAR_TYPE", 0);
		mKeyword = getIntent().getStringExtra("KEYWORD");
		mRange = getIntent().getIntExtra("RANGE", 5000);
		// A non-empty merchant list from the Intent switches the screen into list mode (mFromType
		// 1), where markers are drawn from it and no search runs; otherwise an empty list is made
		// so the adapter and search code never see null.
		mList = (List<MerchantBean>) getIntent().getSerializableExtra("WASH_HELP_LIST");
		if(mList != null && mList.size() > 0){
			mFromType = 1;
		}else{
			mFromType = 0;
			mList = new ArrayList<MerchantBean>();
		}
	}
	
	@Override
	protected void findViews(Bundle savedInstanceState){
		

	    // The map SDK has to be initialised before a layout holding a MapView is inflated, so this
	    // runs before setContentView.
	    SDKInitializer.initialize(getApplicationContext());
	    
        // Starts the navigation engine with the storage path and the init listener above.
        BaiduNaviManager.getInstance().init(mBaseActivity, getSdcardDir(), "com.valterex.renwoxing", mNaviEngineInitListener,
                null);
        
		setContentView(R.layout.near_layout);
		
		/** 地图相关*/
		mMapView = (MapView) findViewById(R.id.n_bmapView);
		
		/** 按钮组*/
		mMapType = (Button) findViewById(R.id.n_map_type);
		mTraffic = (Button) findViewById(R.id.n_traffic);
		mInput = (EditText) findViewById(R.id.n_title_input);
		// Makes the keyboard show a search action, which the editor listener below handles.
		mInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		mVoice = (ImageView) findViewById(R.id.n_title_voice);
		mBack = (FrameLayout) findViewById(R.id.n_title_left_layout);
		mDetail = (FrameLayout) findViewById(R.id.n_voice_rl);
		
		
		/** 总ViewPager*/
		mImageVp = (ViewPager) findViewById(R.id.n_viewpage);
	}
	
	@Override
	protected void addListeners(){
		mInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

	        @Override
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	            // Only the search action is consumed; other editor actions return false and keep
	            // their default handling.
	            if(actionId == EditorInfo.IME_ACTION_SEARCH){
	                if (TextUtils.isEmpty(mInput.getText().toString())) {
						showToast("请输入搜索内容");
					} else {
						mImageVp.setVisibility(View.INVISIBLE);
						// A typed search always works in search mode, even if the screen opened
						// with a passed list, so detail taps use POI lookups afterwards.
						mFromType = 0;
						mKeyword = mInput.getText().toString();
						// Searches with the current mRange around mCurLatLng.
						setSearchType();
						hideKeybroad();
					}
	                
	                return true;
	            }
	            return false;
	        }
	    });
		
		mBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mDetail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getTypeFromInput();
				// In search mode the list button opens NearListActivity with the same category,
				// keyword and range; in list mode it just closes this screen.
				if(mFromType == 0){
					if(mCurLatLng == null){
						showToast("无法定位到您的位置");
						return;
					}
					// Position is sent as "longitude,latitude", e.g. 117.0,36.6.
					String latlng = mCurLatLng.longitude + "," + mCurLatLng.latitude;
					Intent intent = new Intent(mBaseActivity,NearListActivity.class);
					intent.putExtra("NEAR_TYPE", mType);
					intent.putExtra("LATLNG", latlng);
					intent.putExtra("KEYWORD", mKeyword);
					intent.putExtra("RANGE", mRange);
					startActivity(intent);
				}else{
					finish();
					
				}
			}
		});
		mMapType.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v){
				// Each tap flips between normal and satellite map, keeping the type flag in step.
				if (type) { 
					mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL); 
					type = false;
				} else { 
					mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE); 
					type = true;
				} 	
			}
		});
		mTraffic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (traffic) { 
					mBaiduMap.setTrafficEnabled(false); 
					traffic = false;
				} else { 
					mBaiduMap.setTrafficEnabled(true); 
					traffic = true;
				} 
			}
		});
		mVoice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mBaseActivity, VoiceActivity.class);
				// Request code 1000 pairs with the check in onActivityResult.
				startActivityForResult(intent, 1000);
			}
		});
		mImageVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				
				// -1 means no page was selected yet, so there is no old highlight to undo.
				if(mPrePageIndex != -1){
					// The previous card's marker is rebuilt unselected at that card's stored
					// position and swapped into the same list slot, so indexes stay aligned.
					LatLng preLatLng = new LatLng(String2Double(mList.get(mPrePageIndex).getLatitude()),String2Double(mList.get(mPrePageIndex).getLongitude()));
					
					View view = mBaseActivity.getLayoutInflater().inflate(R.layout.near_point,mMapView,false);
					LinearLayout layout = (LinearLayout) view.findViewById(R.id.n_p_layout);
					layout.setSelected(false);
					TextView num = (TextView) view.findViewById(R.id.n_p_num);
					num.setText(mPrePageIndex + 1 + "");
					OverlayOptions overlayOptions = new MarkerOptions().position(preLatLng).icon(BitmapDescriptorFactory.fromView(view)).zIndex(9).draggable(true);
					Marker marker = (Marker) mBaiduMap.addOverlay(overlayOptions);
					// remove(int) returns the old Marker, whose own remove() takes it off the map.
					mMarkerList.remove(mPrePageIndex).remove();
					mMarkerList.add(mPrePageIndex, marker);
				}
				
				LatLng latLng = new LatLng(String2Double(mList.get(position).getLatitude()),String2Double(mList.get(position).getLongitude()));
				View view = mBaseActivity.getLayoutInflater().inflate(R.layout.near_point,mMapView,false);
				LinearLayout layout = (LinearLayout) view.findViewById(R.id.n_p_layout);
				layout.setSelected(true);
				TextView num = (TextView) view.findViewById(R.id.n_p_num);
				num.setText(position + 1 + "");
				OverlayOptions overlayOptions = new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromView(view)).zIndex(9).draggable(true);
				Marker marker = (Marker) mBaiduMap.addOverlay(overlayOptions);
				
				// Same swap for the new page, but drawn selected. Example: going from page 2 to 3
				// redraws marker "3" plain and marker "4" highlighted.
				mMarkerList.remove(position).remove();
				mMarkerList.add(position, marker);
				
				// Only the target is set, so the map pans to the selected place and keeps its
				// zoom.
				MapStatus mMapStatus = new MapStatus.Builder()
						.target(latLng)
						.build();
				MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
				//改变地图状态
				mBaiduMap.setMapStatus(mMapStatusUpdate);
				
				// Saved so the next page change can unhighlight this marker.
				mPrePageIndex = position;
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
	
	/**
	 * Maps the search text to a category number by the first phrase it contains, checked in a
	 * fixed order; e.g. text holding both the repair and bank phrases gives 2. Text matching none
	 * gives 0.
	 */
	private void getTypeFromInput(){
		// Upper-casing lets "atm" or "Atm" match the ATM check.
		String input = mInput.getText().toString().toUpperCase();
		if(input != null){
			if(input.contains("汽车保养")){
				mType = 1;
			}else if(input.contains("汽车维修")){
				mType = 2;
			}else if(input.contains("银行") || input.contains("ATM") || input.contains("营业厅")){
				mType = 3;
			}else if(input.contains("加油")){
				mType = 4;
			}else if(input.contains("代驾")){
				mType = 5;
			}else{
				mType = 0;
			}
		}else{
			mType = 0;
		}
	}
	
	private String mTypeName;
	
	@Override
	protected void initViews(){
		// Turns the category number into the text used as the default keyword and as the
		// city-search keyword; numbers outside 1 to 5 leave mTypeName null.
		switch (mType) {
		case 1:
			mTypeName="汽车保养";
			break;
		case 2:
			mTypeName="汽车维修";
			break;
		case 3:
			mTypeName="银行";
			break;
		case 4:
			mTypeName="加油站";
			break;
		case 5:
			mTypeName="代驾";
			break;

		default:
			break;
		}
		
		// A keyword from the Intent wins over the category name.
		if(isEmpty(mKeyword)){
			mKeyword=mTypeName;
		}
		mInput.setText(mKeyword);
		
		// The adapter reads mList, which getIntentData has already set, so in list mode the cards
		// appear at once.
		mAdapter = new NearViewPager();
		mImageVp.setAdapter(mAdapter);
		mImageVp.setPageMargin(20);
		
		/**定位相关*/
		mMarkerList = new ArrayList<Marker>();
		// The map, marker list and searches are created here, so callbacks that touch them need
		// initViews to have run.
		mBaiduMap = mMapView.getMap();
		mMapView.showZoomControls(false);
		try {
            MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(16.0f);
            mBaiduMap.animateMapStatus(msu);
        } catch (NumberFormatException e) {
        	Toast.makeText(this, "请输入正确的缩放级别", Toast.LENGTH_SHORT).show();
        }
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		// A custom view is drawn as the user's position icon, in normal mode without following or
		// rotating.
		View view = mBaseActivity.getLayoutInflater().inflate(R.layout.near_my_location,mMapView,false);
		mCurrentMarker = BitmapDescriptorFactory.fromView(view);
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, mCurrentMarker));
		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks for a fix every 1000 ms; each fix goes to myListener.
		option.setScanSpan(1000);
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		mLocClient.start();
		
		// All POI results, nearby, city and detail, come back through poiListener.
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
		mGeoSearch = GeoCoder.newInstance();
		MapListener();
	}
	
	private void MapListener(){
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			
			@Override
			public boolean onMarkerClick(Marker marker) {
				marker.getPosition();
				// Markers are matched by identity; the found index is also the card index, so
				// turning the page fires onPageSelected, which redraws the highlight and pans the
				// map.
				for(int i=0; i<mMarkerList.size(); i++){
					if(mMarkerList.get(i)==marker){
						mImageVp.setCurrentItem(i, true);
						break;
					}
				}
				// Returning true marks the tap as handled by this listener.
				return true;
			}
		});
		
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			
			@Override
			public boolean onMapPoiClick(MapPoi poi) {
				return false;
			}
			@Override
			public void onMapClick(LatLng point) {
				mBaiduMap.hideInfoWindow();
			}
		});
		
		//详细地址进行反向地理编码
		mGeoSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			
			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				// A reverse-geocoded address leads to a city-wide search for the category name in
				// that city.
				if(result!=null){
					if(result.error==SearchResult.ERRORNO.NO_ERROR){
						if(result.getAddressDetail() != null){
							String city=result.getAddressDetail().city;
							mPoiSearch.searchInCity((new PoiCitySearchOption()).city(city).keyword(mTypeName).pageNum(0));
						}
					}
				}
				
			}
			
			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
			}
		});
		
	}
	
	/**定位监听类*/
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			// Feeds each fix into the map's position layer; direction is fixed at 0, so the icon
			// never rotates.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(0).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			
			if (isFirstLoc) {
				isFirstLoc = false;
				mCurLatLng = new LatLng(location.getLatitude(),location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(mCurLatLng);
				mBaiduMap.animateMapStatus(u);
				// Search mode starts the POI search now that a centre is known; list mode draws
				// one numbered marker per passed merchant, the first one selected, in mList order.
				if(mFromType == 0){
					setSearchType();
					
				}else{
					for(int i=0;i<mList.size();i++){
						LatLng latLng = new LatLng(String2Double(mList.get(i).getLatitude()),String2Double(mList.get(i).getLongitude()));
						View view = mBaseActivity.getLayoutInflater().inflate(R.layout.near_point,mMapView,false);
						LinearLayout layout = (LinearLayout) view.findViewById(R.id.n_p_layout);
						if(i == 0){
							layout.setSelected(true);
						}else{
							layout.setSelected(false);
						}
						TextView num = (TextView) view.findViewById(R.id.n_p_num);
						num.setText(i + 1 + "");
						OverlayOptions overlayOptions = new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromView(view)).zIndex(9).draggable(true);
						Marker marker = (Marker) mBaiduMap.addOverlay(overlayOptions);
						mMarkerList.add(marker);
					}
					// Page 0 is selected for the passed list, matching the highlighted first
					// marker.
					mPrePageIndex = 0;
				}
			}
		}
		public void onReceivePoi(BDLocation poiLocation) {
			
		}
	}
	
	@Override
	protected void requestOnCreate() {
	}
	
	/**
	 * Builds a card for each entry in mList on demand; it holds no copy of the data, so callers
	 * call notifyDataSetChanged or reset the adapter after changing mList.
	 */
	class NearViewPager extends PagerAdapter{

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is the card View itself, as returned by instantiateItem.
			return view == object;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			
			// Cards are inflated fresh for each page, with the map view only supplying layout
			// parameters.
			View convertView = mBaseActivity.getLayoutInflater().inflate(R.layout.near_vp_item,mMapView,false);
			
			TextView name = (TextView) convertView.findViewById(R.id.n_vp_i_name);
			TextView place = (TextView) convertView.findViewById(R.id.n_vp_i_place);
			TextView detail = (TextView) convertView.findViewById(R.id.n_vp_i_detail);
			LinearLayout go = (LinearLayout) convertView.findViewById(R.id.n_vp_i_go);
			LinearLayout call = (LinearLayout) convertView.findViewById(R.id.n_vp_i_call);
			TextView distance = (TextView) convertView.findViewById(R.id.n_vp_distance);
			
			final MerchantBean item = mList.get(position);
			
			name.setText(item.getName());
			place.setText(item.getAddress());
			// The stored distance is in metres and shown in kilometres with two decimals, e.g.
			// 1234 becomes "1.23KM".
			distance.setText(String.format("%.2f",(double)item.getDistance()/1000) + "KM");
			// The call button is hidden when the entry has no phone number.
			if(mBaseActivity.isEmpty(item.getPhone())){
				call.setVisibility(View.GONE);
			}else{
				call.setVisibility(View.VISIBLE);
			}
			
			detail.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Search results open the POI detail lookup by uid; passed merchants open the
					// merchant detail screen instead.
					if(mFromType == 0){
						mPoiSearch.searchPoiDetail(new PoiDetailSearchOption()
						.poiUid(item.getPoiUid()));
					}else{
						goMerchantDetail(item);
					}
				}
			});
			
			go.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mCurLatLng == null){
						showToast("无法定位到您的位置");
					}else{
						// Route runs from the first location fix to the card's stored coordinates,
						// named by its address.
						startNavi(mCurLatLng.latitude, mCurLatLng.longitude, item.getAddress(),String2Double(item.getLatitude()),String2Double(item.getLongitude()));
					}
				}
			});
			call.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mBaseActivity.isEmpty(item.getPhone())){
						showToast("号码暂无");
					}else{
						// DIAL only fills in the dialler, so no call starts without the user.
						Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:"
								+ item.getPhone()));
						startActivity(phoneIntent);
					}
				}
			});
			// The card must be attached to the container before it is returned.
			container.addView(convertView);
			return convertView;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
	}
	
	/**
	 * Great-circle distance in metres by the spherical law of cosines, with inputs in degrees.
	 */
	public double getDistanceFromXtoY(double lat_a, double lng_a, double lat_b, double lng_b) {
        // Degrees per radian; dividing by it turns degrees into radians.
        double pk = 180 / Math.PI;
        double a1 = lat_a / pk;
        double a2 = lng_a / pk;
        double b1 = lat_b / pk;
        double b2 = lng_b / pk;
        // The three terms add up to the cosine of the central angle between the points.
        double t1 = Math.cos(a1) * Math.cos(a2) * Math.cos(b1) * Math.cos(b2);
        double t2 = Math.cos(a1) * Math.sin(a2) * Math.cos(b1) * Math.sin(b2);
        double t3 = Math.sin(a1) * Math.sin(b1);
        // Example: latitudes 0 and 1 on one meridian give a sum of cos 1°, so the angle is 1° =
        // 0.017453 rad.
        double tt = Math.acos(t1 + t2 + t3);
        // Radius of 6366000 m; the 1° example gives about 111108 m.
        return 6366000 * tt;
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A voice result is placed in the input box and run through the search action, so it
		// follows the same path as a typed search.
		if(requestCode==1000 && resultCode==1001){
			mInput.setText(data.getStringExtra("VOICE"));
			mInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		}
	}
	
	// 回收资源
	@Override
	protected void onDestroy() {
		// Location updates stop before the map is destroyed so fixes aren't pushed into a dead
		// map.
		mLocClient.stop();
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		// Nulling the view lets a late location fix see the map is gone and return early.
		mMapView = null;
		mPoiSearch.destroy();
		mGeoSearch.destroy();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// The MapView gets the Activity's resume and pause so it can restart and halt drawing with
		// the screen.
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}
	
	/**
	 * Search done through setSearchType reuses the current keyword; an IllegalArgumentException
	 * from the options is printed and dropped, so nothing else changes.
	 */
	private void setSearchType(){
		try {
			// A positive range searches within that many metres of mCurLatLng; otherwise the
			// keyword is searched across a fixed city.
			if(mRange > 0){
				mPoiSearch.searchNearby((new PoiNearbySearchOption())
						.keyword(mKeyword)
						.location(mCurLatLng)
						.pageNum(0)
						.radius(mRange));
			}else{
				mPoiSearch.searchInCity((new PoiCitySearchOption()).city("济南").keyword(mKeyword).pageNum(0));
			}
			
		} catch (IllegalArgumentException e) {
			// A failed search leaves the old markers and cards in place.
			e.printStackTrace();
		}
	}
	
}
