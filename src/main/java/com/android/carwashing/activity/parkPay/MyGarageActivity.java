/*
 * Shows the cars of the user in MyApplication.mUserInfo as rows inflated one by one into a
 * LinearLayout, and lets the user add, delete and check parking fees for them. On creation
 * MyCarsTask fetches the list into mDatas and builds one row per car. The title-bar add button
 * opens AddCarActivity, and a RESULT_OK reply triggers a fresh fetch. Deletion goes from a row's
 * delete area through DialogConfirm, which carries the row position back to EditCarsTask. Tapping
 * a row sends a fee lookup for its plate. Positions captured by row listeners index into mDatas,
 * so the data and the rows are always rebuilt together.
 */
package com.android.carwashing.activity.parkPay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.carwashing.MyApplication;
import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.netdata.bean.CarBean;
import com.android.carwashing.netdata.bean.HttpResult;
import com.android.carwashing.netdata.bean.PayInfo;
import com.android.carwashing.netdata.bean.PayinfoVo;
import com.android.carwashing.netdata.result.BaseResult;
import com.android.carwashing.netdata.result.MyCarsResult;
import com.android.carwashing.task.GetNeedPayByCarNumTask;
import com.android.carwashing.utils.BaseAsyncTask;
import com.android.carwashing.utils.HttpHelper;
import com.android.carwashing.utils.HttpHelper.HttpGetRequestCallback;
import com.android.carwashing.utils.ResultHandler;
import com.android.carwashing.utils.ResultHandler.OnHandleListener;
import com.android.carwashing.views.DialogConfirm;
import com.android.carwashing.views.DialogConfirm.onBtnsListener;
import com.valterex.renwoxing.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyGarageActivity extends BaseActivity {

	private FrameLayout mBack;
	private TextView mTitle;
	private FrameLayout mFlTitleRight;
	private TextView mTvTitleRight;
	private LinearLayout mLlCars;
	private Button mBtnConfirm;
	/**
	 * Cars kept in the same order as the rows in mLlCars; row listeners and EditCarsTask refer to
	 * a car by its index here.
	 */
	private List<CarBean> mDatas;
	private MyCarsTask mMyCarsTask;
	private EditCarsTask mEditCarsTask;
	private DialogConfirm mDialogConfirm;
	private GetNeedPayByCarNumTask mGetNeedPayByCarNumTask;

	@Override
	protected void getIntentData() {
	}

	@Override
	protected void findViews(Bundle savedInstanceState) {
		setContentView(R.layout.my_garage);
		mBack = (FrameLayout) findViewById(R.id.titlebar_back);
		mTitle = (TextView) findViewById(R.id.titlebar_title);
		mFlTitleRight = (FrameLayout) findViewById(R.id.titlebar_right);
		mTvTitleRight = (TextView) findViewById(R.id.titlebar_right_text);
		mLlCars = (LinearLayout) findViewById(R.id.ll_cars);
		mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
		mDatas = new ArrayList<CarBean>();
		mDialogConfirm = new DialogConfirm(mBaseActivity);

	}

	@Override
	protected void addListeners() {
		mBtnConfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mFlTitleRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mBaseActivity, AddCarActivity.class);
				// Opened for a result so that onActivityResult can tell when a car was actually
				// added.
				startActivityForResult(intent, 1029);
			}
		});
		mDialogConfirm.setmListener(new onBtnsListener() {
			@Override
			public void confirmClick(int pos) {
				mDialogConfirm.dismiss();
				// The position stored by setPOS when the delete area was tapped comes back here; 2
				// is the edit type this screen sends for deletion.
				doEditCarsTask(2, pos);
			}
		});
		mBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * editType and pos are kept on the task, and pos must still index the same car in mDatas when
	 * doInBackground runs.
	 */
	private void doEditCarsTask(int editType, int pos) {
		mEditCarsTask = new EditCarsTask(mBaseActivity, editType, pos);
		addTask(mEditCarsTask);
		mEditCarsTask.execute();
	}

	@Override
	protected void initViews() {
		mTitle.setText("我的车库");
		mTvTitleRight.setVisibility(View.VISIBLE);
		mTvTitleRight.setText("添加");
	}

	@Override
	protected void requestOnCreate() {
		doMyCarsTask();
	}

	private void doMyCarsTask() {
		mMyCarsTask = new MyCarsTask(mBaseActivity);
		addTask(mMyCarsTask);
		mMyCarsTask.execute();
	}

	private class MyCarsTask extends BaseAsyncTask<Void, Void, MyCarsResult> {

		public MyCarsTask(Context context) {
			super(context);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mLoadingDialog.show();
		}

		@Override
		protected MyCarsResult doInBackground(Void... params) {
			HashMap<String, Object> mapParams = new HashMap<String, Object>();
			mapParams.put("action", "myCars");
			mapParams.put("user_id", MyApplication.mUserInfo.getId());
			return accessor.execute("http://www.carwash.example/carwashing/my", mapParams,
					MyCarsResult.class);
		}

		@Override
		protected void onPostExecute(MyCarsResult result) {
			super.onPostExecute(result);
			mLoadingDialog.dismiss();
			stop();
			ResultHandler.Handle(mBaseActivity, result,
					new OnHandleListener<MyCarsResult>() {

						@Override
						public void onSuccess(MyCarsResult result) {
							// Clearing both the data and the rows first keeps a reload, such as
							// the one after adding a car, from stacking duplicate rows.
							mDatas.clear();
							mLlCars.removeAllViews();
							if (!listNull(result.getCar_list())) {
								// All cars are added before any row is built because initCar
								// compares each position against mDatas.size() to find the last
								// row.
								mDatas.addAll(result.getCar_list());
								for (int i = 0; i < mDatas.size(); i++) {
									initCar(mDatas.get(i), i);
								}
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

	}

	/**
	 * Inflates the row for the car at index pos and appends it to mLlCars. The delete area only
	 * records pos in the dialog and shows it, while a tap on the row starts the fee lookup by
	 * plate. With three cars, rows 0 and 1 keep their divider, and row 2, where pos equals size
	 * minus one, hides it.
	 */
	private void initCar(final CarBean car, final int pos) {
		View view = getLayoutInflater().inflate(R.layout.item_my_garage, null);
		TextView tvName = (TextView) view.findViewById(R.id.tv_name);
		RelativeLayout rlDelete = (RelativeLayout) view
				.findViewById(R.id.rl_delete);
		View line = view.findViewById(R.id.line);
		setText(tvName, car.getCar_licence());
		if (pos == mDatas.size() - 1) {
			line.setVisibility(View.GONE);
		} else {
			line.setVisibility(View.VISIBLE);
		}
		rlDelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mDialogConfirm.setPOS(pos);
				mDialogConfirm.show();
			}
		});
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getNeedPayByCarNumTask(car.getCar_licence());
			}
		});
		mLlCars.addView(view);
	}

	private void doGetNeedPayByCarNumTask(String plateNum) {
		mGetNeedPayByCarNumTask = new GetNeedPayByCarNumTask(mBaseActivity,
				plateNum);
		mBaseActivity.addTask(mGetNeedPayByCarNumTask);
		mGetNeedPayByCarNumTask
				.setOnSuccessListener(new GetNeedPayByCarNumTask.SuccessListener() {

					@Override
					public void onSuccess(PayinfoVo payinfoVo) {
						Intent intent = new Intent(mBaseActivity,
								PayDetailActivity.class);
						intent.putExtra("FROM", PayDetailActivity.SELF);
						intent.putExtra("PAY_INFO", payinfoVo);
						startActivity(intent);
					}
				});
		mGetNeedPayByCarNumTask.execute();
	}

	private void getNeedPayByCarNumTask(String plateNum) {
		// The plate becomes a URL path segment, so its Chinese province character is percent-encoded.
		HttpHelper.sendGetRequest("http://www.carwash.example/carwashing/api/parking/getParkingFee/" + Uri.encode(plateNum), PayInfo.class, 
				new HttpGetRequestCallback<PayInfo>() {
					
					@Override
					public void onFinished(HttpResult<PayInfo> response) {
						// A reply without data shows no toast at all; otherwise a non-null
						// carNumber is taken to mean a fee is due.
						if (response.data != null) {
							PayInfo payInfo = response.data;
							if (payInfo.carNumber != null) {
								showToast("该车牌号码有需要支付的停车费用哟哟哟");
							} else {
								showToast("该车牌号码暂时无需要支付的停车费用");

							}
							 
						}
					}
				});
	}
	
	private class EditCarsTask extends BaseAsyncTask<Void, Void, BaseResult> {

		int editType;
		int pos;

		public EditCarsTask(BaseActivity baseActivity, int editType, int pos) {
			super(baseActivity);
			this.editType = editType;
			this.pos = pos;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mLoadingDialog.show();
		}

		@Override
		protected BaseResult doInBackground(Void... params) {
			HashMap<String, Object> mapParams = new HashMap<String, Object>();
			mapParams.put("action", "editCars");
			mapParams.put("user_id", MyApplication.mUserInfo.getId());
			mapParams.put("edit_type", editType);
			// The car id is read from mDatas at the captured position while the request is built
			// in the background step.
			mapParams.put("car_id", mDatas.get(pos).getId());
			return accessor.execute("http://www.carwash.example/carwashing/my", mapParams,
					BaseResult.class);
		}

		@Override
		protected void onPostExecute(BaseResult result) {
			super.onPostExecute(result);
			mLoadingDialog.dismiss();
			stop();
			ResultHandler.Handle(mBaseActivity, result,
					new OnHandleListener<BaseResult>() {

						@Override
						public void onSuccess(BaseResult result) {
							showToast(getResources().getString(
									R.string.delete_success));
							// After the car is removed, every row is rebuilt so each listener gets
							// its new index. With cars A, B and C and B deleted, C moves from
							// index 2 to 1 and, now being last, loses its divider.
							mDatas.remove(pos);
							mLlCars.removeAllViews();
							for (int i = 0; i < mDatas.size(); i++) {
								initCar(mDatas.get(i), i);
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

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1029: request code used when opening AddCarActivity
		if (requestCode == 1029
				&& resultCode == Activity.RESULT_OK) {
			// The add screen returns no car data, so the whole list is fetched again rather than
			// updated locally.
			doMyCarsTask();
		}
	}

}
