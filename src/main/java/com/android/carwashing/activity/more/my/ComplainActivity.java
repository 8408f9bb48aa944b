/*
 * Lets the user send a complaint about one order, and on success returns RESULT_OK carrying the
 * caller's list position. The caller passes ORDER_ID and POSITION as intent extras. The commit
 * button rejects blank text, otherwise ComplainTask posts the "complaint" action with the user id,
 * order id and trimmed text. The task shows mLoadingDialog while it runs. onDestroy stops the task
 * so its network accessor is shut down when the screen closes.
 */
package com.android.carwashing.activity.more.my;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.carwashing.MyApplication;
import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.netdata.result.BaseResult;
import com.android.carwashing.utils.ResultHandler;
import com.fushi.lib.communication.http.JSONAccessor;
import com.valterex.renwoxing.R;

import java.util.HashMap;

public class ComplainActivity extends BaseActivity{
	
	/**
	 * 0 when the launching intent carries no ORDER_ID extra.
	 */
	private long ORDER_ID = 0 ;
	
	/**
	 * Never sent to the server. It is only echoed back in the result intent so the caller can
	 * locate its row.
	 */
	private int POSITION = 0 ;
	
	private EditText mContentET = null ;
	
	private FrameLayout mLeave = null ;
	
	private FrameLayout mCommit = null ;
	
	
	@Override
	public void onDestroy() {
		if(mComplainTask!=null) mComplainTask.stop();
		super.onDestroy();
	}
	

	@Override
	protected void getIntentData() {
		ORDER_ID = getIntent().getLongExtra("ORDER_ID", 0);
		POSITION = getIntent().getIntExtra("POSITION", 0);
	}

	@Override
	protected void findViews(Bundle savedInstanceState) {
		setContentView(R.layout.complain_layout);
		TextView title = (TextView) findViewById(R.id.titlebar_title);
		title.setText(getString(R.string.complain));
		
		TextView titleRight = (TextView) findViewById(R.id.titlebar_right_text);
		titleRight.setText(getString(R.string.commit));
		titleRight.setVisibility(View.VISIBLE);
		
		mContentET = (EditText) findViewById(R.id.et_suggestion_content);
		mLeave = (FrameLayout) findViewById(R.id.titlebar_back);
		mCommit = (FrameLayout) findViewById(R.id.titlebar_right);
	}

	@Override
	protected void addListeners() {
		mLeave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ComplainActivity.this.finish();
			}
		});
		mCommit.setOnClickListener(new  View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Text made only of whitespace counts as empty. A toast is shown and the field is
				// refocused instead of sending.
				if(mContentET.getText().toString().trim().equals("")){
					showToast("请输入投诉内容");
					mContentET.requestFocus();
				}else{
					doComplainTask();
				}
			}
		});
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void requestOnCreate() {
		
	}
	
	private ComplainTask mComplainTask ;
	
	
	/**
	 * A new task is created on each commit, since an AsyncTask instance can be executed only once.
	 */
	private void  doComplainTask(){
		mComplainTask = new ComplainTask();
		mComplainTask.execute();
	}
	
	private class ComplainTask extends AsyncTask<Void, Void, BaseResult>{
		
		JSONAccessor accessor;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mLoadingDialog.show();
		}
		
		@Override
		protected BaseResult doInBackground(Void... params) {
			
			// Created on the worker thread and kept in a field so that stop() can shut it down.
			accessor = new JSONAccessor(mBaseActivity, 1);
			
			HashMap<String, Object> mapParams = new HashMap<String, Object>();
			mapParams.put("action", "complaint");
			mapParams.put("user_id", MyApplication.mUserInfo.getId());
			mapParams.put("order_id", ORDER_ID);
			mapParams.put("complaint", mContentET.getText().toString().trim());
			
			return accessor.execute("http://www.carwash-api.example/carwashing/my", mapParams, BaseResult.class);
		}
		
		@Override
		protected void onPostExecute(BaseResult result) {
			super.onPostExecute(result);
			mLoadingDialog.dismiss();
			// Releases the accessor and clears mComplainTask before the result is handled, so a
			// later onDestroy finds nothing to stop.
			stop();
			ResultHandler.Handle(mBaseActivity, result, new ResultHandler.OnHandleListener<BaseResult>() {
				@Override
				public void onSuccess(BaseResult result) {
					ComplainActivity.this.showToast("投诉成功");
					Intent intent = new Intent();
					intent.putExtra("POSITION", POSITION);
					// POSITION goes back with RESULT_OK so the caller knows which entry the
					// complaint was for.
					ComplainActivity.this.setResult(RESULT_OK, intent);
					ComplainActivity.this.finish();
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
		 * Stops the accessor and cancels the task. A second call does nothing, because both fields
		 * are nulled after use.
		 */
		private void stop() {
			if (accessor != null) {
				accessor.stop();
				accessor = null;
			}
			if (mComplainTask != null) {
				mComplainTask.cancel(true);
				mComplainTask = null;
			}
		}
	}
	
    

}
