package com.android.carwashing.activity.more.my;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.carwashing.MyApplication;
import com.android.carwashing.activity.ResetPasswordActivity;
import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.activity.map.HomeActivity;
import com.android.carwashing.common.Setting;
import com.android.carwashing.task.ChangePushTask;
import com.android.carwashing.task.EditUserTask;
import com.android.carwashing.task.GetUserInfoTask;
import com.android.carwashing.utils.CommonUtils;
import com.android.carwashing.utils.HttpHelper;
import com.android.carwashing.views.ConfirmDialog;
import com.fushi.lib.view.OnSingleClickListener;
import com.valterex.renwoxing.R;

import java.io.File;

/**
 * @功能:个人中心界面
 */
public class PersonalSetActivity extends BaseActivity implements
		View.OnClickListener {
	private static String TAG = "PersonalSetActivity";
	private FrameLayout mBack = null;
	private TextView mTitle = null;
	private ToggleButton mPush = null;
	private ToggleButton mPay;
	private LinearLayout mClearCache = null;
	private TextView mCache = null;
	private LinearLayout mSetPwd = null;
	private LinearLayout mAboutUs = null;
	private LinearLayout mAdvice = null;
	private LinearLayout mCall = null;
	private Button mLogout = null;
	private ConfirmDialog mConfirmDialog = null;

	private int mOpenPush;
	private boolean mPayPush;

	private ChangePushTask mChangePushTask;

	private EditUserTask mEditUserTask;

	private GetUserInfoTask mGetUserInfoTask;

	private ImageView pay_tip;
	
	SharedPreferences share;
    SharedPreferences.Editor editor;
    
    private LinearLayout content;
	private RelativeLayout guide;
	private Button dismiss;

	@Override
	protected void onDestroy() {
		if (null != mEditUserTask) {
			mEditUserTask.stop();
			mEditUserTask = null;
		}
		if (null != mChangePushTask) {
			mChangePushTask.stop();
		}
		super.onDestroy();
	}

	@Override
	protected void getIntentData() {
	}

	@Override
	protected void findViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_personal_set);
		mBack = (FrameLayout) findViewById(R.id.titlebar_back);
		mTitle = (TextView) findViewById(R.id.titlebar_title);
		mPush = (ToggleButton) findViewById(R.id.Tog_push);
		mPay = (ToggleButton)findViewById(R.id.Tog_pay);
		mClearCache = (LinearLayout) findViewById(R.id.personal_clear_cache);
		mCache = (TextView) findViewById(R.id.personal_cache);
		mSetPwd = (LinearLayout) findViewById(R.id.personal_modify_pwd);
		mLogout = (Button) findViewById(R.id.logout_btn);
		mAboutUs = (LinearLayout) findViewById(R.id.personal_aboutus);
		mAdvice = (LinearLayout) findViewById(R.id.personal_advice);
		mCall = (LinearLayout) findViewById(R.id.personal_call);
		mConfirmDialog = new ConfirmDialog(mBaseActivity, "确认清除?");
		
		pay_tip = (ImageView)findViewById(R.id.iv_pay_tip);
		content = (LinearLayout)findViewById(R.id.content);
		guide = (RelativeLayout)findViewById(R.id.bg);
		dismiss = (Button)findViewById(com.fushi.lib.R.id.dismiss);
	}

	@Override
	protected void addListeners() {
		mBack.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				finish();
			}
		});
		mPush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {// 打开推送
					mOpenPush = 0;
				} else {// 关闭推送
					mOpenPush = 1;
				}
				doChangePushTask(mOpenPush);
			}
		});
		mPay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked == MyApplication.mUserInfo.getCreditPay()) {
					return;
				}
				mLoadingDialog.show();
				doChangePayTask(isChecked);
			}
		});
		mSetPwd.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				Intent intent = new Intent(mBaseActivity,
						ResetPasswordActivity.class);
				startActivity(intent);

			}
		});
		mClearCache.setOnClickListener(this);
		mLogout.setOnClickListener(this);

		mAboutUs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goActivity(AboutUsActivity.class);
			}
		});
		mAdvice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goActivity(SuggestionActivity.class);
			}
		});
		mCall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_DIAL);
				Uri data = Uri.parse("tel:400-000-0000");
				intent.setData(data);
				startActivity(intent);
			}
		});
		
		pay_tip.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popTip();
			}
		});
		
		dismiss.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				guide.setVisibility(View.GONE);
				content.setVisibility(View.VISIBLE);
				
				share = getSharedPreferences("CAR_WASHING_PAY",0);
   			 	editor = share.edit();
   			 	editor.putBoolean("ISSHOW", false);//存入数据
   			 	editor.commit();   
			}
		});
	}

	private void doChangePushTask(int openPush) {
		mChangePushTask = new ChangePushTask(mBaseActivity, openPush);
		mChangePushTask.setOnSuccessListener(new ChangePushTask.UpLoadDeviceListener() {

			@Override
			public void onEditSuccess() {
				MyApplication.mUserInfo.setIs_receive_push(mOpenPush);
			}
		});
		mChangePushTask.execute();
	}

	private void doChangePayTask(final Boolean statu){
		UserInfo infoBean = new UserInfo();
		long id = MyApplication.mUserInfo.getId();
		infoBean.id = id;
		infoBean.creditPay = statu;
		Log.i(TAG, infoBean.toString());
		HttpHelper.sendPostRequest("http://www.parkservice.example/carwashing/api/parking/updateCreditPayStatus", infoBean,
				new HttpHelper.HttpPostRequestCallback<UserInfo>() {

			@Override
			public void onFinished(com.android.carwashing.netdata.bean.Result result) {
				if(result.success){
					mLoadingDialog.dismiss();
					MyApplication.mUserInfo.setCreditPay(statu);
				} else {
					mLoadingDialog.dismiss();
					mPay.setChecked(!statu);
				}
			}
		});
	}
	
	private void changePush(int isOpen) {
		if (isOpen == 1) {
			mPush.setChecked(false);
		} else if (isOpen == 0) {
			mPush.setChecked(true);
		}
	}

	@Override
	protected void initViews() {
		share = getSharedPreferences("CAR_WASHING_PAY",0);
        boolean isShow = share.getBoolean("ISSHOW", true);
        
        Log.i("dev",isShow+"==");
        if(!isShow){
        	guide.setVisibility(View.GONE);
			content.setVisibility(View.VISIBLE); 
        }
        
		initCache();
		mOpenPush = MyApplication.mUserInfo.getIs_receive_push();
		changePush(mOpenPush);
		mPayPush = MyApplication.mUserInfo.getCreditPay();
		mPay.setChecked(mPayPush);
	}

	@Override
	protected void requestOnCreate() {
		mTitle.setText("设置");
	}

	public void initCache() {
		long cacheSize = CommonUtils.getFileSize(new File(Setting.TEMP_PATH))
				+ CommonUtils.getFileSize(new File(Setting.PIC_PATH));
		mCache.setText(CommonUtils.FormatFileSize(cacheSize));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_clear_cache:
			if (mCache.getText().toString().trim().equals("0.00B")) {
				return;
			}
			mConfirmDialog
					.setOnButtonClickListener(new ConfirmDialog.OnButtonClickListener() {

						@Override
						public void onConfirm() {
							mConfirmDialog.dismiss();
							CommonUtils.cleanCache(PersonalSetActivity.this);
							initCache();
						}

						@Override
						public void onCancel() {
							mConfirmDialog.dismiss();
						}
					});
			mConfirmDialog.show();
			break;
		case R.id.logout_btn:
			myApplication.clearAutoLoginTag();
			MyApplication.mUserInfo.clearUserInfo();
			myApplication.removeAllActivity();
			startActivity(new Intent(this,
					com.android.carwashing.activity.map.HomeActivity.class));
			break;

		default:
			break;
		}
	}
	
	
	public class UserInfo{
		public long id;
		public boolean creditPay;
		
		@Override
		public String toString() {
			return "UserInfo [id=" + id + ", creditPay=" + creditPay + "]";
		}
	}
	
	private void popTip(){
		AlertDialog.Builder builder = new AlertDialog.Builder(mBaseActivity);
		final AlertDialog dialog = builder.create();
		dialog.show();
		dialog.setContentView(R.layout.dialog_pay_tip);
		WindowManager.LayoutParams params = dialog.getWindow()
				.getAttributes();
		params.width =  WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		
		params.gravity = Gravity.CENTER;
		
		dialog.getWindow().setAttributes(params);
		
		ImageView close = (ImageView)dialog.findViewById(R.id.close);
		
		close.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setCanceledOnTouchOutside(false);
	}
}
