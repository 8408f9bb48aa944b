/*
 * Collects a name, phone, licence plate and inspection date, then posts them as a vehicle
 * inspection booking. The BaseActivity hook overrides share state: initViews needs carBean from
 * getIntentData and the views bound in findViews, and uses them to prefill fields from the
 * logged-in user and the car. The plate is built from the province abbreviation in city, a letter
 * from et_First and the remaining characters. The date comes from a reused DateDialog whose
 * confirm handler fills et_date. On success it opens OrderOkActivity and closes; on failure it
 * shows the server's message.
 */
package com.android.carwashing.activity.more.my;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.carwashing.MyApplication;
import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.netdata.bean.CarBean;
import com.android.carwashing.netdata.bean.Result;
import com.android.carwashing.utils.CommonUtils;
import com.android.carwashing.utils.HttpHelper;
import com.android.carwashing.views.DateDialog;
import com.valterex.renwoxing.R;

public class ExaminationInfoActivity extends BaseActivity {
	
	private TextView titleText, selectCity;
	private FrameLayout back;
	private Button commit;
	/**
	 * Default abbreviation until SelectCityActivity returns one or a car is loaded.
	 */
	private String city = "鲁"; // 城市简称
	/**
	 * Holds the single letter that follows the abbreviation; the commit handler overwrites it from
	 * et_First on every press.
	 */
	private String First = ""; // 车牌号首字母
	
	private String name, phone, carNum, date;
	
	private CarBean carBean;
	
	private EditText et_name, et_phone, et_carNum, et_First, et_date;
	private DateDialog mDateDialog;
	/**
	 * Records which of YEAR, INSU or BIRTH the open dialog is editing, so the shared confirm
	 * handler knows where to store the date.
	 */
	private int mSeleDateType;
	
	private final int YEAR = 0;
	private final int INSU = 1; //保险
	private final int BIRTH = 2;

	/**
	 * Last confirmed date per type, null until confirmed; only YEAR_CHECK is ever assigned here,
	 * so the other two always leave the dialog starting at tomorrow.
	 */
	private String YEAR_CHECK;
	private String INSURANCE_TIME;
	private String BIRTHDAY;

	@Override
	protected void getIntentData() {
		// Stays null when the intent has no "CARINFO" extra; initViews checks for that before
		// prefilling.
		carBean = (CarBean) getIntent().getSerializableExtra("CARINFO");
	}

	@Override
	protected void findViews(Bundle savedInstanceState) {
		setContentView(R.layout.layout_examinationinfo);
		titleText = (TextView) findViewById(R.id.titlebar_title);
		back = (FrameLayout) findViewById(R.id.titlebar_back);
		commit = (Button) findViewById(R.id.btn_comm);
		selectCity = (TextView) findViewById(R.id.shortname);
		et_First = (EditText) findViewById(R.id.et_first);
		et_carNum = (EditText) findViewById(R.id.et_carNum);
		et_name = (EditText) findViewById(R.id.name);
		et_phone = (EditText) findViewById(R.id.phone);
		et_date = (EditText) findViewById(R.id.date);
		// Created once and reused; its confirm button listener is attached in addListeners.
		mDateDialog = new DateDialog(mBaseActivity);
		mDateDialog.initView();
	}

