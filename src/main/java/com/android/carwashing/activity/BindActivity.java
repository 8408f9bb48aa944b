/*
 * Binds a third-party account, identified by a type and an id passed in the intent, to an existing
 * phone-and-password account. The form is checked, then BindThirdTask sends a bindThirdPart
 * request off the main thread. On success it shows a toast and logs in through the inherited
 * doLoginTask with the same phone and password. Focus listeners highlight the active field, and
 * the title bar leads back or to registration.
 */
package com.android.carwashing.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.netdata.result.BaseResult;
import com.android.carwashing.utils.ResultHandler;
import com.fushi.lib.communication.http.JSONAccessor;
import com.valterex.renwoxing.R;

import java.util.HashMap;

//绑定账户
public class BindActivity extends BaseActivity implements View.OnClickListener {
	private FrameLayout mLeave = null;
	private FrameLayout mGoRegister = null;
	private LinearLayout mAccountRoot = null;
	private LinearLayout mPwdRoot = null;
	private EditText mEtAccount = null;
	private EditText mEtPwd = null;
	private ImageView mIvAccount = null;
	private ImageView mIvPwd = null;
	private Button mBindBtn;
	private BindThirdTask mBindThirdTask;
	/**
	 * TYPE defaults to 0 when the intent lacks it, and THIRD_PART_ID is null when it is missing;
	 * both are sent as they are.
	 */
	private int TYPE;
	private String THIRD_PART_ID;
	
	/**
	 * Stops a pending bind request so it does not finish after the screen is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mBindThirdTask != null) {
			mBindThirdTask.stop();
		}
	}

	@Override
	protected void getIntentData() {
		Intent intent=getIntent();
		TYPE=intent.getIntExtra("TYPE", 0);
		THIRD_PART_ID=intent.getStringExtra("THIRD_PART_ID");
	}

	@Override
	protected void initViews() {
		
	}

	@Override
	protected void findViews(Bundle savedInstanceState) {
		setContentView(R.layout.bind_layout);
		mLeave = (FrameLayout) this.findViewById(R.id.titlebar_back);
		mAccountRoot = (LinearLayout) this.findViewById(R.id.ll_bind_account);
		mPwdRoot = (LinearLayout) this.findViewById(R.id.ll_bind_password);
		mEtAccount = (EditText) this.findViewById(R.id.et_bind_phone);
		mEtPwd = (EditText) this.findViewById(R.id.et_bind_password);
		mIvAccount = (ImageView) this.findViewById(R.id.iv_bind_account);
		mIvPwd = (ImageView) this.findViewById(R.id.iv_bind_password);
		mGoRegister = (FrameLayout) this.findViewById(R.id.titlebar_right);
		mBindBtn = (Button) this.findViewById(R.id.btn_bind_login);
	}

	@Override
	protected void addListeners() {
		mLeave.setOnClickListener(this);
		mGoRegister.setOnClickListener(this);
		mBindBtn.setOnClickListener(this);
		mEtAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				accountGetFocused(hasFocus);
			}
		});
		mEtPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				pwdGetFocused(hasFocus);
			}
		});
	}
	/**
	 * Toggles the row's selected state together with the icon, so the row background and the icon
	 * change as a pair.
	 */
	private void accountGetFocused(boolean hasFocus){
		mAccountRoot.setSelected(hasFocus);
		if(hasFocus){
			mIvAccount.setImageResource(R.drawable.icon_phone_focused);
		}else{
			mIvAccount.setImageResource(R.drawable.icon_phone);
		}
		
	}
	private void pwdGetFocused(boolean hasFocus){
		mPwdRoot.setSelected(hasFocus);
		if(hasFocus){
			mIvPwd.setImageResource(R.drawable.icon_key_focused);
		}else{
			mIvPwd.setImageResource(R.drawable.icon_key);
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back:
			finish();
			break;
		case R.id.titlebar_right:
			// FROM=1 tells RegisterActivity that this screen opened it.
			Intent intent =new Intent(this,RegisterActivity.class);
			intent.putExtra("FROM", 1);
			startActivity(intent);
			break;
		case R.id.btn_bind_login:
			if (checkInput()) {
				doBindThirdTask();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Checks run in order and stop at the first failure, which focuses that field and shows a
	 * toast. The trimmed phone must be exactly 11 characters, so a 10-character entry fails, but
	 * its characters are not checked. The password only has to be non-empty.
	 */
	private boolean checkInput() {
		boolean result = false;
		if ("".equals(mEtAccount.getText().toString().trim())) {
			mEtAccount.requestFocus();
			this.showToast(this.getString(R.string.input_mobile_toast));
		} else if (mEtAccount.getText().toString().trim().length() != 11) {
			mEtAccount.requestFocus();
			this.showToast(this.getString(R.string.mobile_wrong_toast));
		} else if ("".equals(mEtPwd.getText().toString().trim())) {
			mEtPwd.requestFocus();
			this.showToast(this.getString(R.string.input_password_toast));
		} else {
			result = true;
		}
		return result;
	}
	/** 绑定 */
	private void doBindThirdTask() {
		// A fresh task is built on every call because an AsyncTask instance can execute only once.
		mBindThirdTask = new BindThirdTask();
		mBindThirdTask.execute();
	}
	private class BindThirdTask extends AsyncTask<Void, Void, BaseResult> {
		JSONAccessor accessor;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected BaseResult doInBackground(Void... params) {
			
			// Sends type, third-party id and the trimmed phone and password, and returns the
			// parsed BaseResult.
			accessor = new JSONAccessor(mBaseActivity, 1);
			HashMap<String, Object> mapParams = new HashMap<String, Object>();
			mapParams.put("action", "bindThirdPart");
			mapParams.put("type", TYPE);
			mapParams.put("thirdpartid", THIRD_PART_ID);
			mapParams.put("phone", mEtAccount.getText().toString().trim());
			mapParams.put("password", mEtPwd.getText().toString().trim());
			return accessor.execute("https://www.carwash.example/carwashing/user", mapParams, BaseResult.class);
		}

		@Override
		protected void onPostExecute(BaseResult result) {
			super.onPostExecute(result);
			// Releases the accessor and clears mBindThirdTask before the result is handled; cancel
			// has no effect on a task that has already finished.
			stop();
			// The network and error callbacks are empty, so failures get no extra handling in this
			// class.
			ResultHandler.Handle(mBaseActivity, result, new ResultHandler.OnHandleListener<BaseResult>() {

				@Override
				public void onSuccess(BaseResult result) {
					mBaseActivity.showToast("绑定成功");
					doLoginTask(mEtAccount.getText().toString().trim(), mEtPwd.getText().toString().trim(), 2);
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
		 * Called from onPostExecute and from onDestroy; nulling the fields makes a second call a
		 * no-op.
		 */
		private void stop() {
			if (accessor != null) {
				accessor.stop();
				accessor = null;
			}
			if (mBindThirdTask != null) {
				mBindThirdTask.cancel(true);
				mBindThirdTask = null;
			}
		}
	}

	@Override
	protected void requestOnCreate() {
		
	}


	
	
}
