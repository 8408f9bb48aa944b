/*
 * Screen for adding, editing or deleting one car entry and sending the change to a server. The
 * Intent extras choose the mode and, when editing, a CarBean that fills the form. Picker screens
 * return the city, brand, series and spec through onActivityResult, a DateDialog fills the
 * inspection and insurance dates, and a PhotoPicker supplies a cropped image file. The form values
 * live in activity fields that the listeners write and EditCarsTask reads to build the "editCars"
 * request; the task closes the screen on success. addListeners must run after findViews, since it
 * uses the views and mDateDialog that findViews creates.
 */
package com.android.carwashing.activity.more.my;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.carwashing.MyApplication;
import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.common.Setting;
import com.android.carwashing.listener.MyOnLoadListener;
import com.android.carwashing.netdata.bean.CarBean;
import com.android.carwashing.netdata.result.BaseResult;
import com.android.carwashing.utils.CommonUtils;
import com.android.carwashing.utils.IPhotoPicker;
import com.android.carwashing.utils.PhotoPicker;
import com.android.carwashing.utils.ResultHandler;
import com.android.carwashing.views.ConfirmDialog;
import com.android.carwashing.views.DateDialog;
import com.android.carwashing.views.PhotoPickerDialog;
import com.baidu.navisdk.util.common.StringUtils;
import com.fushi.lib.communication.http.JSONAccessor;
import com.valterex.renwoxing.R;

import java.io.File;
import java.util.HashMap;
import java.util.UUID;

/**
 * 车辆信息
 */
public class CarEditActivity extends BaseActivity {

	private FrameLayout back; // 返回键
	private TextView tv_title; // 标题
	private TextView tv_right; // 右侧"删除"字样
	private LinearLayout ll_more;// 隐藏信息
	private TextView tv_more;
	private LinearLayout more;
	private LinearLayout ll_hide;
	private TextView tv_hide;
	private ImageView iv_carPic; // 车辆图片
	private TextView tv_upload; // 点击上传
	private TextView selectCity;// 选择城市
	private EditText et_First;// 车牌首字符
	private EditText et_carNum;// 车牌号
	private LinearLayout ll_brand;// 品牌选择
	private TextView tv_brand;// 品牌
	private LinearLayout ll_series;// 钻系选择
	private TextView tv_series;// 钻系
	private LinearLayout ll_spec;// 车型选择
	private TextView tv_spec;// 车型
	private EditText et_mileage;// 里程数
	private EditText et_engine;// 发动机号
	private EditText et_vin;// 车辆识别一代码
	private ImageView tip;// ⓘ
	private ImageView tip_vin;// ⓘ
	private TextView et_Examination;// 年检信息
	private TextView et_Insurance; // 保险信息
	private Button save; // 保存
	private CarBean carBean;// 车辆信息的数据bean
	private Double mileage;// 公里数
	/**
	 * Form values that EditCarsTask sends; a null value is left out of the request. city starts as
	 * "鲁" and becomes the first character of the assembled plate.
	 */
	private String vin, carNum, brand, serie, spec, examination, insurance,
			city = "鲁", First = "", engine, PIC;
	/**
	 * TYPE 0 means add and any other value shows the delete action and fills the form from
	 * carBean. POSITION is -1 when no position was passed, and that value blocks deletion.
	 */
	private int TYPE,POSITION;
	private ConfirmDialog cmDialog;

	private DateDialog mDateDialog;
	private File mImageCache = null;
	private PhotoPicker mPhotoPicker = null;
	/**
	 * Cropped image from the photo picker; when it is non-null, the request includes it as "pic".
	 */
	private File mPicFile;
	private PhotoPickerDialog mDialog = null;
	// 年检信息
	private final int YEAR = 0;
	// 保险信息
	private final int INSU = 1;
	// 当前选中的日期选择类型
	private int mSeleDateType;

	/**
	 * Last started task, cleared again by EditCarsTask.stop once a result arrives.
	 */
	private EditCarsTask mEditCarsTask;
	/**
	 * A value of 0 means no brand has been picked yet, which blocks the series picker; seriesId
	 * plays the same role for the spec picker.
	 */
	private long brandId = 0;
	private long seriesId = 0;

	@Override
	protected void getIntentData() {
		// Missing int extras fall back to -1, and carBean stays null when there is no "CAR" extra.
		Intent intent = getIntent();
		carBean = (CarBean) intent.getSerializableExtra("CAR");
		TYPE = intent.getIntExtra("TYPE", -1);
		POSITION = intent.getIntExtra("POSITION", -1);
	}

