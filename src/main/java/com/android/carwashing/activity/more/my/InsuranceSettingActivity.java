/*
 * Collects a vehicle plate, the user's name and phone, and a licence photo, and submits them as a
 * car insurance request. An optional CarBean from the intent prefills the plate fields, and a
 * background task loads the user's cars into carList. A picked photo comes back from PhotoPicker
 * as a file. It is Base64-encoded into baseString and shown downscaled. On submit the plate is
 * assembled from city, First and the typed number; doUploadData then posts an InsuranceBean, and
 * doAddCar sends an editCars request whose edit_type is derived from carList.
 */
package com.android.carwashing.activity.more.my;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.carwashing.MyApplication;
import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.activity.more.CarServiceActivity;
import com.android.carwashing.common.Setting;
import com.android.carwashing.netdata.bean.CarBean;
import com.android.carwashing.netdata.bean.InsuranceBean;
import com.android.carwashing.netdata.bean.Result;
import com.android.carwashing.netdata.result.BaseResult;
import com.android.carwashing.netdata.result.MyCarsResult;
import com.android.carwashing.task.CarAddTask;
import com.android.carwashing.utils.BaseAsyncTask;
import com.android.carwashing.utils.HttpHelper;
import com.android.carwashing.utils.IPhotoPicker;
import com.android.carwashing.utils.PhotoPicker;
import com.android.carwashing.utils.ResultHandler;
import com.android.carwashing.views.PhotoPickerDialog;
import com.fushi.lib.communication.http.JSONAccessor;
import com.valterex.renwoxing.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * 功能：车辆信息编辑
 * 
 */
