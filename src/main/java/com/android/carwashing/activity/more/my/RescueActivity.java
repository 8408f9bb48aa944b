/*
 * Road-rescue screen: the first location fix records the coordinates and reverse-geocodes them
 * into the address text, and the user can replace that address by picking a point in
 * SelectPositionActivity. Tapping the call area shows a confirm dialog that quotes the current
 * address. Confirming opens the phone dialer and posts a roadRescue request with the user id,
 * coordinates and address from a background task. mLongitude, mLatitude and the mLocation text are
 * written by the location callback, the geocoder and the picker result, and read by the task; the
 * screen finishes when the request returns.
 */
package com.android.carwashing.activity.more.my;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.carwashing.MyApplication;
import com.android.carwashing.activity.base.TitleActivity;
import com.android.carwashing.activity.map.SelectPositionActivity;
import com.android.carwashing.netdata.result.LoginResult;
import com.android.carwashing.utils.CommonUtils;
import com.android.carwashing.utils.ResultHandler;
import com.android.carwashing.views.RescueSuccessDialog;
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
import com.fushi.lib.communication.http.JSONAccessor;
import com.valterex.renwoxing.R;

import java.util.HashMap;

public class RescueActivity extends TitleActivity implements View.OnClickListener {
	private RelativeLayout mRlCallRescue;
	private TextView mTime = null;
	private TextView mLocation = null;
	private TextView mModify = null;

	private MapView mMap;
	private BaiduMap mBaiduMap;
	private LocationClient mLocClient;
	private MyLocationListenner myListener;
	/**
	 * Cleared by the first fix and also by a picker result, so a fix that arrives late cannot
	 * overwrite an address the user chose.
	 */
	private boolean isFirstLoc;// 是否首次定位

	private RescueSuccessDialog mConfirmDialog;
	private RescueReasonTask mRescueReasonTask;
	/**
	 * Kept as text and sent as-is; both stay empty until a fix or a picker result provides them.
	 */
	private String mLongitude;
	private String mLatitude;
	
	private GeoCoder mGeoSearch;

	@Override
	protected void onDestroy() {
		if (mRescueReasonTask != null) {
			mRescueReasonTask.stop();
		}
		// Runs before the map is destroyed because stopLocation uses mBaiduMap.
		stopLocation();
		mMap.onDestroy();
		mMap = null;
		// 释放地理编码检索实例
		mGeoSearch.destroy();
		super.onDestroy();
	}

	@Override
	protected void getIntentData() {
		super.getIntentData();
	}

	@Override
	protected void findViews(Bundle savedInstanceState) {
		setContentView(R.layout.rescue_layout);
		mTime = (TextView) findViewById(R.id.tv_rescue_time);
		mLocation = (TextView) findViewById(R.id.tv_rescue_location);
		mModify = (TextView) findViewById(R.id.tv_rescue_modify);
		mRlCallRescue = (RelativeLayout) findViewById(R.id.rl_call_rescue);
		isFirstLoc = true;
		// Empty strings rather than null, so a request sent before any fix carries empty
		// coordinates.
		mLongitude = "";
		mLatitude = "";

	
		mConfirmDialog = new RescueSuccessDialog(mBaseActivity);
		// The geocoder is created before location starts, so the guard in the first-fix handler
		// finds it ready.
		mGeoSearch = GeoCoder.newInstance();
		mGeoSearch.setOnGetGeoCodeResultListener(geoListener);
		myListener =  new MyLocationListenner();
		startLocation();

	}