	@Override
	protected void findViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_car_add);
		back = (FrameLayout) findViewById(R.id.titlebar_back);
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_right = (TextView) findViewById(R.id.titlebar_right_text);
		ll_more = (LinearLayout) findViewById(R.id.ll_more);
		tv_more = (TextView) findViewById(R.id.tv_more);
		more = (LinearLayout) findViewById(R.id.more);
		ll_hide = (LinearLayout) findViewById(R.id.ll_hide);
		tv_hide = (TextView) findViewById(R.id.tv_hide);
		iv_carPic = (ImageView) findViewById(R.id.carlicense_pic_iv);
		tv_upload = (TextView) findViewById(R.id.click_to_upload_tv);
		selectCity = (TextView) findViewById(R.id.shortname);
		et_First = (EditText) findViewById(R.id.et_first);
		et_carNum = (EditText) findViewById(R.id.et_carNum);
		ll_brand = (LinearLayout) findViewById(R.id.ll_brand);
		tv_brand = (TextView) findViewById(R.id.tv_brand);
		ll_series = (LinearLayout) findViewById(R.id.ll_diamond);
		tv_series = (TextView) findViewById(R.id.tv_diamond);
		ll_spec = (LinearLayout) findViewById(R.id.ll_specs);
		tv_spec = (TextView) findViewById(R.id.tv_specs);
		et_mileage = (EditText) findViewById(R.id.distance);
		et_engine = (EditText) findViewById(R.id.engine_num);
		et_vin = (EditText) findViewById(R.id.frame_num);
		et_Examination = (TextView) findViewById(R.id.et_year_check);
		et_Insurance = (TextView) findViewById(R.id.et_insurance);
		tip = (ImageView) findViewById(R.id.tip_0);
		tip_vin = (ImageView) findViewById(R.id.tip_1);
		save = (Button) findViewById(R.id.save);
		mPicFile = null;
		mDateDialog = new DateDialog(mBaseActivity);
		mDateDialog.initView();

	}

	@Override
	protected void addListeners() {
		this.back.setOnClickListener(new View.OnClickListener() {

			// 后退 或 取消修改
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 删除车辆
		tv_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deletion needs a real position; cmDialog exists only when initViews took the
				// non-zero TYPE branch.
				if(POSITION != -1){
				cmDialog.show();
				// The listener is set again on each tap. Confirm sends edit type 2, which
				// onPostExecute reports as a deletion.
				cmDialog.setOnButtonClickListener(new ConfirmDialog.OnButtonClickListener() {

					@Override
					public void onConfirm() {
						cmDialog.dismiss();
						doEditCarsTask(2,POSITION);

					}

					@Override
					public void onCancel() {
						cmDialog.dismiss();
					}
				});
			}
			}
		});

		// 上传车牌图片
		tv_upload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mImageCache == null) {
					mImageCache = new File(Setting.PIC_PATH, UUID.randomUUID()
							+ ".jpg");
				}

				// The picker and its dialog are built on the first tap and reused afterwards, so
				// the bitmap listener is registered only once.
				if (mDialog == null) {
					mPhotoPicker = new PhotoPicker(mBaseActivity);
					mPhotoPicker
							.setOnBitmapListener(new IPhotoPicker.BitmapListener() {

								@Override
								public void onGetResult() {
								}

								@Override
								public void getFile(File file) {
								}

								@Override
								public void getBitmap(Bitmap bitmap) {
									if (bitmap != null) {
										iv_carPic.setImageBitmap(bitmap);
									} else {
										iv_carPic
												.setImageResource(R.drawable.photo_default);
									}
									// The file is read again on every result, so a later save
									// sends the most recent crop.
									mPicFile = mPhotoPicker
											.getmAfterCropPicFile();
								}
							});
					mPhotoPicker.enableCrop(true);
					mDialog = new PhotoPickerDialog(mBaseActivity, mPhotoPicker);
				}

				mDialog.show();
			}
		});

		// 显示更多
		tv_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// More and hide toggle the extra section; ll_more and ll_hide are swapped so only
				// one of them shows at a time.
				ll_more.setVisibility(View.GONE);
				more.setVisibility(View.VISIBLE);
				ll_hide.setVisibility(View.VISIBLE);

			}
		});

		// 隐藏更多
		tv_hide.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ll_hide.setVisibility(View.GONE);
				ll_more.setVisibility(View.VISIBLE);
				more.setVisibility(View.GONE);

			}
		});

		// 选择城市
		this.selectCity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CarEditActivity.this,
						SelectCityActivity.class);
				// The request codes 1029, 1034, 1035 and 1036 are matched in onActivityResult to
				// route each picker's result.
				startActivityForResult(intent,
						1029);

			}
		});

		// 选择品牌
		this.ll_brand.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CarEditActivity.this,
						BrandSelectActivity.class);
				startActivityForResult(intent,
						1034);

			}
		});

		// 选择钻系
		this.ll_series.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The series list depends on the chosen brand id, so a brandId of 0 only shows a
				// toast.
				if (brandId != 0) {
					Intent intent = new Intent(CarEditActivity.this,
							DiamondSelectActivity.class).putExtra(
							"car_brand_id", brandId);
					startActivityForResult(intent,
							1035);
				} else {
					showToast("请选择汽车品牌!");
				}

			}
		});

		// 选择车型
		this.ll_spec.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A seriesId of -1, set when the series result lacks its id extra, is non-zero and
				// still opens this picker.
				if (seriesId != 0) {
					Intent intent = new Intent(CarEditActivity.this,
							CarSpecsSelectActivity.class).putExtra(
							"car_series_id", seriesId);
					startActivityForResult(intent,
							1036);
				} else {
					showToast("请选择车系!");
				}

			}
		});

		// 选择年检时间
		this.et_Examination.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDateDialog(YEAR);
			}
		});

		// 选择保险时间
		this.et_Insurance.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDateDialog(INSU);
			}
		});

		// 点击dialog 时间选择框 确定
		this.mDateDialog.getConfirmButton().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The three parts are joined with hyphens in year-month-day order and
						// stored in both the field and the label.
						String year = mDateDialog.getCurrentYear();
						String month = mDateDialog.getCurrentMonth();
						String day = mDateDialog.getCurrentDay();
						String mSelectDate = year + "-" + month + "-" + day;
						// mSeleDateType, set by showDateDialog before the dialog opens, decides
						// whether the date goes to inspection or insurance.
						switch (mSeleDateType) {
						case YEAR:
							examination = mSelectDate;
							et_Examination.setText(mSelectDate);
							break;
						case INSU:
							insurance = mSelectDate;
							et_Insurance.setText(mSelectDate);
							break;
						default:
							break;
						}
						mDateDialog.dismiss();

					}
				});

		// 点击提示
		this.tip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popTipDialog();

			}
		});

		this.tip_vin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popTipDialog();
			}
		});

		// 保存
		this.save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// vin is stored exactly as typed, while engine is trimmed before its length is
				// checked.
				vin = et_vin.getText().toString();
				engine = et_engine.getText().toString().trim();

				// Blank mileage keeps the previous value, which is the loaded one when editing.
				if(!TextUtils.isEmpty(et_mileage.getText().toString().trim())){
					try {
						mileage = Double.parseDouble(et_mileage.getText().toString()
								.trim());
					} catch (NumberFormatException e) {
						et_mileage.requestFocus();
						showToast("请填写行驶里程");
						return;
					}
				}

				// The plate is city + first letter + number, uppercased. For example, city "鲁",
				// first "b" and number "12345" give "鲁B12345", and a blank first letter becomes
				// "A".
				String carnum = et_carNum.getText().toString().toUpperCase();
				First = et_First.getText().toString().trim().toUpperCase();
				if (!TextUtils.isEmpty(First)) {
					carNum = city + First + carnum;
				} else {
					carNum = city + "A" + carnum;
				}

				// 判断车牌号
				if (!checkCarNum(carNum)) {
					return;
				}

				// 判断车辆信息
				if (!checkCarInfo(brand, serie, spec)) {
					return;
				}
				// The engine number is optional. An empty value submits at once, and any other
				// value must be exactly six characters, so "AB123" only shows the length toast.
				if (engine == null || engine.equals("")) {
					doEditCarsTask(TYPE, POSITION);
					return;
				}
				if (engine != null) {
					if (engine.length() == 6) {
						doEditCarsTask(TYPE, POSITION);
					} else {
						showToast("发动机号长度不正确");
						return;
					}
				}

			}
		});

	}

	@Override
	protected void initViews() {
		tv_title.setText("车辆信息");
		// TYPE 0 hides delete and leaves the form empty. Every other value creates cmDialog and
		// copies every carBean field into both the form fields and the views.
		if (TYPE != -1) {
			switch (TYPE) {
			case 0:
				tv_right.setVisibility(View.GONE);
				break;
			default:
				tv_right.setText("删除");
				tv_right.setVisibility(View.VISIBLE);
				cmDialog = new ConfirmDialog(mBaseActivity, "确定删除？");

				if (carBean != null) {

					carNum = carBean.getCar_licence();
					brand = carBean.getCar_brand();
					brandId = carBean.getCar_brand_id();
					seriesId = carBean.getCar_series_id();
					serie = carBean.getCar_series();
					spec = carBean.getCar_type();
					mileage = carBean.getMileage();
					engine = carBean.getEngine_no();
					vin = carBean.getVin();
					examination = carBean.getYear_time();
					insurance = carBean.getInsurance_time();
					PIC = carBean.getPic_url();
					// The stored picture URL is loaded into the preview, and the default image is
					// shown when there is none.
					if (!mBaseActivity.isEmpty(PIC)) {
						// 初始化图片
						mImageLoader.loadImage(PIC, iv_carPic, 0,
								0, new MyOnLoadListener(mBaseActivity,
										R.drawable.photo_default));
					} else
						iv_carPic.setImageResource(R.drawable.photo_default);
					// 车牌号
					if (carNum != null) {
						// The stored licence is split by position: "鲁B12345" gives city "鲁",
						// letter "B" and number "12345". Assigning city here keeps the same
						// province when the plate is rebuilt on save.
						selectCity.setText(city = carNum.substring(0, 1));
						et_First.setText(carNum.substring(1, 2));
						et_carNum.setText(carNum.substring(2));
					}
					// 品牌
					if (!StringUtils.isEmpty(brand)) {
						tv_brand.setText(brand);
					} else {
						// An empty brand shows a single space, the same placeholder used when a
						// brand change clears series and spec.
						tv_brand.setText(" ");
					}

					// 钻系
					if (!StringUtils.isEmpty(serie)) {
						tv_series.setText(serie);
					} else {
						tv_series.setText(" ");
					}

					// 车型
					if (!StringUtils.isEmpty(spec)) {
						tv_spec.setText(spec);
					} else {
						tv_spec.setText(" ");
					}

					// 公里数
					if (mileage != null) {
						// The Double is shown through string concatenation, so 1200 appears as
						// "1200.0".
						et_mileage.setText(mileage + "");
					}

					// 发动机号
					if (engine != null) {
						et_engine.setText(engine);
					}

					// 车辆识别码
					if (vin != null) {
						et_vin.setText(vin);
					}

					// 年检信息
					if (examination != null) {
						et_Examination.setText(examination);
					} else {
						et_Examination.setText("");
					}

					// 保险信息
					if (insurance != null) {
						et_Insurance.setText(insurance);
					} else {
						et_Insurance.setText("");
					}

				}

				break;
			}
		}
	}

	@Override
	protected void requestOnCreate() {

	}

	// 添加、修改或删除车辆信息
	private void doEditCarsTask(int edittype,int position) {
		// A new task is created on every call. Edit type 0 adds, 1 modifies and 2 deletes,
		// matching the toasts in onPostExecute.
		mEditCarsTask = new EditCarsTask(edittype,position);
		mEditCarsTask.execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each picker result updates state only with RESULT_OK and non-null data. Any other
		// result, including a cancelled picker, falls through to the photo picker if one exists.
		if (requestCode == 1029
				&& resultCode == Activity.RESULT_OK && data != null) {
			city = data.getStringExtra("NAME");
			selectCity.setText(city);
		}

		// 返回选择品牌的结果
		else if (requestCode == 1034
				&& resultCode == Activity.RESULT_OK && data != null) {
			// Choosing a different brand clears serie, seriesId and spec.
			long newBrandId = data
					.getLongExtra("car_brand_id", -1);
			// The new id is compared with the previous brandId, so picking the same brand again
			// keeps series and spec. A missing id extra yields -1.
			if (newBrandId != brandId) {
				serie = null;
				seriesId = 0;
				spec = null;
				tv_series.setText(" ");
				tv_spec.setText(" ");
			}
			brandId = newBrandId;
			brand = data.getStringExtra("brandName");
			tv_brand.setText(brand);
		}

		// 返回选择车系的结果
		else if (requestCode == 1035
				&& resultCode == Activity.RESULT_OK && data != null) {
			// Only the id and name are stored here; spec keeps its old value until the spec picker
			// returns.
			seriesId = data
					.getLongExtra("car_series_id", -1);
			serie = data.getStringExtra("seriesName");
			tv_series.setText(serie);
		}

		// 返回选择车型的结果
		else if (requestCode == 1036
				&& resultCode == Activity.RESULT_OK && data != null) {
			// Only the spec name is kept, and no spec id is sent with the request.
			spec = data.getStringExtra("specsName");
			tv_spec.setText(spec);
		}

		else if (mPhotoPicker != null) {
			mPhotoPicker.onActivityResult(requestCode, resultCode, data);
		}
	}

	// 日期选择dialog
	private void showDateDialog(int type) {

		// The type is recorded before showing so that the confirm button writes to the right
		// field.
		mSeleDateType = type;
		if (!mDateDialog.isShowing()) {
			mDateDialog.show();
			Long date = System.currentTimeMillis();
			// Tomorrow is now plus 86,400,000 ms (24 × 60 × 60 × 1000) and is used as the default
			// selection.
			Long tomorrow = date + 1 * 1000 * 60 * 60 * 24;
			String nowtime = CommonUtils.mill2String(tomorrow);
			// 设置日期
			String date1 = "";
			switch (mSeleDateType) {
			case YEAR:
				date1 = examination;
				break;
			case INSU:
				date1 = insurance;
				break;
			default:
				break;
			}
			// The dialog opens on the date already chosen for this type, or on tomorrow when there
			// is none.
			if (date1 != null && !date1.equals("")) {
				mDateDialog.updateDays(date1);
			} else {
				mDateDialog.updateDays(nowtime);
			}
		}
	}

	/**
	 * Shows the loading dialog, posts the form fields on a background thread and handles the
	 * result on the UI thread. It reads the activity fields as they are when doInBackground runs.
	 */
	private class EditCarsTask extends AsyncTask<Void, Void, BaseResult> {
		JSONAccessor accessor;
		int editType,pos;
		
		public EditCarsTask(int edittype,int position) {
			this.editType = edittype;
			this.pos=position;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mLoadingDialog.show();
		}

		@Override
		protected BaseResult doInBackground(Void... params) {

			accessor = new JSONAccessor(mBaseActivity,
					3);
			HashMap<String, Object> mapParams = new HashMap<String, Object>();
			mapParams.put("action", "editCars");
			mapParams
					.put("user_id", MyApplication.mUserInfo.getId());

			mapParams.put("edit_type", editType);
			Log.i("RequestParams", "edittype--->" + editType);
			// Adding sends is_default 0 and car_id -1. Edit and delete take both values from
			// carBean, so those modes need a non-null carBean.
			if (editType == 0) {
				mapParams.put("is_default", 0);
			} else {
				mapParams.put("is_default",
						carBean.getIs_default());
			}
			if (editType == 0) {
				mapParams.put("car_id", -1);
			} else {
				mapParams.put("car_id", carBean.getId());
			}
			// Null fields are left out, but empty strings such as an engine of "" are sent. Each
			// brand or series id is sent only together with its name.
			if (carNum != null) {
				mapParams.put("car_licence", carNum);
			}

			if (brand != null) {
				mapParams.put("car_brand", brand);
				mapParams.put("car_brand_id", brandId);
			}

			if (serie != null) {
				mapParams.put("car_series", serie);
				mapParams.put("car_series_id", seriesId);
			}

			if (spec != null) {
				mapParams.put("car_type", spec);
			}

			if (mileage != null) {
				mapParams.put("mileage", mileage);
			}

			if (engine != null) {
				mapParams.put("engine_no", engine);
			}

			if (vin != null) {
				mapParams.put("vin", vin);
			}

			if (examination != null) {
				mapParams.put("year_time", examination);
			}

			if (insurance != null) {
				mapParams.put("insurance_time", insurance);
			}
			if (mPicFile != null) {
				mapParams.put("pic", mPicFile);
				Log.i("RequestParams", "RequestParams图片不为空");
			}

			Log.i("RequestParams", mapParams.toString());
			return accessor.execute("https://api.carservice.example/carwashing/my", mapParams,
					BaseResult.class);
		}

		@Override
		protected void onPostExecute(BaseResult result) {
			super.onPostExecute(result);
			mLoadingDialog.dismiss();
			// The accessor and task reference are released before the result is handled, so the
			// next save builds new ones.
			stop();
			ResultHandler.Handle(mBaseActivity, result,
					new ResultHandler.OnHandleListener<BaseResult>() {
						@Override
						public void onSuccess(BaseResult result) {
							// Only success toasts and closes the screen; after a network or server
							// error the form stays open with its values.
							if (editType == 1) {
								showToast("修改成功!");
								finish();
							} else if (editType == 2) {
								showToast("删除成功!");
								finish();
							} else if (editType == 0) {
								showToast("添加成功");
								finish();
							}
						}

						@Override
						public void onNetError() {
						}

						@Override
						public void onError(int code, String message) {
						}
					});
		}

		/**
		 * Stops the accessor and cancels the task held in mEditCarsTask, then nulls both so stop
		 * can be called again without effect.
		 */
		private void stop() {
			if (accessor != null) {
				accessor.stop();
				accessor = null;
			}
			if (mEditCarsTask != null) {
				mEditCarsTask.cancel(true);
				mEditCarsTask = null;
			}
		}
	}

}