	@Override
	protected void addListeners() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		et_date.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDateDialog(YEAR);
			}
		});

		// 确认选择时间
		mDateDialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String year = mDateDialog.getCurrentYear();
				String month = mDateDialog.getCurrentMonth();
				String day = mDateDialog.getCurrentDay();
				String mSelectDate = year + "-"+month+"-"+day;
				// Only YEAR stores the date; any other type just dismisses the dialog.
				switch (mSeleDateType) {
				case YEAR:
					YEAR_CHECK = mSelectDate;
					et_date.setText(mSelectDate);
					break;
				}
				mDateDialog.dismiss();
			}
		});
		
		selectCity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 1029 must match the check in onActivityResult.
				startActivityForResult(new Intent(ExaminationInfoActivity.this,
						SelectCityActivity.class), 1029);
			}
		});
		
		commit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				name = et_name.getText().toString().trim();
				phone = et_phone.getText().toString().trim();
				String carnum = et_carNum.getText().toString().toUpperCase();
				First = et_First.getText().toString().trim().toUpperCase();
				// A blank letter defaults to "A": city "鲁", empty letter and "12345" give
				// "鲁A12345".
				if (!TextUtils.isEmpty(First)) {
					carNum = city + First + carnum;
				} else {
					carNum = city + "A" + carnum;
				}
				date = et_date.getText().toString();
				if(checkCarNum(carNum)) {
					// The name must be non-empty, the phone must pass checkPhoneInput and a date
					// must be picked before anything is sent.
					if (!TextUtils.isEmpty(name)) {
						if(checkPhoneInput(et_phone)) {
							if (!TextUtils.isEmpty(date)) {
								doUpdate();
							} else {
								showToast("请选择预约日期!");
							}
						}
					} else {
						showToast("请填写姓名!");
					}
				}
			}
		});

	}

	@Override
	protected void initViews() {
		titleText.setText("填写资料");
		// Name falls back from nick name to real name to phone number.
		if(MyApplication.mUserInfo.getNick_name() != null) {
			name = MyApplication.mUserInfo.getNick_name();
		} else if(MyApplication.mUserInfo.getReal_name() != null) {
			name = MyApplication.mUserInfo.getReal_name();
		} else {
			name = MyApplication.mUserInfo.getPhone();
		}
		phone = MyApplication.mUserInfo.getPhone();
		et_phone.setText(phone+"");
		et_name.setText(name);
		
		if(carBean != null){
			carNum = carBean.getCar_licence();		
			if(carNum != null){
				// Splits a stored licence: first character becomes city, so a resubmit keeps it,
				// second goes to the letter field, the rest to the number; it needs at least two
				// characters or substring throws.
				selectCity.setText(city = carNum.substring(0, 1));
				et_First.setText(carNum.substring(1, 2));
				et_carNum.setText(carNum.substring(2));
			}
			// Fills only the text field, not YEAR_CHECK, so the picker still opens at tomorrow
			// rather than at this date.
			if(carBean.getYear_time()!=null){				
				et_date.setText(carBean.getYear_time());
			}
		}
		
	}

	@Override
	protected void requestOnCreate() {
		
	}
	
	/**
	 * 预约验车资料类
	 */
	public class ExaminationInfo {
		public String name;
		public String phone;
		public String licence;
		public String censorTime;
		public long userId;

		@Override
		public String toString() {
			return "ExaminationInfo [name=" + name + ", phone=" + phone
					+ ", licence=" + licence + ", censorTime=" + censorTime
					+ ", userId=" + userId + "]";
		}
	}
	
	/** 提交预约验车 **/
	private void doUpdate() {
		// The request body takes the values the commit handler just read, plus the current user's
		// id.
		ExaminationInfo eInfo = new ExaminationInfo();
		eInfo.name = name;
		eInfo.phone = phone;
		eInfo.licence = carNum;
		eInfo.censorTime = date;
		eInfo.userId = MyApplication.mUserInfo.getId();
		HttpHelper.sendPostRequest("http://www.service.example/carwashing/api/addCarCensor", eInfo,
				new HttpHelper.HttpPostRequestCallback<ExaminationInfo>() {

					@Override
					public void onFinished(Result result) {
						boolean flag = result.success;
						if (flag) {
							// CLEAR_TOP clears any activities above an existing OrderOkActivity
							// before it is shown.
							startActivity(new Intent(ExaminationInfoActivity.this,
									OrderOkActivity.class)
									.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
							finish();
						} else {
							showToast(result.message);
						}
					}

				});
	}
	/**
	 * 预约成功
	 */
	public void popDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(ExaminationInfoActivity.this);
		final Dialog dialog = builder.create();
		// The dialog is shown first so its window exists before its content is replaced with the
		// custom layout.
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_examinationorder_ok);
		Button submit = (Button) window.findViewById(R.id.order_ok);
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ExaminationInfoActivity.this,
						ExaminationActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				dialog.dismiss();
				finish();
			}
		});
	}
	
	private void showDateDialog(int type) {
		mSeleDateType = type;
		// If the dialog is already open, only the type changes; the displayed date is not reset.
		if (!mDateDialog.isShowing()) {
			mDateDialog.show();
			// Tomorrow is now plus 86,400,000 ms.
			long tomorrow = System.currentTimeMillis() + 1000*60*60*24;
			String nowtime = CommonUtils.mill2String(tomorrow);
			String date = "";
			switch (mSeleDateType) {
			case YEAR:
				date = YEAR_CHECK;
				break;
			case INSU:
				date = INSURANCE_TIME;
				break;
			case BIRTH:
				date = BIRTHDAY;
				break;
			}
			// With no stored date for the chosen type, the picker starts at tomorrow.
			if(date==null || date.equals("")) {
				mDateDialog.updateDays(nowtime);
			} else {
				mDateDialog.updateDays(date);
			}
			
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, a different request or missing data leaves city unchanged.
		if (requestCode == 1029 && resultCode == RESULT_OK) {
			if (data != null) {
				city = data.getStringExtra("NAME");
				selectCity.setText(city);
			}
		}
	}
	
}
