/*
 * Collects free-text feedback and sends it to the server on a background task, closing the screen
 * once the server reports success. The commit listener checks that the trimmed text is not empty
 * before starting the task. The task shows the loading dialog, posts the action, user id and
 * content as a map, then dismisses the dialog, releases its accessor and hands the result to
 * ResultHandler. onDestroy stops any task still held, so its network accessor is released when the
 * screen goes away.
 */
package com.android.carwashing.activity.more.my;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.android.carwashing.MyApplication;
import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.netdata.result.BaseResult;
import com.android.carwashing.utils.ResultHandler;
import com.fushi.lib.communication.http.JSONAccessor;
import com.valterex.renwoxing.R;

import java.util.HashMap;

/**
 * 意见反馈
 */
public class SuggestionActivity extends BaseActivity {

	private EditText					mContentET		    = null;
	
	private FrameLayout		         	mLeave 			    = null;	
	
	private Button			         	mCommit			    = null;	

	/**
	 * Holds the current task so that onDestroy and the task's own stop can cancel it; it is null
	 * when no task is held.
	 */
	private FeedBackTask                mFeedBackTask;
	@Override
	public void onDestroy() {
		if (mFeedBackTask != null) {
			mFeedBackTask.stop();
		}
		super.onDestroy();
	}
	
	@Override
	protected void getIntentData() {
		
	}

	@Override
	protected void findViews(Bundle savedInstanceState) {
		
		setContentView(R.layout.suggestion_layout);
		
		mContentET            = (EditText) findViewById(R.id.et_suggestion_content);
		mLeave                = (FrameLayout) findViewById(R.id.titlebar_back);
		mCommit               = (Button) findViewById(R.id.btn_suggestion_commit);
		
	}

	@Override
	protected void addListeners() {
		mLeave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();	
			}
		});
		
		mCommit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Whitespace-only input such as "   " trims to "" and is rejected: a prompt is
				// shown and focus returns to the field.
				if(!mContentET.getText().toString().trim().equals("")){
					doFeedBackTask();
				}else{
					showToast("请输入意见内容");
					mContentET.requestFocus();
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
	/**
	 * Each valid tap builds a fresh task, because an AsyncTask instance can be executed only once.
	 */
	private void doFeedBackTask(){
		mFeedBackTask = new FeedBackTask();
		mFeedBackTask.execute();
	}
	private class FeedBackTask extends AsyncTask<Void, Void, BaseResult> {

		JSONAccessor accessor;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mLoadingDialog.show();
		}

		@Override
		protected BaseResult doInBackground(Void... params) {
			// The accessor is kept in a field so that stop() can abort the request and drop the
			// reference.
			accessor = new JSONAccessor(mBaseActivity, 1);
			HashMap<String, Object> mapParams = new HashMap<String, Object>();
			mapParams.put("action", "feedback");
			mapParams.put("user_id", MyApplication.mUserInfo.getId());
			mapParams.put("content", mContentET.getText().toString().trim());
			return accessor.execute("http://www.service.example/carwashing/common", mapParams, BaseResult.class);

		}

		@Override
		protected void onPostExecute(BaseResult result) {
			super.onPostExecute(result);
			mLoadingDialog.dismiss();
			// After the result arrives, stop() clears both the accessor and the activity's task
			// reference, so a later onDestroy finds nothing to cancel.
			stop();
			ResultHandler.Handle(mBaseActivity, result, new ResultHandler.OnHandleListener<BaseResult>() {

				@Override
				public void onSuccess(BaseResult result) {
					showToast("提交意见反馈成功");
					finish();
				}

				// Only success gives the user feedback here; the error and network-failure
				// callbacks leave the screen open with the text intact.
				@Override
				public void onError(int errCode, String msg) {
				}

				@Override
				public void onNetError() {
				}

			});
		}

		/**
		 * Each reference is nulled after it is stopped, so a second call does nothing.
		 */
		private void stop() {
			if (accessor != null) {
				accessor.stop();
				accessor = null;
			}
			if (mFeedBackTask != null) {
				mFeedBackTask.cancel(true);
				mFeedBackTask = null;
			}
		}
	}
}
