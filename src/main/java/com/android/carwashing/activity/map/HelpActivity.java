/*
 * Shows a map of nearby merchants around a starting "longitude,latitude" taken from the intent,
 * with a swipeable card per merchant and an info window over the selected marker. Centre and zoom
 * changes, status broadcasts and the first location fix each call doRequest, whose result handler
 * goes to setResult to rebuild markers and cards. The marker list and mPList are filled in the
 * same loop, so index i in both always names the same merchant. mPListPosition ties the pager
 * page, marker and info window together, with -1 meaning nothing is selected. The location client
 * keeps the user's position, used by the my-location button, the list screen and distance extras.
 */
package com.android.carwashing.activity.map;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.carwashing.activity.LoginActivity;
import com.android.carwashing.activity.ParkingBookActivity;
import com.android.carwashing.activity.ParkingPointDetailActivity;
import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.netdata.bean.MerchantBean;
import com.android.carwashing.netdata.bean.TagBean;
import com.android.carwashing.netdata.param.NearMerchantListParam;
import com.android.carwashing.netdata.result.MerchantListResult;
import com.android.carwashing.task.GetNearMerchantListTask;
import com.android.carwashing.utils.CommonUtils;
import com.android.carwashing.utils.ResultHandler;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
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
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.fushi.lib.util.DensityUtils;
import com.valterex.renwoxing.R;

import java.util.ArrayList;
import java.util.List;

public class HelpActivity extends BaseActivity 
{
	private LinearLayout mLlBack;
	private LinearLayout mLlAmpRed;
	private RelativeLayout mRlTitleRight;
	private BaiduMap mBaiduMap;
	private Button mBtnMyLoc, mBtnAmplify, mBtnReduce;
	private ViewPager mVp;
	/**
	 * Merchants backing the pager, one per marker in mMarkerList at the same index.
	 */
	private List<MerchantBean> mPList;
	private GetNearMerchantListTask mGetNearMerchantListTask;
	
	private LocationClient mLocClient;
	private MyLocationListenner myListener = new MyLocationListenner();
	private MapView mMapView = null;
	private Button mMapType,mTraffic;
	/**
	 * True while the satellite layer is shown; the map-type button flips it.
	 */
	private boolean type = false;
	/**
	 * True while the traffic layer is on; the traffic button flips it.
	 */
	private boolean traffic = false;
	
	/**
	 * Zoom the code last asked for; the finish listener compares the map's real zoom against it to
	 * spot a user pinch.
	 */
	private float mCurZoom;
	private LatLng mCenter;
	
	/**
	 * Index into mPList and mMarkerList of the selected merchant, or -1 for none.
	 */
	private int mPListPosition = -1;
	private List<Marker> mMarkerList;
	
	/**
	 * "longitude,latitude" of the last fix; stays empty until one arrives, which the my-location
	 * button checks.
	 */
	protected String mCurLatLng = "";
	private double mCurLongitude;
	private double mCurLatitude;
	
	/**
	 * Set by the status broadcast so the next setResult restores the pager to the previous
	 * selection.
	 */
	private boolean mFromReceiveTag;
	/**
	 * True until the first result lands, when setResult picks item 0 or hides the pager.
	 */
	private boolean mFirstIn;
	
	/**
	 * "longitude,latitude" from the intent, replaced by each location fix and passed on to
	 * HelpListActivity.
	 */
	private String mLatlng;
	private BitmapDescriptor mCurrentMarker;
	private MyLocationConfiguration.LocationMode mCurrentMode;
	/**
	 * Set after a page swipe so the next finished map change reloads merchants even without a move
	 * or zoom change.
	 */
	private boolean mChangePage;
	
	protected boolean mIsEngineInitSuccess = false;
	/**
	 * Only initSuccess does anything: it records that the navigation engine is ready in
	 * mIsEngineInitSuccess.
	 */
	protected BaiduNaviManager.NaviInitListener mNaviEngineInitListener = new BaiduNaviManager.NaviInitListener() {
		@Override
		public void initFailed() {
		}

		@Override
		public void initStart() {
		}

		@Override
		public void initSuccess() {
			mIsEngineInitSuccess = true;
		}

		@Override
		public void onAuthResult(int arg0, String arg1) {
		}
	};
	
