/*
 * Collects a car's plate, brand, series, spec and mileage, then posts a maintenance record and
 * saves the car to the user's garage. getIntentData reads the mode flag, the location and an
 * optional car. When the flag is 1, initViews fills the form from that car. requestOnCreate loads
 * the user's cars into carList in the background. The picker screens return brand, series, spec
 * and province through onActivityResult, which updates both the labels and the fields that are
 * later sent. The commit button builds the plate, validates it and starts the maintenance post and
 * the car edit together.
 */
package com.android.carwashing.activity.more.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.carwashing.MyApplication;
import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.activity.more.EventMerchantListActivity;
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

public class MaintainInfoActivity extends BaseActivity {

	private FrameLayout back;// 返回
	private Button commit;// 确定

	private TextView title_text;// 布局的标题
	private TextView title_right;// 切换车辆
	private TextView selectCity;
	private EditText et_First;
	private EditText et_carNum;

	private LinearLayout brand;
	private TextView tv_brand;
	private LinearLayout diamond;
	private TextView tv_diamond;
	private LinearLayout specs;
	private TextView tv_specs;
	private EditText et_mileage;
	private TextView tip;
	/**
	 * This is the default province prefix for the plate until a city is picked or a car is loaded.
	 */
	private String city = "鲁";
	/**
	 * Holds the upper-cased second plate character typed by the user. When it is left empty, "A"
	 * is used in its place when the plate is built.
	 */
	private String First = "";
    /**
     * Holds the full plate. On commit it is built as city + letter + number; in initViews it is
     * read from the passed car. Both requests send it.
     */
    private String carNum;  
	private String mLatlng;
	/**
	 * The brand and series ids stay 0 until chosen or loaded. A 0 id is what blocks opening the
	 * series and spec pickers.
	 */
	private long brandId = 0;
	private long seriesId = 0;
	/**
	 * Set only when the mileage field holds a number that parses; both requests send it.
	 */
	private Double distance;

	private String brandName;
	private String seriesName;
	private String specsName;
	private int tag;  //是否是第一次进入  0第一次   1不是
	/**
	 * Holds the car passed in by the caller. When tag is 1 its fields fill the form, and its id is
	 * sent when the edit updates an existing car.
	 */
	private CarBean carBean;
	
	/**
	 * Stays empty until CarListTask finishes. doCarEdit passes it with the plate to getCarType to
	 * choose between add and update, so a commit made before loading finishes sees an empty list.
	 */
	private List<CarBean> carList = new ArrayList<CarBean>();
	
	private CarAddTask carTask;
	
	private static final String TAG = "MaintainInfoActivity";
	
	@Override
	protected void getIntentData() {
		Intent intent = getIntent();
		mLatlng = intent.getStringExtra("LATLNG");
		// Is -1 when the caller sent no tag, in which case neither initViews nor doCarRequest does
		// any mode-specific work.
		tag = intent.getIntExtra("tag", -1);
		carBean = (CarBean) intent.getSerializableExtra("CARINFO");
	}

	@Override
	protected void findViews(Bundle savedInstanceState) {
		setContentView(R.layout.layout_maintaininfo);

		title_text = (TextView) findViewById(R.id.titlebar_title);
		back = (FrameLayout) findViewById(R.id.titlebar_back);
		title_right = (TextView) findViewById(R.id.titlebar_right_text);
		selectCity = (TextView) findViewById(R.id.shortname);
		et_First = (EditText) findViewById(R.id.et_first);
		et_carNum = (EditText) findViewById(R.id.et_carNum);

		brand = (LinearLayout) findViewById(R.id.ll_brand);
		tv_brand = (TextView) findViewById(R.id.tv_brand);
		diamond = (LinearLayout) findViewById(R.id.ll_diamond);
		tv_diamond = (TextView) findViewById(R.id.tv_diamond);
		specs = (LinearLayout) findViewById(R.id.ll_specs);
		tv_specs = (TextView) findViewById(R.id.tv_specs);
		et_mileage = (EditText) findViewById(R.id.distance);
		commit = (Button) findViewById(R.id.btn_commit);
		tip = (TextView) findViewById(R.id.tipInfo);

	}