	@Override
	protected void addListeners() {
		super.addListeners();
		mModify.setOnClickListener(this);
		mRlCallRescue.setOnClickListener(this);
		mConfirmDialog.setOnButtonClickListener(new RescueSuccessDialog.OnButtonClickListener() {

			@Override
			public void onConfirm() {
				mConfirmDialog.dismiss();
				// The report task is started before the dialer opens; it reads the address text and
				// the coordinate fields. The screen closes once the report is answered, since
				// onDestroy stops the task.
				doRescueReasonTask();
				Intent phoneIntent = new Intent("android.intent.action.DIAL",
						Uri.parse("tel:" + "4000000000"));
				startActivity(phoneIntent);
			}

			@Override
			public void onCancel() {
				mConfirmDialog.dismiss();
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_call_rescue:
			// The dialog quotes the address only when the text is non-blank; otherwise it shows a
			// generic report message.
			if (!isEmpty(mLocation.getText().toString().trim())) {
				mConfirmDialog.setContent("您所在的位置："
						+ mLocation.getText().toString().trim() + "信息已上报任我行救援中心。");
			}else{
				mConfirmDialog.setContent("救援信息已上报任我行救援中心。");
			}
			mConfirmDialog.show();
			break;
		case R.id.tv_rescue_modify:
			Intent intent = new Intent(this, SelectPositionActivity.class);
			// REORDER_TO_FRONT brings an existing picker forward instead of stacking a new one.
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			// Request code 1007 is what onActivityResult matches, together with result 1010 from
			// the picker.
			startActivityForResult(intent, 1007);
			break;

		default:
			break;
		}

	}

	@Override
	protected void initViews() {
		super.initViews();
		showBackBtn();
		setTitleText("道路救援");
		// Shows the current time, formatted by CommonUtils in style 1, as the rescue time.
		String time = CommonUtils.getTime(System.currentTimeMillis(), 1);
		setText(mTime, "" + time);

		// The map view is built in code rather than from the layout; its BaiduMap is used only
		// when location is stopped.
		mMap = new MapView(mBaseActivity);
		mBaiduMap = mMap.getMap();

	}

	@Override
	protected void requestOnCreate() {
		super.requestOnCreate();
	}

	private void startLocation() {
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	private void stopLocation() {
		mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
	}

	private void doRescueReasonTask() {
		mRescueReasonTask = new RescueReasonTask();
		mRescueReasonTask.execute();
	}

	private class RescueReasonTask extends
			AsyncTask<Void, Void, LoginResult> {
		JSONAccessor accessor;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mLoadingDialog.show();
		}

		@Override
		protected LoginResult doInBackground(Void... params) {
			// The accessor is kept in a field so that stop() can abort the request.
			accessor = new JSONAccessor(mBaseActivity, 1);
			HashMap<String, Object> mapParams = new HashMap<String, Object>();
			mapParams.put("action", "roadRescue");
			mapParams.put("user_id",MyApplication.mUserInfo.getId());
			mapParams.put("longitude",mLongitude);
			mapParams.put("latitude", mLatitude);
			// The address sent is whatever mLocation shows at that moment, either geocoded or
			// picked.
			mapParams.put("address", mLocation.getText().toString().trim());
			return accessor.execute("http://api.carservice.example/carwashing/my", mapParams,
					LoginResult.class);
		}

		@Override
		protected void onPostExecute(LoginResult result) {
			super.onPostExecute(result);
			mLoadingDialog.dismiss();
			// Clears the accessor and the task reference so that onDestroy finds nothing left to
			// stop; the screen then closes whatever the result.
			stop();
			finish();
			// All three listener callbacks are empty, so any reaction to the outcome happens
			// inside ResultHandler.
			ResultHandler.Handle(mBaseActivity, result,
					new ResultHandler.OnHandleListener<LoginResult>() {

						@Override
						public void onSuccess(LoginResult result) {

						}

						@Override
						public void onError(int code, String message) {

						}

						@Override
						public void onNetError() {

						}
					});
		}

		private void stop() {
			if (accessor != null) {
				accessor.stop();
				accessor = null;
			}
			if (mRescueReasonTask != null) {
				mRescueReasonTask.cancel(true);
				mRescueReasonTask = null;
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker returns "longitude,latitude". For example, "116.4,39.9" gives mLongitude
		// "116.4" and mLatitude "39.9"; "116.4" alone gives an empty latitude, and a missing or
		// empty value clears both.
		if (requestCode == 1007 && resultCode == 1010 && data != null) {
			setText(mLocation,data.getStringExtra("ADDRESS"),"");
			// Keeps a later first fix from replacing the chosen coordinates and address.
			isFirstLoc = false;
			String latlng = data.getStringExtra("LATLNG");
			if(!mBaseActivity.isEmpty(latlng)){
				mLongitude = latlng.split(",")[0];
				if(latlng.split(",").length>=2){
					mLatitude = latlng.split(",")[1];
				}else{
					mLatitude = "";
				}
			}else{
				mLongitude = "";
				mLatitude = "";
			}
		}
	}

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;
			if (isFirstLoc) {
				isFirstLoc = false;
				// The coordinates are stored as decimal text to match the picker's format.
				mLongitude =""+ location.getLongitude();
				mLatitude = ""+location.getLatitude();
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				if (mGeoSearch != null) {
					mGeoSearch.reverseGeoCode(new ReverseGeoCodeOption()
							.location(ll));
				}
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {

		}
	}
	
	OnGetGeoCoderResultListener geoListener = new OnGetGeoCoderResultListener() {
		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {
		}

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			// A failure leaves the address text unchanged, but the fix coordinates are already
			// stored and will still be sent.
			if (result == null
					|| result.error != SearchResult.ERRORNO.NO_ERROR) {
				showToast("抱歉，未能找到结果");
			} else {
				String cityName = result.getAddress();
				setText(mLocation, cityName,"");
			}
		}
	};
}