	@Override
    protected void getIntentData() 
    {
		// Expected as "longitude,latitude"; initViews and the title-right button both parse or
		// check it.
		this.mLatlng = getIntent().getStringExtra("LATLNG");
	}

	@Override
    protected void findViews(Bundle savedInstanceState) 
	{
		// Runs before setContentView so the map SDK is set up when the layout's MapView is
		// inflated.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.help_activity_layout);
		this.mLlBack = (LinearLayout)findViewById(R.id.ll_title_left);
		this.mRlTitleRight = (RelativeLayout) findViewById(R.id.rl_title_right);
		this.mMapView = (MapView) findViewById(R.id.help_mapview);
		this.mMapType = (Button) findViewById(R.id.h_a_map_type);
		this.mTraffic = (Button) findViewById(R.id.h_a_traffic);
		this.mBtnMyLoc = (Button) findViewById(R.id.btn_my_location);
		this.mLlAmpRed = (LinearLayout) findViewById(R.id.ll_amp_red);
		this.mBtnAmplify = (Button) findViewById(R.id.btn_amplify);
		this.mBtnReduce = (Button) findViewById(R.id.btn_reduce);
		this.mVp = (ViewPager) findViewById(R.id.home_viewpage);
		this.mPList = new ArrayList<>();
		// The adapter starts on an empty list and is swapped for a fresh one on each setResult.
		this.mVp.setAdapter(new PositionViewPager());
		this.mFromReceiveTag = false;
		this.mFirstIn = true;
	}

