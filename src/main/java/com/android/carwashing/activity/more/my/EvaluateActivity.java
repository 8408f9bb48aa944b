/*
 * Collects a star rating and a text comment for one order and posts them to the server in a
 * background task. GridAdapter draws five stars and updates mStarLevel on tap. The task later
 * reads that level along with the merchant and order ids taken from the launching intent.
 * Submitting requires non-blank text, and a successful response returns RESULT_OK with the
 * POSITION extra the activity was given, then closes it. Both onDestroy and the task's own
 * completion call stop, which releases the network accessor and clears mCommentTask.
 */
package com.android.carwashing.activity.more.my;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.android.carwashing.MyApplication;
import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.netdata.result.BaseResult;
import com.android.carwashing.utils.ResultHandler;
import com.fushi.lib.communication.http.JSONAccessor;
import com.valterex.renwoxing.R;

import java.util.HashMap;

public class EvaluateActivity extends BaseActivity {

	private EditText mContentET = null;
	private FrameLayout mLeave = null;
	private Button mCommit = null;

	private GridView mGridView;
	private GridAdapter mGridAdapter;

	private CommentTask mCommentTask;
	
	/**
	 * Not sent in the request; it is only echoed back in the success result.
	 */
	private int POSITION;
	
	/**
	 * Counts filled stars, 0 until a star is tapped, so a comment submitted without tapping sends
	 * level 0.
	 */
	private int mStarLevel;// 评价等级

	private long mMerchantId;
	private long mORDER_ID;
	@Override
	public void onDestroy() {
		// mCommentTask is non-null only while a submission is outstanding, because stop clears it
		// once the task finishes.
		if (mCommentTask != null) {
			mCommentTask.stop();
		}
		super.onDestroy();
	}

	@Override
	protected void getIntentData() {
		mMerchantId = getIntent().getLongExtra("MERCHANT_ID", 0);
		mORDER_ID = getIntent().getLongExtra("ORDER_ID", 0);
		POSITION = getIntent().getIntExtra("POSITION", 0);
	}

	@Override
	protected void findViews(Bundle savedInstanceState) {
		setContentView(R.layout.evaluate_layout);

		mContentET = (EditText) findViewById(R.id.et_evaluate_content);
		mLeave = (FrameLayout) findViewById(R.id.titlebar_back);
		mCommit = (Button) findViewById(R.id.btn_evaluate_commit);
		mGridView = (GridView) findViewById(R.id.evaluate_stars);

		mStarLevel = 0;
		mGridAdapter = new GridAdapter();
		mGridView.setAdapter(mGridAdapter);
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
				// The text is trimmed, so whitespace-only input counts as empty and no request is
				// sent.
				if (mContentET.getText().toString().trim().equals("")) {
					showToast("请输入评价内容");
					mCommit.requestFocus();
				} else {
					doCommentTask();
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

	private void doCommentTask() {

		// A new task is created per submission because an AsyncTask instance can run only once;
		// the reference is kept so stop and onDestroy can reach it.
		mCommentTask = new CommentTask();
		mCommentTask.execute();
	}

	private class CommentTask extends AsyncTask<Void, Void, BaseResult> {

		JSONAccessor accessor;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mLoadingDialog.show();

		}

		@Override
		protected BaseResult doInBackground(Void... params) {
			accessor = new JSONAccessor(mBaseActivity, 1);
			HashMap<String, Object> mapParams = new HashMap<String, Object>();
			mapParams.put("action", "comment");
			// MyApplication.mUserInfo must be non-null here, or getId throws a
			// NullPointerException on the background thread.
			mapParams.put("user_id", MyApplication.mUserInfo.getId());
			mapParams.put("content", mContentET.getText().toString().trim());
			mapParams.put("merchant_id", mMerchantId);
			mapParams.put("order_id", mORDER_ID);
			mapParams.put("level", mStarLevel);
			BaseResult result = accessor.execute(
					"http://backend.example/carwashing/common", mapParams, BaseResult.class);
			return result;
		}

		@Override
		protected void onPostExecute(BaseResult result) {
			super.onPostExecute(result);
			mLoadingDialog.dismiss();
			// Releases the accessor and clears mCommentTask before the result is handled, so a
			// later tap starts a new task and onDestroy finds nothing to stop.
			stop();
			ResultHandler.Handle(mBaseActivity, result,
					new ResultHandler.OnHandleListener<BaseResult>() {

						@Override
						public void onSuccess(BaseResult result) {
							showToast("评论成功");
							Intent intent=new Intent();
							intent.putExtra("POSITION",POSITION);
							// POSITION is returned exactly as it arrived in the launching intent.
							setResult(RESULT_OK,intent);
							finish();
						}

						// Network and server errors trigger nothing extra here, so the form stays
						// open and the commit button can be tapped again.
						@Override
						public void onNetError() {

						}

						@Override
						public void onError(int code, String message) {

						}
					});
		}

		/**
		 * Each reference is nulled after use, so a second call, such as onDestroy after
		 * completion, does nothing.
		 */
		private void stop() {
			if (accessor != null) {
				accessor.stop();
				accessor = null;
			}
			if (mCommentTask != null) {
				mCommentTask.cancel(true);
				mCommentTask = null;
			}
		}
	}

	private class GridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The grid always has five stars; getItem and getItemId just return the position.
			return 5;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.evaluate_item, parent, false);
				holder.star = (ImageView) convertView.findViewById(R.id.evaluate_star);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Positions below mStarLevel are filled: with mStarLevel 3, positions 0 to 2 show
			// star_yes and positions 3 and 4 show star_no.
			if (position >= mStarLevel) {
				holder.star.setImageResource(R.drawable.star_no);
			} else {
				holder.star.setImageResource(R.drawable.star_yes);
			}
			holder.star.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping position 2 sets level 3. notifyDataSetChanged redraws all five
					// stars, and each recycled view gets a new listener bound to its current
					// position.
					mStarLevel = position + 1;
					mGridAdapter.notifyDataSetChanged();
				}
			});
			return convertView;
		}

		class ViewHolder {
			public ImageView star;
		}
	}

}