	@Override
	protected void addListeners() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		brand.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Request codes 1034, 1035, 1036 and 1029 each pair one picker with its branch in
				// onActivityResult.
				startActivityForResult(new Intent(MaintainInfoActivity.this,
						BrandSelectActivity.class), 1034);
			}
		});

		diamond.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The series picker is given the brand id, so it opens only once a brand id is
				// set. The spec picker below is gated the same way on the series id.
				if (brandId != 0) {
					startActivityForResult(new Intent(
							MaintainInfoActivity.this,
							DiamondSelectActivity.class).putExtra(
							"car_brand_id", brandId),
							1035);
				}else {
					showToast("请选择汽车品牌!");
				}
			}
		});

		specs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (seriesId != 0) {
					startActivityForResult(new Intent(
							MaintainInfoActivity.this,
							CarSpecsSelectActivity.class).putExtra(
							"car_series_id", seriesId),
							1036);
				}else {
					showToast("请选择车系!");
				}
				
			}
		});

		selectCity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(MaintainInfoActivity.this,
						SelectCityActivity.class), 1029);
			}
		});

		title_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(MaintainInfoActivity.this,
						CarSelectActivity.class)
						.putExtra("LATLNG", mLatlng)
						.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
						.putExtra("TYPE", "MAINTAININFO")
						.putExtra("LATLNG", mLatlng)
						.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
						.putExtra("TYPE", "MAINTAININFO"));
			}
		});

		commit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Example: city "X", first-letter field " b " and number "12345" give "XB12345".
				// An empty first-letter field gives "XA12345". Only the first-letter field is
				// trimmed.
				String carnum = et_carNum.getText().toString().toUpperCase();
				First = et_First.getText().toString().trim().toUpperCase();
				if (!TextUtils.isEmpty(First)) {
					carNum = city + First + carnum;
				}else {
					carNum = city + "A" + carnum;
				}
				
				// A non-numeric mileage stops here with a prompt. An empty field skips parsing and
				// is caught only after the plate and car checks pass.
				if (!TextUtils.isEmpty(et_mileage.getText().toString().trim())) {
					try {
						distance = Double.parseDouble(et_mileage.getText().toString().trim());
					} catch (NumberFormatException e) {
						et_mileage.requestFocus();
						showToast("请填写行驶里程");
						return;
					}
				}
				
				// Nothing is sent unless checkCarNum accepts the assembled plate and checkCarInfo
				// accepts the three chosen names.
				if (checkCarNum(carNum)
						&& checkCarInfo(brandName, seriesName, specsName)) {
						if (!TextUtils.isEmpty(et_mileage.getText()
								.toString().trim())) {
							//请求服务器
							doRequest();
							
							// Both requests start together with no ordering. doRequest closes this
							// screen on success, and the car edit shows a message only when it
							// fails.
							doCarRequest();
							
						}else {
							et_mileage.requestFocus();
							showToast("请填写行驶里程");
						}
				}
			}
		});
	}

	/**
	 * 添加保养数据项
	 */
	private void doRequest() {
		// The type is fixed to "1", and the user id comes from the shared application user, which
		// must be set before this screen commits.
		CarInfo carinfo = new CarInfo();
		carinfo.carLicence = carNum;
		carinfo.type = "1";
		carinfo.mileage = distance;
		carinfo.userId = MyApplication.mUserInfo.getId();

		HttpHelper.sendPostRequest("http://carwash.example/carwashing/api/addCarMaintenance", carinfo,
				new HttpHelper.HttpPostRequestCallback<CarInfo>() {

					@Override
					public void onFinished(Result data) {
						// A null result produces no message at all. On success the merchant list
						// for event type 2 is opened with CLEAR_TOP and the location passed on.
						if (data != null) {
							boolean success = data.success;
							if (success) {
								showToast("请求成功");
								startActivity(new Intent(
										MaintainInfoActivity.this,
										EventMerchantListActivity.class)
										.putExtra("EVENT_TYPE", 2)
										.addFlags(
												Intent.FLAG_ACTIVITY_CLEAR_TOP)
										.putExtra("LATLNG",
												mLatlng));
								finish();
							} else {
								showToast("请求失败!");
							}
						}
					}
				});
	}
	
	/**
	 * 编辑车辆信息
	 */
	private void doCarRequest(){
		
		// Runs only when the caller gave a tag; both 0 and 1 go to doCarEdit.
		if (tag != -1) { 
			if (tag == 0) {
				//先编辑保存车牌号
				doCarEdit();
			}else {
				//直接编辑保存车牌号
				doCarEdit();
			}
		}
	}

	
	/**
	 * 编辑车辆
	 */
	private void doCarEdit() {
		// getCarType picks adding (0) or updating, based on the loaded carList and the new plate.
		// For an update the id comes from carBean, so an update needs the caller to have passed a
		// car.
		int editType = getCarType(carList,carNum);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("action", "editCars");
		params.put("user_id", MyApplication.mUserInfo.getId());
		params.put("edit_type", editType);
		params.put("car_licence", carNum);
		params.put("mileage", distance);
		params.put("car_brand", brandName);
		params.put("car_brand_id", brandId);
		params.put("car_series", seriesName);
		params.put("car_series_id", seriesId);
		params.put("car_type", specsName);
		
		if (editType == 0) { // 添加
			params.put("car_id", -1);
		}else { // 更新
			params.put("car_id", carBean.getId());
		}
		
		// All three callbacks are empty, so this screen does not react to the outcome of the edit.
		carTask = new CarAddTask(mBaseActivity);
		carTask.setCallBackListener(new ResultHandler.OnHandleListener<BaseResult>() {

			@Override
			public void onSuccess(BaseResult result) {
			}

			@Override
			public void onNetError() {
			}

			@Override
			public void onError(int code, String msg) {
			}
		});
		carTask.execute(params);
	}
	
	
	@Override
	protected void initViews() {
		title_text.setText("车辆信息");
	
		// With tag 0 the form starts empty. With tag 1 it is filled from carBean, and each name is
		// copied into the field sent on commit only when present, so a missing value stays null.
		if (tag != -1) {
			switch (tag) {
			case 0://没有车辆需要添加情况
				showToast("您的车库中暂无车辆，请添加!");
				title_right.setVisibility(View.VISIBLE);
				tip.setText(getResources().getString(R.string.maintain_tip_add));
				break;
			case 1://有车辆需要编辑情况
				if (carBean != null) {
					brandId = carBean.getCar_brand_id();
					seriesId = carBean.getCar_series_id();
					if (carBean.getCar_brand()!=null) {
						tv_brand.setText(carBean.getCar_brand());	
						brandName = carBean.getCar_brand();
					}
					if (carBean.getCar_type()!=null) {
						tv_specs.setText(carBean.getCar_type());	
						specsName = carBean.getCar_type();
					}
					if (carBean.getCar_series()!=null) {
						tv_diamond.setText(carBean.getCar_series());		
						seriesName = carBean.getCar_series();
					}
					// A mileage of 0 leaves the field empty, so the user must type one before
					// committing.
					if (carBean.getMileage()!=0) {
						et_mileage.setText(""+carBean.getMileage());
					}
					carNum = carBean.getCar_licence();
					// Splits the plate back into its parts: "XB12345" gives city "X", first letter
					// "B" and number "12345". A licence shorter than two characters would throw
					// here.
					if (carNum !=null) {
						selectCity.setText(city = carNum.substring(0, 1));
						et_First.setText(carNum.substring(1, 2));
						et_carNum.setText(carNum.substring(2));
					}
				}
				title_right.setVisibility(View.VISIBLE);
				title_right.setText("切换车辆");
				title_right.setTextColor(getResources().getColor(R.color.blue_green));
				tip.setText(getResources().getString(R.string.maintain_tip));
				break;
			}
		}
	}

	@Override
	protected void requestOnCreate() {
		// Loads the user's cars once, at creation, so that doCarEdit can tell an add from an
		// update.
		CarListTask task = new CarListTask(mBaseActivity);
		task.execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each branch needs RESULT_OK and non-null data, so a cancelled picker leaves earlier
		// choices untouched. A missing id extra yields -1.
		if (requestCode == 1034 && resultCode == RESULT_OK
				&& data != null) {
			brandId = data.getLongExtra("car_brand_id", -1);
			brandName = data.getStringExtra("brandName");
			tv_brand.setText(brandName);
		}
		if (requestCode == 1035 && resultCode == RESULT_OK
				&& data != null) {
			seriesId = data.getLongExtra("car_series_id", -1);
			seriesName = data.getStringExtra("seriesName");
			tv_diamond.setText(seriesName);
			
		}
		if (requestCode == 1036 && resultCode == RESULT_OK
				&& data != null) {
			specsName = data.getStringExtra("specsName");
			tv_specs.setText(specsName);
		}
		if (requestCode == 1029 && resultCode == RESULT_OK
				&& data != null) {
			// Replaces the plate prefix used on the next commit.
			city = data.getStringExtra("NAME");
			selectCity.setText(city);
		}
	}

	
	//获取车辆
	private class CarListTask extends BaseAsyncTask<Void, Void, MyCarsResult>{

		JSONAccessor accessor;

		public CarListTask(Context context) {
			super(context);
		}
		
		/**
		 * Runs off the main thread. It posts action myCars with the user id and parses the reply
		 * into MyCarsResult.
		 */
		@Override
		protected MyCarsResult doInBackground(Void... params) {
			accessor = new JSONAccessor(mBaseActivity, 1);
			HashMap<String, Object> mParms = new HashMap<String, Object>();
			mParms.put("action", "myCars");
			mParms.put("user_id", MyApplication.mUserInfo.getId());
			MyCarsResult carResult = accessor.execute("http://carwash.example/carwashing/my",
					mParms, MyCarsResult.class);
			return carResult;
		}
		
		@Override
		protected void onPostExecute(MyCarsResult result) {
			super.onPostExecute(result);
			// Runs on the main thread. A null result or an empty list leaves carList unchanged.
			// Cars are appended to what is already there, not swapped in.
			if (result != null && !listNull(result.getCar_list())) {
				carList.addAll(result.getCar_list());
			}	
		}
		
	}
}
