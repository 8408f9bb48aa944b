/*
 * Shows a vehicle-information screen that starts on an intro panel and switches to an input form
 * once the user is logged in, or straight away when launched with tag 1. The form is pre-filled
 * from a car passed in the launching intent. Picker screens fill the region, brand, series and
 * specs fields, and their results arrive in onActivityResult. On start the user's car list loads
 * in the background. On submit the full plate is built and the inputs are checked, then a
 * maintenance request and a car add-or-edit request are sent from the same fields.
 */
package com.android.carwashing.activity.more.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.carwashing.MyApplication;
import com.android.carwashing.activity.LoginActivity;
import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.netdata.bean.CarBean;
import com.android.carwashing.netdata.bean.CarInfo;
import com.android.carwashing.netdata.bean.Result;
import com.android.carwashing.netdata.result.BaseResult;
import com.android.carwashing.netdata.result.MyCarsResult;
import com.android.carwashing.task.CarAddTask;
import com.android.carwashing.utils.BaseAsyncTask;
import com.android.carwashing.utils.HttpHelper;
import com.android.carwashing.utils.ResultHandler;
import com.fushi.lib.communication.http.JSONAccessor;
import com.valterex.renwoxing.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IllegalActivity extends BaseActivity {
	
	private FrameLayout mback;
	private ImageButton ok;
	private RelativeLayout rl_illegal;
	private LinearLayout ll_illegal;
	private FrameLayout back;
	private TextView tv_title;
	private TextView tv_title_right;
	/**
	 * Location string from the launching intent; it is only forwarded to the car switcher.
	 */
	private String mLatlng;
	private TextView selectCity;
	/**
	 * Default first character of the plate. A loaded car or the city picker result (request 1029)
	 * replaces it, and
	 * it is always prepended to the plate on submit.
	 */
	private String city="鲁";
	private EditText et_First;
	private EditText et_carNum;
	/**
	 * Letter typed after the region character; when it is left blank, submit uses A in its place.
	 */
	private String First = null;
	/**
	 * Holds the loaded car's plate until submit, which overwrites it with the rebuilt plate that
	 * both requests send.
	 */
	private String carNum;
	private String brandName;
	private String seriesName;
	private String specsName;
	/**
	 * Zero means no brand is chosen yet and blocks the series picker; a brand result without the
	 * extra sets it to -1.
	 */
	private long brandId;
	/**
	 * Zero means no series is chosen and blocks the specs picker; picking a different brand resets
	 * it to zero.
	 */
	private long seriesId; 
	private String vin;
	private String engine;
	
	private LinearLayout ll_brand;
	private TextView tv_brand;
	private LinearLayout ll_diamond;
	private TextView tv_series;
	private LinearLayout ll_specs;
	private TextView tv_specs;
	private EditText et_frame;
	private EditText et_engine;
	private TextView tv_tip;
	private Button btn_ok;
	private CarBean carBean;
	private CarAddTask carTask;
	/**
	 * Filled asynchronously by CarListTAsk and read by doAddCar to decide the edit type, so a
	 * submit before loading finishes sees an empty list.
	 */
	private List<CarBean> carList = new ArrayList<CarBean>();
	/**
	 * Launch mode from the intent: -1 when the extra is absent, and 1 opens straight into the
	 * form.
	 */
	private int tag = 0;
	@Override
	protected void getIntentData() {
		carBean = (CarBean) getIntent().getSerializableExtra("CARINFO");
		mLatlng = getIntent().getStringExtra("LATLNG");
		tag = getIntent().getIntExtra("tag", -1);
	}

	@Override
	protected void findViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_illegal);
		rl_illegal = (RelativeLayout) findViewById(R.id.rl_illegal);
		mback = (FrameLayout) findViewById(R.id.fr_back);
		ok = (ImageButton) findViewById(R.id.ibnt_ok);
		ll_illegal = (LinearLayout) findViewById(R.id.illegal_content);
		back =(FrameLayout) findViewById(R.id.titlebar_back);
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title_right = (TextView) findViewById(R.id.titlebar_right_text);
		selectCity = (TextView) findViewById(R.id.shortname);
		et_First = (EditText) findViewById(R.id.et_first);
		et_carNum = (EditText) findViewById(R.id.et_carNum);
		ll_brand = (LinearLayout) findViewById(R.id.ll_brand);
		tv_brand = (TextView) findViewById(R.id.tv_brand);
		ll_diamond = (LinearLayout)findViewById(R.id.ll_diamond);
		tv_series = (TextView) findViewById(R.id.tv_diamond);
		ll_specs = (LinearLayout) findViewById(R.id.ll_specs);
		tv_specs = (TextView) findViewById(R.id.tv_specs);
		et_frame = (EditText) findViewById(R.id.frame_num);
		et_engine = (EditText)findViewById(R.id.engine_num);
		tv_tip = (TextView) findViewById(R.id.tip);
		btn_ok = (Button) findViewById(R.id.btn_commit);
		
	}

	@Override
	protected void addListeners() {
		mback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 返回
				finish();
			}
		});
		// Reveals the form by hiding the intro panel, but only for a logged-in user; otherwise it
		// opens the login screen and the intro stays visible.
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(checkLogin()) {
					rl_illegal.setVisibility(View.GONE);
					ll_illegal.setVisibility(View.VISIBLE);
				} else {
					startActivity(new Intent(mBaseActivity,LoginActivity.class));
				}
			}
		});
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_title_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// FLAG_ACTIVITY_NO_HISTORY keeps the car switcher off the back stack once the user
				// leaves it, and TYPE tells it which screen started it.
				startActivity(new Intent(IllegalActivity.this,CarSelectActivity.class)
				.putExtra("LATLNG", mLatlng)
				.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
				.putExtra("TYPE", "ILLEGALACTIVITY"));
			}
		});
		selectCity.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 1029 returns the chosen region character in the NAME extra.
				startActivityForResult(new Intent(IllegalActivity.this,
						SelectCityActivity.class), 1029);
			}
		});
		ll_brand.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(IllegalActivity.this,BrandSelectActivity.class), 1034);
			}
		});
		ll_diamond.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Series belong to a brand, so the series picker opens only once brandId is
				// non-zero and receives it as car_brand_id.
				if(brandId != 0) {
					startActivityForResult(new Intent(IllegalActivity.this,DiamondSelectActivity.class).putExtra("car_brand_id", brandId),1035);
				} else {
					showToast("请选择汽车品牌!");
				}
			}
		});
		ll_specs.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The specs picker likewise needs a chosen series id, passed as car_series_id.
				if(seriesId != 0) {
					startActivityForResult(new Intent(IllegalActivity.this,CarSpecsSelectActivity.class).putExtra("car_series_id", seriesId),1036);
				} else {
					showToast("请选择车系!");
				}
			}
		});
		tv_tip.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popTipDialog();
			}
		});
		btn_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Every value is re-read from the views here, so the requests carry exactly what
				// is on screen at submit time.
				First = et_First.getText().toString().trim();
				String carnum= et_carNum.getText().toString().trim().toUpperCase();
				// Example: region 鲁, letter B and rest 12345 give 鲁B12345, and with the letter
				// blank the same input gives 鲁A12345. Only the rest is upper-cased, not the
				// letter.
				if(!TextUtils.isEmpty(First)) {
					carNum = city+First+carnum;
				} else {
					carNum = city+"A"+carnum;
				}
				brandName = tv_brand.getText().toString().trim();
				seriesName = tv_series.getText().toString().trim();
				specsName = tv_specs.getText().toString().trim();
				vin = et_frame.getText().toString().trim();
				engine = et_engine.getText().toString().trim();
				// The two requests fire only when the plate, the three name fields and the frame
				// and engine numbers all pass their checks. They are sent independently, and
				// neither waits for the other's result.
				if(checkCarNum(carNum) && checkCarInfo(brandName, seriesName, specsName) && checkCarInfo(vin,engine)) {	
					doRequest();
					doAddCar();
				}
			}

			
		});
	
	}
	
	/**
	 * Posts the plate and user id as a maintenance entry of type 1. On success it shows the server
	 * message, if there is one, and opens the order confirmation screen; on failure it shows only
	 * the message.
	 */
	private void doRequest() {
		CarInfo info = new CarInfo();
		info.carLicence = carNum;
		info.userId = MyApplication.mUserInfo.getId();
		info.type = "1";
		HttpHelper.sendPostRequest("http://carwash.example/carwashing/api/addCarMaintenance", info, new HttpHelper.HttpPostRequestCallback<CarInfo>() {

			@Override
			public void onFinished(Result result) {
			boolean flag = result.success;
			
			if(flag) {
				if(result.message != null) {
					showToast(result.message);
				}
				startActivity(new Intent(IllegalActivity.this, OrderOkActivity.class));
			} else {
				if(result.message!=null) {
					showToast(result.message);
				}				
			}
			}
		});
		
	}

	@Override
	protected void initViews() {
		tv_title.setText("车辆信息");
		tv_title_right.setText("切换车辆");
		tv_title_right.setVisibility(View.VISIBLE);
		ll_illegal.setVisibility(View.GONE);
		rl_illegal.setVisibility(View.VISIBLE);
		// Pre-fills the form from the passed car. The ids are copied so the series and specs
		// pickers work without picking the brand again.
		if(carBean != null) {
			brandId = carBean.getCar_brand_id();
			seriesId = carBean.getCar_series_id();		
			if(carBean.getCar_brand() != null) {
				tv_brand.setText(carBean.getCar_brand());	
			}			
			if(carBean.getCar_series() != null) {
				tv_series.setText(carBean.getCar_series());
			}
			if(carBean.getCar_type() != null) {
				tv_specs.setText(carBean.getCar_type());
			}
			if(carBean.getVin() != null) {
				et_frame.setText(carBean.getVin());
			}
			if(carBean.getEngine_no() != null) {
				et_engine.setText(carBean.getEngine_no());
			}
			// Splits the stored plate back into its three inputs, which needs at least two
			// characters: 鲁B12345 gives region 鲁, letter B and rest 12345. The region also
			// replaces the default city prefix.
			carNum = carBean.getCar_licence();
			if(carNum != null) {
				selectCity.setText(city = carNum.substring(0, 1));
				et_First.setText(carNum.substring(1, 2));
				et_carNum.setText(carNum.substring(2));
			}
		
		}
		if(tag != -1 && tag == 1) {
			rl_illegal.setVisibility(View.GONE);
			ll_illegal.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void requestOnCreate() {
		getCarList();
	}
	
	private void getCarList(){
		CarListTAsk carTask = new CarListTAsk(mBaseActivity);
		carTask.execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each picker result is applied only when it comes back with RESULT_OK and non-null data.
		if (requestCode == 1029 && resultCode == RESULT_OK && data != null) {
			city = data.getStringExtra("NAME");
			selectCity.setText(city);
		}
		if(requestCode == 1034 && resultCode == RESULT_OK && data != null) {
			long newBrandId = data.getLongExtra("car_brand_id", -1);
			// A different brand invalidates the chosen series and specs, so both are cleared.
			// Going from brand 5 to brand 7 resets seriesId to 0, while picking brand 5 again
			// keeps them.
			if(newBrandId != brandId) {
				seriesId = 0;
				seriesName = null;
				specsName = null;
				tv_series.setText("");
				tv_specs.setText("");
			}
			brandId = newBrandId;
			brandName = data.getStringExtra("brandName");
			tv_brand.setText(brandName);
		}
		if(requestCode == 1035 && resultCode == RESULT_OK && data != null) {
			// A result without the extra yields -1.
			seriesId = data.getLongExtra("car_series_id", -1);
			seriesName = data.getStringExtra("seriesName");
			tv_series.setText(seriesName);
		}
		if(requestCode == 1036 && resultCode == RESULT_OK && data != null) {
			specsName = data.getStringExtra("specsName");
			tv_specs.setText(specsName);
		}
	}
	
	
	private void doAddCar() {
		
		// The edit type comes from comparing the plate with the loaded car list. A value of 0
		// sends car_id -1, and any other value sends the id of the car passed in the intent.
		int editType = getCarType(carList,carNum);
		HashMap<String, Object> mapParams = new HashMap<String, Object>();
		mapParams.put("action", "editCars");
		mapParams.put("user_id", MyApplication.mUserInfo.getId());
		mapParams.put("edit_type", editType);
		if(editType == 0) {
			mapParams.put("car_id", -1);
		} else {
			mapParams.put("car_id", carBean.getId());
		}
		mapParams.put("car_licence", carNum);
		mapParams.put("car_brand_id", brandId);
		mapParams.put("car_series_id", seriesId);
		mapParams.put("car_type", specsName);
		mapParams.put("engine_no", engine);
		mapParams.put("vin", vin);
		carTask = new CarAddTask(mBaseActivity);
 		carTask.setCallBackListener(new ResultHandler.OnHandleListener<BaseResult>() {
			@Override
			public void onSuccess(BaseResult result) {
			}

			@Override
			public void onNetError() {
				
			}

			@Override
			public void onError(int code, String message) {
				
			}
		});
		carTask.execute(mapParams);
	}
	
	/**
	 * Fetches the user's cars with action myCars and appends them to carList on the UI thread. A
	 * null or empty result leaves the list unchanged.
	 */
	private class CarListTAsk extends BaseAsyncTask<Void, Void, MyCarsResult> {
		JSONAccessor accessor;

		public CarListTAsk(Context context) {
			super(context);
		}

		@Override
		protected MyCarsResult doInBackground(Void... params) {
			accessor = new JSONAccessor(mBaseActivity,
					1);
			HashMap<String, Object> mapParams = new HashMap<String, Object>();
			mapParams.put("action", "myCars");
			mapParams.put("user_id", MyApplication.mUserInfo.getId());
			return accessor.execute("http://carwash.example/carwashing/my", mapParams,
					MyCarsResult.class);
		}

		@Override
		protected void onPostExecute(MyCarsResult result) {
			super.onPostExecute(result);
			if (result != null && !listNull(result.getCar_list())) {
				carList.addAll(result.getCar_list());
			}
		}
	}

}
