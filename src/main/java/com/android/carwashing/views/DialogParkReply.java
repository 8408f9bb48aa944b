/*
 * Builds a centered, dimmed dialog whose title and body the caller supplies through setTitle and
 * setContent after construction. Its close button only dismisses it. The confirm route depends on
 * the type passed in. PARK_REPLY opens the order list only when the current activity is not
 * already one, and every other value opens the list and finishes the owning activity.
 */
package com.android.carwashing.views;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.carwashing.MyApplication;
import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.activity.more.my.AllOrderActivity;
import com.valterex.renwoxing.R;

public class DialogParkReply extends Dialog {
	
	/**
	 * Only PARK_REPLY is tested, so GROUP_BUY_USE, GET_NEW_COUPON and any other int all take the
	 * same branch.
	 */
	public static final int PARK_REPLY = 0;
	public static final int GROUP_BUY_USE = 1;
	public static final int GET_NEW_COUPON = 2;
	
	private TextView mTvTile;
	private TextView mContent = null;
	private Button mConfirm = null;
	private ImageButton mBtnClose;
	
	private int mType;
	private BaseActivity mBaseActivity;

	public DialogParkReply(int type, BaseActivity activity) {
		super(activity, R.style.dim_dialog);
		mType = type;
		mBaseActivity = activity;
		initViews();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	public void initViews() {
		setContentView(R.layout.dialog_park_reply_layout);
		setCanceledOnTouchOutside(false); 
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
	 	params.dimAmount = 0.5f;
	 	params.gravity = Gravity.CENTER;
		window.setAttributes(params);
		
		mTvTile = (TextView) findViewById(R.id.tv_title);
		mContent = (TextView) findViewById(R.id.tv_content);
		mBtnClose = (ImageButton) findViewById(R.id.imgBtn_close);
		mConfirm = (Button) findViewById(R.id.btn_confirm);
		
		addListeners();
	}
	
	private void addListeners() {
		mConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				if (mType == PARK_REPLY){
					// The cast acts as a type check. When the current activity is a different
					// class, the ClassCastException falls into the catch block, which opens the
					// order list.
					try {
						// 当前页面已是订单列表时不做处理
						AllOrderActivity activity = (AllOrderActivity) MyApplication.getCurrentActivity();
					} catch (Exception e) {
						// 打开订单列表
						Intent intent = new Intent(mBaseActivity, AllOrderActivity.class);
						mBaseActivity.startActivity(intent);
					}
				} else {
					// 打开订单列表并关闭当前页面
					Intent intent = new Intent(mBaseActivity, AllOrderActivity.class);
					mBaseActivity.startActivity(intent);
					mBaseActivity.finish();
				}
				
			}
		});
		
		mBtnClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	/**
	 * This takes a String, so calls with a String argument resolve to this overload rather than
	 * Dialog's CharSequence version. It sets the layout's own title view instead of the window
	 * title.
	 */
	public void setTitle(String title) {
		mTvTile.setText(title);
	}
	
	public void setContent(String constent) {
		mContent.setText(constent);
	}

}
