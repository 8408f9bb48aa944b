/*
 * Collects a car repair request and submits it. The form is prefilled from the signed-in user in
 * MyApplication.mUserInfo and from an optional car passed as the CARINFO extra. It also shows an
 * address, taken either from a reverse geocode of the first Baidu location fix or from
 * RepairLocationActivity. On confirm, the inputs are validated and the repair is posted to
 * addCarRepair. An editCars request goes out through CarAddTask in parallel, and its add-or-edit
 * type comes from the car list fetched by CarListTAsk at creation. initViews reads the car loaded
 * in getIntentData, so it expects that hook to have run first.
 */
package com.android.carwashing.activity.more.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.carwashing.MyApplication;
import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.netdata.bean.CarBean;
import com.android.carwashing.netdata.bean.Result;
import com.android.carwashing.netdata.result.BaseResult;
import com.android.carwashing.netdata.result.MyCarsResult;
import com.android.carwashing.task.CarAddTask;
import com.android.carwashing.utils.BaseAsyncTask;
import com.android.carwashing.utils.HttpHelper;
import com.android.carwashing.utils.ResultHandler;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RepairActivity extends BaseActivity {

	private FrameLayout back;
	private TextView tv_title;
	private FrameLayout title_right;
	private ImageView img_right;

	private LocationClient mLocClient;
	private MapView mMap;
	private GeoCoder mGeoSearch = null;
	private BaiduMap mBaiduMap;
	
	/**
	 * Lets only one location fix trigger reverse geocoding. findViews sets it true, and it is
	 * cleared by that fix or by an address picked in RepairLocationActivity.
	 */
	private boolean isFirstLoc; //是否第一次定位
	private MyLocationListenner myListener;
	
	private TextView location,modify;
	/**
	 * Latest address from the geocoder or the picker, sent as location in doSend. It stays null
	 * until one of them delivers.
	 */
	private String Address;
	private EditText et_carNum,et_First;  //车牌号
	private TextView selectCity;
	private EditText et_name; //称呼
	private EditText et_phone; //手机号
	private EditText et_mileage; // 行驶里程
	private EditText et_remark; //备注
	private Button btn_ok;

	/**
	 * This is the default plate province prefix until one is picked in SelectCityActivity or a car
	 * is loaded.
	 */
	private String city="鲁";
	private String First = "";  //车牌号第一个字
	/**
	 * Filled asynchronously by CarListTAsk and read by getCarType in doAddCar to choose edit_type.
	 */
	private List<CarBean> carList = new ArrayList<>();
	private CarBean carBean;
	
	private String name;  //称呼
	private String phone;  //手机号
	private String carNum;  //车牌号
	/**
	 * Null when the mileage text can't be parsed. An empty field keeps the previous value, such as
	 * one loaded from carBean.
	 */
	private Double mileage;  //行驶里程
	private String remark;  //备注
	
	private CarAddTask carTask;
	
	@Override 
	protected void getIntentData() {
		// Null when the screen is opened without a car. initViews checks for that, but doAddCar
		// uses it for edits.
		carBean = (CarBean) getIntent().getSerializableExtra("CARINFO");
	}

	@Override
	protected void findViews(Bundle savedInstanceState) {
		setContentView(R.layout.layout_repair);
		back = (FrameLayout) findViewById(R.id.titlebar_back);
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		title_right = (FrameLayout) findViewById(R.id.titlebar_right);
		img_right = (ImageView) findViewById(R.id.titlebar_right_img);
		location = (TextView) findViewById(R.id.location);
		modify = (TextView) findViewById(R.id.modify);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		selectCity = (TextView) findViewById(R.id.shortname);
		et_First = (EditText) findViewById(R.id.et_first);
		et_carNum = (EditText) findViewById(R.id.et_carNum);
		et_name = (EditText) findViewById(R.id.name);
		et_phone = (EditText) findViewById(R.id.phone);
		et_mileage = (EditText) findViewById(R.id.distance);
		et_remark = (EditText) findViewById(R.id.remark);
		
		isFirstLoc = true;
		
		mGeoSearch=GeoCoder.newInstance();  //逆地理编码初始化
		mGeoSearch.setOnGetGeoCodeResultListener(geoListener);
		myListener = new MyLocationListenner();
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Requests a fix about every second. The client keeps running until onDestroy stops it,
		// but isFirstLoc keeps later fixes from geocoding again.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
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
				// ACTION_DIAL only opens the dialer with the number filled in, so the user still
				// places the call.
				Intent intent = new Intent(Intent.ACTION_DIAL);
				Uri data = Uri.parse("tel:400-000-0000");
				intent.setData(data);
				startActivity(intent);
			}
		});
		modify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Answered in onActivityResult only when the picker returns result code 1010.
				startActivityForResult(new Intent(RepairActivity.this,RepairLocationActivity.class), 1007);
			}
		});
		selectCity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Answered in onActivityResult when SelectCityActivity returns RESULT_OK with a
				// NAME extra.
				startActivityForResult(new Intent(RepairActivity.this,SelectCityActivity.class), 1029);
			}
		});
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				name = et_name.getText().toString();
				phone = et_phone.getText().toString();
				First = et_First.getText().toString().trim();
				// Builds the plate as prefix + letter + rest. For example, "鲁", "B" and "12345"
				// give "鲁B12345", and an empty letter gives "鲁A12345". Only the tail is
				// upper-cased.
				String carnum = et_carNum.getText().toString().trim().toUpperCase();
				if (!TextUtils.isEmpty(First)) {
					carNum = city + First + carnum;
				}else {
					carNum = city + "A" + carnum;
				}
				// An unparseable number such as "12km" sets mileage to null, which the check below
				// rejects with the mileage prompt.
				if (!TextUtils.isEmpty(et_mileage.getText().toString())) {
					try {
						mileage = Double.parseDouble(et_mileage.getText().toString());
					} catch (NumberFormatException e) {
						mileage = null;
					}
				}
				remark = et_remark.getText().toString();
				// Checks run in order: name, phone and plate first, then mileage, then remark. The
				// && stops at the first failure.
				if (checkName(et_name)&&checkPhoneInput(et_phone)&&checkCarNum(carNum)) {
					if (!TextUtils.isEmpty(et_mileage.getText().toString()) && mileage != null) {
						if (!TextUtils.isEmpty(remark)) {
							// Both requests start together. Only doSend's reply changes the
							// screen, while doAddCar's outcome is just logged.
							doSend();
							doAddCar();
						}else {
							showToast("请简单描述您爱车的情况");
						}
					}else {
						showToast("请填写行驶里程");
					}
				}
			}
		});
	}
	
	private void doSend() {
		RepairInfo param = new RepairInfo();
		param.carLicence = carNum;
		param.phone = phone;
		param.name = name;
		param.location = Address;
		param.mileage = mileage;
		param.remark = remark;
		param.userId = MyApplication.mUserInfo.getId();
		// Every repair request is sent with type "1".
		param.type = "1";
		
		HttpHelper.sendPostRequest("https://www.carwash.example/carwashing/api/addCarRepair", param, new HttpHelper.HttpPostRequestCallback<RepairInfo>() {

			@Override
			public void onFinished(Result result) {
				// A null result leaves the user on the form with no message. Success opens
				// OrderOkActivity and closes this screen.
				if (result != null) {
					boolean flag = result.success;
					if (flag) {
						startActivity(new Intent(RepairActivity.this,OrderOkActivity.class));
						finish();
					}else {
						showToast(result.message);
					}
				}
			}
		});
	}

	@Override
	protected void initViews() {
		tv_title.setText("车辆维修");
		// The MapView is created in code, never added to a layout here. onDestroy turns off its
		// location layer and destroys it.
		mMap = new MapView(mBaseActivity);
		mBaiduMap = mMap.getMap();
		img_right.setImageResource(R.drawable.call);
		img_right.setVisibility(View.VISIBLE);
		
		// Display name falls back from nick name to real name to phone.
		if (MyApplication.mUserInfo.getNick_name() != null) {
			name = MyApplication.mUserInfo.getNick_name();
		}else if (MyApplication.mUserInfo.getReal_name() != null) {
			name = MyApplication.mUserInfo.getReal_name();
		}else {
			name = MyApplication.mUserInfo.getPhone();
		}
		phone = MyApplication.mUserInfo.getPhone();
		et_phone.setText(phone+"");
		et_name.setText(name);
		if (carBean != null) {
			if (null != carBean.getMileage()) {
				mileage = carBean.getMileage();
				et_mileage.setText(mileage+"");
			}
			carNum = carBean.getCar_licence();
			if (null != carNum) {
				// Splits a stored plate such as "鲁B12345" into prefix "鲁", letter "B" and rest
				// "12345". It needs at least two characters.
				selectCity.setText(city = carNum.substring(0, 1));
				et_First.setText(carNum.substring(1, 2));
				et_carNum.setText(carNum.substring(2));
			}
		}
	
	}

	@Override
	protected void requestOnCreate() {
		// The list arrives asynchronously. A submit before it lands runs getCarType against an
		// empty carList.
		getCarList();
	}
	
	private void getCarList(){
		CarListTAsk carTask = new CarListTAsk(mBaseActivity);
		carTask.execute();
	}

	/**
	 * Runs the myCars request off the main thread and appends the returned cars to carList on the
	 * main thread. Nothing is cleared, so a second run would add duplicates.
	 */
	private class CarListTAsk extends BaseAsyncTask<Void, Void, MyCarsResult> {
		JSONAccessor accessor;
		public CarListTAsk(Context context) {
			super(context);
		}
		@Override
		protected MyCarsResult doInBackground(Void... params) {
			accessor = new JSONAccessor(mBaseActivity, 1);
			HashMap<String, Object> mapParams = new HashMap<String, Object>();
			mapParams.put("action", "myCars");
			mapParams.put("user_id", MyApplication.mUserInfo.getId());
			String string = "https://www.carwash.example/carwashing/my";
			return accessor.execute(string, mapParams, MyCarsResult.class);
		}
		@Override
		protected void onPostExecute(MyCarsResult result) {
			super.onPostExecute(result);
			if (result != null && !RepairActivity.listNull(result.getCar_list())) {
				carList.addAll(result.getCar_list());
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both request codes are checked independently, and each needs non-null data before its
		// extra is read.
		if (requestCode == 1007&&resultCode == 1010) {
			if (data != null) {
				// A picked address stops a later first fix from geocoding over it.
				Address = data.getStringExtra("ADDRESS");
				isFirstLoc = false;
				setText(location, Address+"");
			}
		}
		if (requestCode == 1029&&resultCode == Activity.RESULT_OK) {
			if (data != null) {
				// The returned NAME becomes the plate prefix used when btn_ok builds carNum.
				city = data.getStringExtra("NAME");
				selectCity.setText(city);
			}
		}
	}

	OnGetGeoCoderResultListener geoListener = new OnGetGeoCoderResultListener() {
		public void onGetGeoCodeResult(GeoCodeResult result) {
		}
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			// On a failed lookup, Address and the shown text keep whatever they held before.
			if (result == null
					|| result.error != SearchResult.ERRORNO.NO_ERROR) {
				showToast("抱歉，未能找到结果");
			} else {
				Address = result.getAddress();
				setText(location, Address+"");
			}
		}
	};

	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null )
				return;
			
			// The flag is cleared before the lookup starts, so even a failed geocode is not
			// retried by later fixes.
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng  ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				if (mGeoSearch != null) {
					mGeoSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
				}
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	protected void onDestroy() {
		// Stops location updates before tearing down the map and geocoder, so no callback arrives
		// for a destroyed geocoder.
		mLocClient.stop();
		mBaiduMap.setMyLocationEnabled(false);
		mMap.onDestroy();
		mMap = null;
		mGeoSearch.destroy();
		super.onDestroy();
	}
	
	private void doAddCar(){
		// Type 0 sends car_id -1 for a new car. Any other type sends carBean's id.
		int type = getCarType(carList, carNum);
		HashMap<String, Object> mapParams = new HashMap<String, Object>();
		mapParams.put("action", "editCars");
		mapParams.put("user_id", MyApplication.mUserInfo.getId());
		mapParams.put("edit_type", type);
		mapParams.put("car_licence", carNum);
		mapParams.put("mileage", mileage);
		if (type == 0) {
			mapParams.put("car_id", -1);  //新增车辆，尚无ID
		}else {
			mapParams.put("car_id", carBean.getId());  
		}
		Log.i("repair", mapParams.toString());
		carTask = new CarAddTask(mBaseActivity);
		// The callbacks only log, so a failed car update is invisible to the user.
		carTask.setCallBackListener(new ResultHandler.OnHandleListener<BaseResult>() {
			@Override
			public void onSuccess(BaseResult data) {
				Log.i("repair", "onSuccess");
			}
			@Override
			public void onNetError() {
				Log.i("repair", "onNetError");
			}
			@Override
			public void onError(int errorCode, String errorDes) {
				Log.i("repair", "onError");
			}
		});
		carTask.execute(mapParams);
	}
	
	/**
	 * Values posted by doSend to addCarRepair. Mileage is boxed, so it can carry null, and userId
	 * comes from mUserInfo.
	 */
	class RepairInfo{
		public String carLicence;
		public String phone;
		public String name;
		public String location;
		public Double mileage;
		public String remark;
		public long userId;
		public String type;
	}
}
