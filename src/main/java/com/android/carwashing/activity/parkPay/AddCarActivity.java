/*
 * Lets the user add a plate number for the user held in MyApplication.mUserInfo. Confirm first
 * runs checkPlateNum on the input field and only then starts EditCarsTask. The task posts action
 * editCars with edit_type 0 and the plate to the server. On a successful result the screen sets
 * RESULT_OK and closes, which the garage screen takes as its signal to reload its car list.
 */
package com.android.carwashing.activity.parkPay;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.carwashing.MyApplication;
import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.netdata.result.BaseResult;
import com.android.carwashing.utils.BaseAsyncTask;
import com.android.carwashing.utils.ResultHandler;
import com.android.carwashing.utils.ResultHandler.OnHandleListener;
import com.valterex.renwoxing.R;

import java.util.HashMap;

public class AddCarActivity extends BaseActivity {
	private FrameLayout mBack;
	private TextView mTitle;
	private EditText mEtPlateNum;
	private Button mBtnConfirm;
	private EditCarsTask mEditCarsTask;

	@Override
	protected void getIntentData() {
	}

	@Override
	protected void findViews(Bundle savedInstanceState) {
		setContentView(R.layout.add_car);
		mBack = (FrameLayout) findViewById(R.id.titlebar_back);
		mTitle = (TextView) findViewById(R.id.titlebar_title);
		mEtPlateNum = (EditText) findViewById(R.id.et_plate_num);
		mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
	}

	@Override
	protected void addListeners() {
		mBtnConfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The request is started only when checkPlateNum accepts the field, so rejected
				// input sends nothing.
				if (mBaseActivity.checkPlateNum(mEtPlateNum)) {
					doEditCarsTask();
				}
			}
		});

		mBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initViews() {
		mTitle.setText("添加车辆信息");
	}

	@Override
	protected void requestOnCreate() {

	}

	private void doEditCarsTask() {
		mEditCarsTask = new EditCarsTask(mBaseActivity);
		addTask(mEditCarsTask);
		mEditCarsTask.execute();
	}

	private class EditCarsTask extends BaseAsyncTask<Void, Void, BaseResult> {

		public EditCarsTask(Context context) {
			super(context);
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
			mapParams.put("edit_type", 0);
			// The plate is trimmed and upper-cased before sending, so " ab123 " goes out as
			// "AB123".
			mapParams.put("car_licence", mEtPlateNum.getText().toString()
					.trim().toUpperCase());
			return accessor.execute("http://www.carwash.example/carwashing/my", mapParams,
					BaseResult.class);
		}

		@Override
		protected void onPostExecute(BaseResult result) {
			// The loading dialog opened in onPreExecute is dismissed before the result is
			// dispatched, whatever the outcome.
			super.onPostExecute(result);
			mLoadingDialog.dismiss();
			stop();
			ResultHandler.Handle(
					mBaseActivity,
					result,
					new OnHandleListener<BaseResult>() {

						@Override
						public void onSuccess(BaseResult result) {
							showToast("添加成功");
							// MyGarageActivity checks for RESULT_OK in onActivityResult to refetch
							// its list; no car data is returned with it.
							setResult(Activity.RESULT_OK);
							finish();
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

}