	@Override
    protected void addListeners() 
    {
		this.mLlBack.setOnClickListener(new View.OnClickListener() 
		{
			@Override
            public void onClick(View arg0) 
            {
				finish();
			}
		});
		this.mRlTitleRight.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View arg0) {
				// Requires a comma-separated position; without one the list screen gets no
				// location and a toast is shown.
				if(isEmpty(mLatlng) || !mLatlng.contains(","))
				{
					showToast("无法定位到您的位置");
					return;
				}
				Intent intenthelp = new Intent(mBaseActivity, HelpListActivity.class);
				intenthelp.putExtra("LATLNG", mLatlng);
				startActivity(intenthelp);
			}
		});
		mMapType.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				if(type)
				{
					mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
					type = false;
				}
				else
				{
					mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
					type = true;
				}
			}
		});
		mTraffic.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				if(traffic)
				{
					mBaiduMap.setTrafficEnabled(false);
					traffic = false;
				}
				else
				{
					mBaiduMap.setTrafficEnabled(true);
					traffic = true;
				}
			}
		});
		mVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() 
		{
			
			@Override
			public void onPageSelected(int arg0) 
			{
				// Ignores reselecting the current page, so setCurrentItem calls from setResult or
				// a marker tap that match mPListPosition do not redraw the info window.
				if(mPListPosition != arg0)
				{
					mChangePage = true;
					mPListPosition = arg0;
					showInfoWindow(mPList.get(mPListPosition));
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) 
			{
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) 
			{
				
			}
		});
		this.mBtnMyLoc.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
            public void onClick(View arg0) 
            {
				// Zoom 16 is used whatever the current zoom is; with no fix yet only a toast is
				// shown.
				if(!isEmpty(mCurLatLng))
					moveAndZoomMap(mCurLatitude, mCurLongitude, 16);
				else
					showToast("无法定位到您的位置");
			}
		});
		this.mBtnAmplify.setOnClickListener(new View.OnClickListener() 
        {
			
	        @Override
            public void onClick(View arg0) 
	        {
				// Caps zoom at 19: from 18 one tap gives 19, and at 19 further taps do nothing;
				// mCenter must be known.
				if(mCurZoom < 19 && mCenter != null)
				{
					mCurZoom++;
					moveAndZoomMap(mCenter.latitude, mCenter.longitude, mCurZoom);
				}
			}
		});
		this.mBtnReduce.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
            public void onClick(View arg0) 
            {
				// Floor of 3 mirrors the cap above: from 4 one tap gives 3, then taps stop.
				if(mCurZoom > 3 && mCenter != null)
	        	{
	        		mCurZoom--;
	        		moveAndZoomMap(mCenter.latitude, mCenter.longitude, mCurZoom);
	        	}
			}
		});
	}
	
	protected void moveAndZoomMap(double lat, double lng, float zoom)
	{
		// Storing the target zoom first means the finish listener sees matching zoom values, so a
		// button zoom alone does not trigger a reload.
		mCurZoom = zoom;
    	LatLng ll = new LatLng(lat, lng);
    	MapStatus mMapStatus = new MapStatus.Builder().target(ll).zoom(zoom).build();
        MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        mBaiduMap.animateMapStatus(u);
	}

	/**
	 * Needs mMapView from findViews and mLatlng from getIntentData to be set before it runs.
	 */
	@Override
    protected void initViews() 
    {
		this.mMarkerList = new ArrayList<>();
		this.mBaiduMap = mMapView.getMap();
		this.mMapView.showZoomControls(false);
    	this.mCurZoom = 16;
        try {
        	MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(mCurZoom);
        	this.mBaiduMap.animateMapStatus(u);
        } catch (NumberFormatException e) 
        {
        	Toast.makeText(this, "请输入正确的缩放级别", Toast.LENGTH_SHORT).show();
        }
		
		this.mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		this.mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.location);
		this.mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, 	true, mCurrentMarker));
		
		try {
			// The intent string is longitude first: "116.40,39.91" gives lat 39.91 and lng 116.40.
			// A null or comma-less value throws here, the catch swallows it, mCenter stays null,
			// and the first location fix centres the map and requests instead.
			double lat = String2Double((this.mLatlng.split(",")[1]));
			double lng = String2Double(mLatlng.split(",")[0]);
			this.mCenter = new LatLng(lat, lng);
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(this.mCenter);
			this.mBaiduMap.animateMapStatus(u);
			doRequest();
		} catch (Exception e) {
		}
		
		this.mBaiduMap.setMyLocationEnabled(true);
		this.mLocClient = new LocationClient(this);
		this.mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// A fix every 5000 ms, in the bd09ll coordinates the map markers also use.
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);
		this.mLocClient.setLocOption(option);
		this.mLocClient.start();
		MapListener();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("MERCHANT_STATUS_CHANGE");
		// Unregistered in onDestroy; each "MERCHANT_STATUS_CHANGE" broadcast triggers a reload.
		this.registerReceiver(mStatusChangeReceiver, intentFilter);
		mBaiduMap.setOnMapStatusChangeListener(onMapStatusChangeListener);
	}

	@Override
    protected void requestOnCreate() 
    {

	}
	
	@Override
	protected void onDestroy() {
		// Stops the latest request so its result is not handled after the screen is gone.
		if(this.mGetNearMerchantListTask != null)
			this.mGetNearMerchantListTask.stop();
		this.unregisterReceiver(mStatusChangeReceiver);
		this.mLocClient.stop();
		this.mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		// Nulling the view makes setResult and the location listener return early if a late
		// callback still arrives.
		mMapView = null;
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
		// Restarts fixes stopped in onPause; start is also called in initViews.
		this.mLocClient.start();
	}

	@Override
	protected void onPause() {
		if(this.mGetNearMerchantListTask != null)
			this.mGetNearMerchantListTask.stop();
		this.mLocClient.stop();
		super.onPause();
		mMapView.onPause();
	}
	
	/**
	 * Queries merchants around mCenter, so mCenter must be non-null; each call replaces the field
	 * with a new task.
	 */
	private void doRequest() {
		this.mGetNearMerchantListTask = new GetNearMerchantListTask(this.mBaseActivity);
		this.addTask(this.mGetNearMerchantListTask);
		// The centre is sent as "longitude,latitude", the same order as the intent extra.
		NearMerchantListParam param = BaseHomeActivity.buildNearMerchantListParam(this.mCenter.longitude + "," + this.mCenter.latitude, 3, "");
		this.mGetNearMerchantListTask.setCallBackListener(mMerchantListResultHandler).execute(new NearMerchantListParam[] { param });
	}

	BaiduMap.OnMapStatusChangeListener onMapStatusChangeListener = new BaiduMap.OnMapStatusChangeListener()
	{
		// Centre when a gesture or animation begins, compared with the final centre below.
		LatLng startLng;
		@Override
		public void onMapStatusChangeStart(MapStatus mapStatus) {
			startLng = mapStatus.target;
		}

		@Override
		public void onMapStatusChange(MapStatus mapStatus) {
		}

		@Override
		public void onMapStatusChangeFinish(MapStatus mapStatus) {
			mCenter = mapStatus.target;
			// Reloads when the centre moved more than 500 by CommonUtils.getDistance, when the
			// zoom differs from mCurZoom (a pinch), or after a page change; small pans at the same
			// zoom keep the current markers.
			if(CommonUtils.getDistance(startLng, mCenter) > 500 ||
                    mapStatus.zoom != mCurZoom || mChangePage)
            {
				showNoMerSelect();
				mChangePage = false;
				// Syncing mCurZoom keeps later zoom-button steps counting from the zoom actually
				// shown.
				mCurZoom = mapStatus.zoom;
				doRequest();
			}
		}
	};

	private BroadcastReceiver mStatusChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The flag tells setResult to restore the pager to the prior selection once the fresh
			// list arrives.
			mFromReceiveTag = true;
			doRequest();
		}
	};

	/**
	 * Only success is handled; network and server errors leave the current markers and cards as
	 * they are.
	 */
	ResultHandler.OnHandleListener<MerchantListResult> mMerchantListResultHandler = new ResultHandler.OnHandleListener<MerchantListResult>() {
		@Override
		public void onSuccess(MerchantListResult result) {
			setResult(result);
		}

		@Override
		public void onNetError() {
		}

		@Override
		public void onError(int aErrorCode, String aErrorMsg) {
		}
	};

	private void setResult(MerchantListResult result)
	{
		if(this.mMapView == null)
			return;
		// Clearing the map also removes any info window, so markers and popup are rebuilt
		// together.
		if(!listNull(this.mMarkerList)){
			this.mBaiduMap.clear();
			this.mMarkerList.clear();
		}
		this.mPList.clear();
		if(!listNull(result.getMerchant_list())){
			for(int i = 0; i < result.getMerchant_list().size(); i++)
			{
				MerchantBean bean = result.getMerchant_list().get(i);
				// Latitude and longitude strings from each merchant are parsed into the marker
				// position.
				LatLng point = new LatLng(String2Double(bean.getLatitude()), String2Double(bean.getLongitude()));
				OverlayOptions ooA = new MarkerOptions().position(point).icon(BitmapDescriptorFactory.fromResource(R.drawable.help_point)).zIndex(9).draggable(true);
				Marker marker = (Marker) this.mBaiduMap.addOverlay(ooA);
				this.mMarkerList.add(marker);
				// Adding to both lists in the same pass keeps marker i and merchant i paired.
				this.mPList.add(result.getMerchant_list().get(i));
			}
		}
		// A new adapter is needed because the old one would not notice the list changing under it.
		this.mVp.setAdapter(new PositionViewPager());
		if(mFromReceiveTag){
			this.mFromReceiveTag = false;
			if(!listNull(this.mPList)){
				// Keeps the previous index after a broadcast, or starts at 0 when nothing was
				// selected; an empty list clears the selection.
				if(this.mPListPosition == -1)
					this.mPListPosition = 0;
				mVp.setCurrentItem(this.mPListPosition);
			}else{
				this.mPListPosition = -1;
			}
		}
		// Runs once: the first result selects merchant 0 and swaps the map buttons for the pager,
		// or hides the pager when no merchant came back.
		if(mFirstIn){
			this.mFirstIn = false;
			if(!listNull(this.mPList)){
				this.mPListPosition = 0;
				myLocAmpRedBtnsVis(false);
				this.mVp.setVisibility(View.VISIBLE);
				this.mVp.setCurrentItem(this.mPListPosition);
				showInfoWindow(this.mPList.get(this.mPListPosition));
			}else{
				this.mPListPosition = -1;
				this.mVp.setVisibility(View.GONE);
				myLocAmpRedBtnsVis(true);
				this.mBaiduMap.hideInfoWindow();
			}
		}
	}
	
	/**
	 * Marker taps select the matching card; taps on empty map clear the selection.
	 */
	private void MapListener(){

		this.mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			public boolean onMarkerClick(Marker marker) {
				if(mVp.getVisibility() != View.VISIBLE)
				{
					mVp.setVisibility(View.VISIBLE);
					myLocAmpRedBtnsVis(false);
				}
				// Markers are matched by identity, and the found index selects the same merchant
				// in mPList.
				for (int i = 0; i < mMarkerList.size(); i++) {
					if (mMarkerList.get(i) == marker) {
						mPListPosition = i;
						mVp.setCurrentItem(i);
						showInfoWindow(mPList.get(i));
						break;
					}
				}
				// Returning true marks the tap as handled by this listener.
				return true;
			}
		});
		//地图点击事件处理
		this.mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng point) {
				showNoMerSelect();
			}

			@Override
			public boolean onMapPoiClick(MapPoi poi) {
				// Returning false leaves POI taps unhandled here.
				return false;
			}
		});
	}

    /**
     * The my-location and zoom buttons are shown only while the pager is hidden, so the two never
     * overlap.
     */
    private void myLocAmpRedBtnsVis(boolean show)
    {
        if(show)
        {
            mBtnMyLoc.setVisibility(View.VISIBLE);
            mLlAmpRed.setVisibility(View.VISIBLE);
        }
        else
        {
            // INVISIBLE, not GONE, keeps their space in the layout.
            mBtnMyLoc.setVisibility(View.INVISIBLE);
            mLlAmpRed.setVisibility(View.INVISIBLE);
        }
    }
	
	private void showInfoWindow(MerchantBean merchant)
	{
		// Draws nothing unless mPListPosition indexes both lists, so a stale index after a smaller
		// result is ignored.
		if(this.mPListPosition != -1 && !listNull(this.mPList) 
				&& this.mPListPosition < this.mPList.size()
				&& !listNull(this.mMarkerList) 
				&& this.mPListPosition < this.mMarkerList.size())
		{
			View layout = getHelpView(merchant);
			InfoWindow mInfoWindow;
			// getHelpView always tags its view "order", so the dial listener branch is the one
			// taken for views built here.
			if("order".equals(layout.getTag().toString()))
			{
				// The negative 45dp offset raises the window above the marker's anchor point.
				mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(layout), this.mMarkerList.get(this.mPListPosition).getPosition(), -DensityUtils.dp2px(this.mBaseActivity, 45), windowListener(mPList.get(this.mPListPosition).getPhone()));
			}else
			{
				mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(layout), this.mMarkerList.get(this.mPListPosition).getPosition(), -DensityUtils.dp2px(this.mBaseActivity, 45), mListener);
			}
			this.mBaiduMap.showInfoWindow(mInfoWindow);
		}
	}
	
	/**
	 * Returns the screen to its no-selection state: no popup, no pager, map buttons back.
	 */
	private void showNoMerSelect(){
		this.mBaiduMap.hideInfoWindow();
		hideKeybroad();
		this.mVp.setVisibility(View.GONE);
		myLocAmpRedBtnsVis(true);
	}

	/**
	 * Each window gets a listener bound to that merchant's phone; an empty number shows a toast
	 * instead of opening the dialer.
	 */
	private InfoWindow.OnInfoWindowClickListener windowListener(String phone) {
		InfoWindow.OnInfoWindowClickListener listener2 = new InfoWindow.OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick() {
				if(isEmpty(phone)){
					showToast("暂无商家电话");
					return;
				}
				Intent phoneIntent = new Intent(Intent.ACTION_DIAL,   Uri.parse("tel:" + phone));
				startActivity(phoneIntent);
			}
		};
		return listener2;
	}

	/**
	 * Used for views not tagged "order"; a tap just closes the window.
	 */
	InfoWindow.OnInfoWindowClickListener mListener = new InfoWindow.OnInfoWindowClickListener() {
		@Override
		public void onInfoWindowClick() {
			//消失弹出窗口
			mBaiduMap.hideInfoWindow();
		}
	};

	/**
	 * Returns the external storage path only when storage is mounted, otherwise null.
	 */
	protected String getSdcardDir() 
	{
		if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}

	/**
	 * Pans without changing zoom; the strings are parsed the same way as merchant coordinates.
	 */
	protected void moveMap(String lat, String lng) {
		LatLng ll = new LatLng(String2Double(lat), String2Double(lng));
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		this.mBaiduMap.animateMapStatus(u);
	}

	private View getHelpView(MerchantBean bean){
		// Inflated with the map view as layout parent but not attached, since it is only turned
		// into a bitmap for the info window.
		View layout = getLayoutInflater().inflate(R.layout.valet_park_marker, this.mMapView, false);
		TextView tvName = (TextView) layout.findViewById(R.id.tv_name);
		TextView tvAddress = (TextView) layout.findViewById(R.id.tv_address);
		setText(tvName, bean.getName());
		setText(tvAddress, bean.getAddress());
		layout.setTag("order");
		return layout;
	}

	/**
	 * Opens cls for the merchant at position, passing its id and its distance from the last fix in
	 * mCurLatitude and mCurLongitude, which are zero before any fix.
	 */
	private void startActicvity(int position, Class<?> cls)
	{
		Intent intent = new Intent(this.mBaseActivity, cls);
		intent.putExtra("EXTRA_MERCHANTID", this.mPList.get(position).getId());
		double dis = CommonUtils.getDistance(this.mCurLatitude, this.mCurLongitude, String2Double(this.mPList.get(position).getLatitude()),
				String2Double(this.mPList.get(position).getLongitude()));
		intent.putExtra("EXTRA_DISTANCE", dis);
		startActivity(intent);
	}

	/**
	 * Builds one card per merchant in mPList; getCount is 0 while the list is null.
	 */
	private class PositionViewPager extends PagerAdapter
	{
		@Override
		public int getCount() {
			return mPList == null ? 0 : mPList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) 
		{
			// Not attached to the map view here; container.addView below is what puts it on
			// screen.
			View convertView = HelpActivity.this.mBaseActivity.getLayoutInflater().inflate(R.layout.h_position_item, mMapView, false);
			TextView name = (TextView) convertView.findViewById(R.id.h_p_title);
			ImageView imgStatus = (ImageView) convertView.findViewById(R.id.img_status);
			TextView status = (TextView) convertView.findViewById(R.id.h_p_status);
			TextView price = (TextView) convertView.findViewById(R.id.h_p_price);
			TextView orderText = (TextView) convertView.findViewById(R.id.h_p_order_text);
			LinearLayout lableDetail = (LinearLayout) convertView.findViewById(R.id.wash_detail_lable);
			TextView valetParkNow = (TextView) convertView.findViewById(R.id.tv_valet_park_now);

			final MerchantBean item = mPList.get(position);
			HelpActivity.this.mBaseActivity.setText(name, item.getName());
			HelpActivity.this.mBaseActivity.setText(price, item.getPrice_description());
			if(item.getMerchantExtend() != null)
			{
				// A value of 0 enables ordering: the order text goes dark and opens booking, or
				// the login screen when checkLogin fails.
				if(item.getMerchantExtend().getValetpark_full() == 0){
					imgStatus.setImageResource(R.drawable.parker);
					status.setText("人员充足");
					status.setTextColor(Color.parseColor("#3cbfc7"));
					orderText.setTextColor(getResources().getColor(R.color.text_black2));
					orderText.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							if(checkLogin()){
								Intent intent = new Intent();
								intent.putExtra("EXTRA_MERCHANTID", mPList.get(position).getId());
								// Booking is opened with ORDER_TYPE 3 and the merchant id read
								// from mPList at tap time.
								intent.putExtra("ORDER_TYPE", 3);
								intent.setClass(HelpActivity.this.mBaseActivity, ParkingBookActivity.class);
								startActivity(intent);
							}else{
								startActivity(new Intent(HelpActivity.this.mBaseActivity, LoginActivity.class));
							}
						}
					});
				}else{
					imgStatus.setImageResource(R.drawable.hr_notenough);
					status.setText("人员紧张");
					status.setTextColor(Color.parseColor("#f5697a"));
					orderText.setTextColor(Color.parseColor("#d9d6d6"));
					// Any non-zero value greys the order text and sets no click listener on it.
					orderText.setClickable(false);
				}
			}else{
				imgStatus.setImageResource(R.drawable.hr_notenough);
				status.setText("暂无信息");
				status.setTextColor(Color.parseColor("#f5697a"));
				orderText.setTextColor(Color.parseColor("#d9d6d6"));
				orderText.setClickable(false);
			}
			lableDetail.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View arg0) 
				{
					// Opens the detail screen through startActicvity, which adds the distance
					// extra.
					startActicvity(position, ParkingPointDetailActivity.class);
				}
			});
			
			valetParkNow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Uses the item captured when the card was built; an empty phone only shows a
					// toast.
					if(HelpActivity.this.mBaseActivity.isEmpty(item.getPhone())){
						showToast("暂无商家电话");
					}else{
						Intent phoneIntent = new Intent(Intent.ACTION_DIAL,   Uri.parse("tel:" + item.getPhone()));
						startActivity(phoneIntent);
					}
				}
			});
			
			container.addView(convertView);
			return convertView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
		
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages are their own keys because instantiateItem returns the view it added.
			return arg0 == arg1;
		}
		
	}
	
	public class MyLocationListenner implements BDLocationListener 
	{
		@Override
		public void onReceiveLocation(BDLocation location) 
		{
			// Skips fixes after onDestroy has nulled the map view.
			if (location == null || mMapView == null)
				return;
			MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius()).direction(0).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			mCurLatLng = location.getLongitude() + "," + location.getLatitude();
			mCurLatitude = location.getLatitude();
			mCurLongitude = location.getLongitude();
			// Overwrites the intent position, so the list screen opened later gets the newest fix.
			mLatlng = location.getLongitude() + "," + location.getLatitude();
			// Only the first fix with no known centre moves the map and requests; later fixes just
			// update the blue dot and stored position.
			if (mCenter == null)
			{
				mCenter = new LatLng(location.getLatitude(), location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(mCenter);
				mBaiduMap.animateMapStatus(u);
				doRequest();
			}
		}

		public void onReceivePoi(BDLocation poiLocation) 
		{
			
		}
	}

	/**
	 * True when any tag has id 4; null or empty lists give false.
	 */
	private boolean isFreeFirst(List<TagBean> list)
	{
		if(list != null && list.size() > 0)
		{
			for(int i = 0; i < list.size(); i++)
			{
				if(list.get(i).getId() == 4)
					return true;
			}
		}
		return false;
	}

	/**
	 * Joins str1 at 16dp and str2 at 8dp into one string; exclusive spans keep each size from
	 * spreading into text appended next to it.
	 */
	private SpannableStringBuilder setMultiText(String str1, String str2)
	{
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		int big = DensityUtils.dp2px(this.mBaseActivity, 16);
		int small = DensityUtils.dp2px(this.mBaseActivity, 8);
		SpannableString ss1 = new SpannableString(str1);
		ss1.setSpan(new AbsoluteSizeSpan(big), 0, ss1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ssb.append(ss1);
		SpannableString ss2 = new SpannableString(str2);
		ss2.setSpan(new AbsoluteSizeSpan(small), 0, ss2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ssb.append(ss2);
		return ssb;
	}

	/**
	 * Same scan as isFreeFirst but looks for a tag with id 1.
	 */
	protected boolean isOrderWash(List<TagBean> list){
		if(list != null && list.size() > 0)
		{
			for(int i = 0; i < list.size(); i++)
			{
				if(list.get(i).getId() == 1)
					return true;
			}
		}
		return false;
	}
}