public class InsuranceSettingActivity extends BaseActivity implements
		View.OnClickListener {

	// 布局文件
	private FrameLayout back;
	private TextView tv_title;
	private ImageView pic; // 行驶证照片
	private TextView upload;
	private EditText name; // 用户姓名
	private EditText phone; // 用户电话
	private TextView submit;
	int i;
	private TextView selectCity;
	private EditText et_First;
	private EditText et_carNum;
	// 上传图片
	private File mImageCache = null;
	private PhotoPicker mPhotoPicker = null;
	private PhotoPickerDialog mPhotoPickerDialog = null;
	private File mPicFile;

	// 车牌号码字段
	private String city = "鲁";
	private String First = "A";
	private String carNum;
	// 车牌号码
	private List<CarBean> carList = new ArrayList<CarBean>();
	private CarAddTask carAdd = null;
	private CarBean carBean;// 车辆信息
	private static final String TAG = InsuranceSettingActivity.class
			.getSimpleName();
	/**
	 * Base64 text of the most recently picked photo file, null until a photo is picked.
	 */
	private String baseString;// 图片
	private String Phone;
	private String Name;

	@Override
	protected void getIntentData() {
		// Null when the intent carries no CARINFO extra; initViews and doAddCar depend on whether
		// this was set.
		carBean = (CarBean) getIntent().getSerializableExtra("CARINFO");
	}

	@Override
	protected void findViews(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_insurance);

		back = (FrameLayout) findViewById(R.id.titlebar_back);
		tv_title = (TextView) findViewById(R.id.titlebar_title);

		pic = (ImageView) findViewById(R.id.carlicense_pic_iv);
		upload = (TextView) findViewById(R.id.click_to_upload_tv);
		name = (EditText) findViewById(R.id.name);
		phone = (EditText) findViewById(R.id.phone);
		submit = (TextView) findViewById(R.id.submit);
		selectCity = (TextView) findViewById(R.id.shortname);
		et_First = (EditText) findViewById(R.id.et_first);
		et_carNum = (EditText) findViewById(R.id.et_carNum);
		mPicFile = null;

	}

	@Override
	protected void addListeners() {
		back.setOnClickListener(this);
		submit.setOnClickListener(this);
		upload.setOnClickListener(this);
		selectCity.setOnClickListener(this);

	}

	@Override
	protected void initViews() {
		tv_title.setText("车辆保险");
		pic.setContentDescription("上传图片");
		// The displayed name falls back from nick name to real name to phone number, taking the
		// first that is not null.
		if (MyApplication.mUserInfo.getNick_name() != null) {
			// 用户已经设置好自己的昵称
			Name = MyApplication.mUserInfo.getNick_name();
		} else {
			// 用户還沒有设置好自己的昵称
			if (MyApplication.mUserInfo.getReal_name() != null) {
				Name = MyApplication.mUserInfo.getReal_name();
			} else {
				Name = MyApplication.mUserInfo.getPhone();
			}
		}
		Phone = MyApplication.mUserInfo.getPhone();
		phone.setText(Phone + "");
		name.setText(Name);

		if (carBean != null) {
			carNum = carBean.getCar_licence();
			carNum = carBean.getCar_licence();
			if (carNum != null) {
				// Splits the stored plate into its three fields, e.g. "鲁A12345" gives "鲁", "A" and
				// "12345"; assigning city inside setText makes a later submit reuse the prefilled
				// province.
				selectCity.setText(city = carNum.substring(0, 1));
				et_First.setText(carNum.substring(1, 2));
				et_carNum.setText(carNum.substring(2));
			}
		}
	}

	@Override
	protected void requestOnCreate() {
		CarListTAsk carTask = new CarListTAsk(mBaseActivity);
		carTask.execute();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back:
			finish();
			break;

		case R.id.click_to_upload_tv:
			// The cache file gets a random UUID name under Setting.PIC_PATH and is created only on
			// the first upload click.
			if (mImageCache == null) {

				mImageCache = new File(Setting.PIC_PATH, UUID.randomUUID()
						+ ".jpg");
			}

			// Picker and dialog are built once and reused on later clicks, so the listener below
			// is registered a single time.
			if (mPhotoPickerDialog == null) {
				mPhotoPicker = new PhotoPicker(mBaseActivity);
				mPhotoPicker
						.setOnBitmapListener(new IPhotoPicker.BitmapListener() {

							@Override
							public void getBitmap(Bitmap bitmap) {

							}

							@Override
							public void getFile(File file) {
								if (file != null) {
									baseString = getPic(file);
									Bitmap bitmap = File2Bitmap(file);
									if (bitmap != null) {
										pic.setImageBitmap(bitmap);
									}else {
										pic.setImageResource(R.drawable.def_img);
									}
									// The loading dialog shown by onGetResult is dismissed here
									// only when a non-null file arrives.
									mLoadingDialog.dismiss();
								}
							}

							@Override
							public void onGetResult() {
								mLoadingDialog.show();
							}
						});

				// Cropping is off and the return type is File, so results arrive through getFile
				// rather than getBitmap.
				mPhotoPicker.enableCrop(false);
				mPhotoPicker.setReturnType(IPhotoPicker.ReturnType.File);
				mPhotoPickerDialog = new PhotoPickerDialog(mBaseActivity,
						mPhotoPicker);
			}

			mPhotoPickerDialog.show();
			break;

		// 选择车牌省份简称
		case R.id.shortname:
			Intent intent = new Intent(this, SelectCityActivity.class);
			// Request code 1029 is the one onActivityResult treats as a province selection.
			startActivityForResult(intent, 1029);
			break;

		case R.id.submit:

			// Builds the full plate: with city "鲁", letter "a" and number "12abc" it gives
			// "鲁a12ABC", since only the number part is upper-cased; an empty letter field falls
			// back to "A".
			First = et_First.getText().toString().trim();
			carNum = et_carNum.getText().toString().trim().toUpperCase();
			if (!TextUtils.isEmpty(First)) {
				carNum = city + First + carNum;
			} else {
				carNum = city + "A" + carNum;
			}
			Name = name.getText().toString();
			Phone = phone.getText().toString();
			if (Name == null || phone == null) {
				showToast("请将信息填写完整");
			} else {
				// checkCarNum and checkPhoneInput come from the base class; a drawable on the
				// ImageView is then required before anything is sent.
				if (checkCarNum(carNum) && checkPhoneInput(phone)) {
					if (Phone != null) {
						if (pic.getDrawable() != null) {
							// Both requests start one after the other without waiting for each
							// other's result.
							doUploadData();
							doAddCar();
						} else {
							showToast(getResources().getString(
									R.string.drivinglicense));
						}
					}
				}

			}
			break;

		}
	}

	/**
	 * 上传数据
	 */
	private void doUploadData() {
		// The picture field is left unset when no photo was encoded; type is fixed at 1 for this
		// request.
		InsuranceBean insurance = new InsuranceBean();
		insurance.carLicence = carNum;
		insurance.carName = name.getText().toString();
		insurance.carPhone = phone.getText().toString();
		if (baseString != null) {
			insurance.carPicFileUrl = baseString;
		}
		insurance.userId = MyApplication.mUserInfo.getId();
		insurance.type = 1;
		HttpHelper.sendPostRequest("http://www.carwash.example/carwashing/api/addCarInsurance",
				insurance, new HttpHelper.HttpPostRequestCallback<InsuranceBean>() {

					@Override
					public void onFinished(Result result) {
						// On success CarServiceActivity is started with FLAG_ACTIVITY_CLEAR_TOP,
						// which removes activities above an existing instance of it in the task;
						// on failure the server message is shown.
						if (result.success) {
							startActivity(new Intent(InsuranceSettingActivity.this,
									CarServiceActivity.class)
									.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
						} else {
							showToast(result.message);
						}

					}

				});
	}

	/**
	 * 读取文件的byte数据，再转成base64字符串
	 * 
	 * @param file
	 * @return
	 */
	public String getPic(File file) {
		// Returns null when the file is null, otherwise the Base64 text of the bytes that getBytes
		// reads.
		String picUrl = null;
		if (file != null) {
			byte[] data = getBytes(file);
			picUrl = Base64.encodeToString(data, Base64.DEFAULT);
		}

		return picUrl;
	}

	/**
	 * 以最省内存的方式读取本地图片文件
	 * 
	 * @param file
	 * @return Bitmap
	 */
	private Bitmap File2Bitmap(File file) {
		// Sample size 8 decodes at one eighth of each side, e.g. 4000x3000 becomes 500x375, and
		// RGB_565 stores 2 bytes per pixel; decodeFile returns null for an undecodable file, which
		// makes the caller show def_img.
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inJustDecodeBounds = false;
		opt.inSampleSize = 8;
		return BitmapFactory.decodeFile(file.getPath(), opt);
	}

	@SuppressLint("NewApi")
	public byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		return baos.toByteArray();
	}

	/**
	 * 获取文件的byte数组
	 * 
	 * @param file
	 * @return
	 */
	private byte[] getBytes(File file) {

		// Copies the file in 1000-byte chunks into memory; returns null when the file is null or a
		// read fails, since exceptions are only printed.
		byte[] buffer = null;
		if (file != null) {
			try {
				FileInputStream fis = new FileInputStream(file);
				ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);
				byte[] b = new byte[1000];
				int n;
				while ((n = fis.read(b)) != -1) {
					bos.write(b, 0, n);
				}
				fis.close();
				bos.close();
				buffer = bos.toByteArray();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return buffer;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than a successful 1029 are forwarded to the photo picker when it has been
		// created.
		if (requestCode != 1029 || resultCode != Activity.RESULT_OK) {
			if (mPhotoPicker != null) {
				mPhotoPicker.onActivityResult(requestCode, resultCode, data);
			}
		}

		if (requestCode == 1029) {

			if (resultCode == Activity.RESULT_OK) {
				// The "NAME" extra becomes the province used in the next submit.
				city = data.getStringExtra("NAME");
				selectCity.setText(city);
			}

		}
	}

	/**
	 * Fetches the user's cars with action "myCars" once from requestOnCreate; a non-empty list is
	 * appended to carList on the UI thread, so doAddCar sees only what has arrived by the time
	 * submit is pressed.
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

			MyCarsResult result = accessor.execute(
					"http://www.carwash.example/carwashing/my", mapParams, MyCarsResult.class);
			return result;
		}

		@Override
		protected void onPostExecute(MyCarsResult result) {
			super.onPostExecute(result);

			if (result != null && !listNull(result.getCar_list())) {

				carList.addAll(result.getCar_list());

			}
		}
	}

	/**
	 * 编辑车辆信息
	 */
	protected void doAddCar() {
		carAdd = new CarAddTask(mBaseActivity);
		// getCarType compares the assembled plate against carList; edit_type 0 sends car_id -1,
		// while any other value reads carBean's id, which exists only when the intent carried
		// CARINFO.
		int editType = getCarType(carList, carNum);

		HashMap<String, Object> mapParams = new HashMap<String, Object>();
		mapParams.put("action", "editCars");
		mapParams.put("user_id", MyApplication.mUserInfo.getId());
		mapParams.put("edit_type", editType);
		mapParams.put("car_licence", carNum);
		if (editType == 0) {
			mapParams.put("car_id", -1);
		} else {
			mapParams.put("car_id", carBean.getId());
		}

		// All three callbacks leave the result unhandled, so this request shows nothing to the
		// user.
		carAdd.setCallBackListener(new ResultHandler.OnHandleListener<BaseResult>() {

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
		addTask(carAdd.execute(mapParams));
	}
}
