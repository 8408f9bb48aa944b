/*
 * Shows a paged, pull-to-refresh list of comments for either a merchant or an event, and lets the
 * user post a new rated comment. Whether mEventId is empty decides the mode: sellerOrActivity
 * picks which task doRequest starts and which result handler takes the response. mPage is state
 * shared by the refresh listener and the handlers: pull-down resets it to 1, pull-up adds 1, and a
 * failed request steps it back. A successful post does not reload the list; it puts the locally
 * built mCommentTmp at the top of mCommentData and sets RESULT_OK for the caller.
 */
package com.android.carwashing.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.carwashing.MyApplication;
import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.adapter.CommentListAdapter;
import com.android.carwashing.netdata.bean.CommentBean;
import com.android.carwashing.netdata.bean.UserInfoBean;
import com.android.carwashing.netdata.param.CommentParam;
import com.android.carwashing.netdata.param.EventCommentListParam;
import com.android.carwashing.netdata.param.SellerCommentListParam;
import com.android.carwashing.netdata.result.BaseResult;
import com.android.carwashing.netdata.result.MerchantCommentListResult;
import com.android.carwashing.task.CommonAsyncTask;
import com.android.carwashing.task.GetCommentListTask;
import com.android.carwashing.task.GetEventCommentListTask;
import com.android.carwashing.task.GetSellerCommentListTask;
import com.android.carwashing.utils.CommentKeeper;
import com.android.carwashing.utils.ResultHandler;
import com.fushi.lib.listview.PullToRefreshBase;
import com.fushi.lib.listview.PullToRefreshListView;
import com.valterex.renwoxing.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CommentListActivity extends BaseActivity implements
		View.OnClickListener {

	private String mMerchantId = null;
	private String mEventId = null;
	private String mOrderId = null;

	private PullToRefreshListView mListView = null;
	private FrameLayout mLeave = null;
	private EditText mInput = null;
	private RatingBar mRatingBar = null;
	private TextView mSend = null;

	/**
	 * The same instance is given to CommentListAdapter in getIntentData, and the code only changes
	 * it in place and then calls notifyDataSetChanged, so it is never reassigned.
	 */
	private List<CommentBean> mCommentData = null;

	private CommentListAdapter mAdapter = null;

	/**
	 * The 1-based page of the latest list request; it never drops below 1 because the handlers
	 * only decrement it when it is above 1.
	 */
	private int mPage = 1;

	private GetEventCommentListTask mGetCommentListTask = null;
	private GetSellerCommentListTask mGetSellerCommentListTask = null;

	private CommentTask mCommentTask = null;
	/**
	 * Built from the input before the post request is sent, so the exact text and rating the user
	 * submitted can be shown once the server accepts it.
	 */
	private CommentBean mCommentTmp = null;

	@Override
	protected void getIntentData() {
		mMerchantId = getIntent().getStringExtra("EXTRA_MERCHANTID");
		mEventId = getIntent().getStringExtra("EXTRA_EVENTID");
		mOrderId = getIntent().getStringExtra("EXTRA_ORDERID");

		// The list and adapter are created here, apart from the views; initViews attaches this
		// adapter to the list.
		mCommentData = new ArrayList<CommentBean>();
		mAdapter = new CommentListAdapter(mBaseActivity, mCommentData);
	}

	@Override
	protected void findViews(Bundle savedInstanceState) {
		setContentView(R.layout.commentlist_layout);
		mListView = (PullToRefreshListView) findViewById(R.id.listview);
		mLeave = (FrameLayout) findViewById(R.id.titlebar_back);
		mInput = (EditText) findViewById(R.id.input);
		mRatingBar = (RatingBar) findViewById(R.id.star);
		mSend = (TextView) findViewById(R.id.send);
	}

	@Override
	protected void addListeners() {
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Restarting at page 1 makes the success handler clear the old rows before
						// adding the new ones.
						mPage = 1;
						doRequest(mPage);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Incremented before the request; if that request fails the handler
						// decrements it again, so a failed load of page 3 leaves mPage at 2 and
						// the next pull-up retries page 3.
						mPage++;
						doRequest(mPage);
					}
				});

		mLeave.setOnClickListener(this);
		mSend.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back:
			finish();
			break;
		case R.id.send:
			// Blank input shows a toast asking for comment content and sends nothing.
			if (mInput.getText() == null
					|| TextUtils.isEmpty(mInput.getText().toString())) {
				showToast("请输入评论内容");
				return;
			}

			// Only one post task is kept; an earlier one is stopped before a new one is made.
			if (mCommentTask != null) {
				mCommentTask.stop();
			}

			mCommentTask = new CommentTask(mBaseActivity);

			CommentParam cparam = new CommentParam();
			cparam.setAction("comment");
			cparam.setContent(mInput.getText().toString());
			if (!TextUtils.isEmpty(mEventId)) {
				cparam.setEvent_id(mEventId);
			}
			if (!TextUtils.isEmpty(mOrderId)) {
				cparam.setOrder_id(mOrderId);
			}

			// The merchant id is sent in both modes, alongside any event or order id.
			cparam.setMerchant_id(mMerchantId);
			cparam.setUser_id(String.valueOf(MyApplication.mUserInfo.getId()));
			// getRating returns a float, so a five-star rating is sent as "5.0".
			cparam.setLevel(String.valueOf(mRatingBar.getRating()));

			if (sellerOrActivity() == Type.Activity) {
				cparam.setEvent_id(mEventId);
			}

			// The row shown after success carries the current text and rating, a device-clock
			// timestamp in yyyy-MM-dd HH:mm:ss, and only the user's nickname and phone.
			mCommentTmp = new CommentBean();
			mCommentTmp.setContent(mInput.getText().toString());
			mCommentTmp.setLevel(mRatingBar.getRating());
			mCommentTmp.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.format(new Date()));
			
			UserInfoBean uib = new UserInfoBean();
			uib.setNick_name(MyApplication.mUserInfo.getNick_name());
			uib.setPhone(MyApplication.mUserInfo.getPhone());
			
			mCommentTmp.setUser(uib);

			mCommentTask.execute(cparam);
			break;
		default:
			break;
		}
	}

	@Override
	protected void initViews() {
		mListView.setAdapter(mAdapter);
		// New comments start at five stars.
		mRatingBar.setRating(5);
	}

	@Override
	protected void requestOnCreate() {
		// With no merchant id or no network, nothing is loaded here and the list stays empty.
		if (mMerchantId == null || !isNetworkAvailable()) {
			return;
		}

		if (sellerOrActivity() == Type.Seller) {
			// 商家评论列表
			mListView.setRefreshing();
		} else if (sellerOrActivity() == Type.Activity) {
			// CommentKeeper holds a cached event id and its comments, with -1 meaning nothing is
			// cached; if the cached id equals this event, the cached comments are shown and no
			// network request is made.
			long eventId = CommentKeeper.getEventId(mBaseActivity);
			if (eventId != -1
					&& eventId == Long.valueOf(mEventId).longValue()) {
				// 获取到的还是这个活动,直接加载数据,不需要网络访问了
				mPage = 1;
				mCommentData.addAll(CommentKeeper.getCommentData(mBaseActivity)
						.getComment());
				mAdapter.notifyDataSetChanged();
			} else {
				// 活动评论列表
				mListView.setRefreshing();
			}
		}
	}

	/**
	 * Works for either mode; any earlier task of the same kind is stopped before a new one is
	 * created and given its handler and loading listener.
	 */
	private void doRequest(int page) {
		if (sellerOrActivity() == Type.Activity) {
			// 活动评论列表
			if (mGetCommentListTask != null) {
				mGetCommentListTask.stop();
			}
			mGetCommentListTask = new GetEventCommentListTask(mBaseActivity);
			mGetCommentListTask.setCallBackListener(mEventResultHandler);
			mGetCommentListTask.setOnLoadingListener(mLoading);

			EventCommentListParam param = new EventCommentListParam();
			param.setAction("getComment");
			param.setEvent_id(mEventId);
			param.setPage(page);
			mGetCommentListTask.execute(param);

		} else if (sellerOrActivity() == Type.Seller) {
			// 商家评论列表
			if (mGetSellerCommentListTask != null) {
				mGetSellerCommentListTask.stop();
			}
			mGetSellerCommentListTask = new GetSellerCommentListTask(
					mBaseActivity);
			mGetSellerCommentListTask.setCallBackListener(mMerchantResultHandler);
			mGetSellerCommentListTask.setOnLoadingListener(mLoading);

			SellerCommentListParam param = new SellerCommentListParam();
			param.setAction("getComment");
			param.setMerchant_id(mMerchantId);
			param.setPage(page);
			mGetSellerCommentListTask.execute(param);
		}
	}

	/**
	 * Both list tasks share this listener; it ends the pull-to-refresh animation when a task
	 * reports it has finished.
	 */
	GetCommentListTask.OnLoadingListener mLoading = new GetCommentListTask.OnLoadingListener() {

		@Override
		public void onPreExecute() {

		}

		@Override
		public void onPostExecute() {
			mListView.onRefreshComplete();
		}
	};

	/**
	 * Handles event comment pages: page 1 clears the list and re-enables pulling both ways, later
	 * pages append. A missing or empty page switches to pull-down only, so the user cannot page
	 * past the end.
	 */
	ResultHandler.OnHandleListener<MerchantCommentListResult> mEventResultHandler =

	new ResultHandler.OnHandleListener<MerchantCommentListResult>() {

		@Override
		public void onNetError() {
			// Undoes the pull-up increment; page 1 stays 1.
			if (mPage > 1) {
				mPage--;
			}
		}

		@Override
		public void onSuccess(MerchantCommentListResult result) {
			if (mPage == 1) {
				mListView.setMode(PullToRefreshBase.Mode.BOTH);
				mCommentData.clear();
			}

			if (result.getComment() != null) {
				mCommentData.addAll(result.getComment());
				mAdapter.notifyDataSetChanged();
			}

			if (result.getComment() == null
					|| result.getComment().size() == 0) {
				mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
		}

		@Override
		public void onError(int errorCode, String errorMsg) {
			if (mPage > 1) {
				mPage--;
			}
		}
	};

	/**
	 * Applies the same paging rules as mEventResultHandler, for merchant comment pages.
	 */
	ResultHandler.OnHandleListener<MerchantCommentListResult> mMerchantResultHandler =

	new ResultHandler.OnHandleListener<MerchantCommentListResult>() {

		@Override
		public void onNetError() {
			if (mPage > 1) {
				mPage--;
			}
		}

		@Override
		public void onSuccess(MerchantCommentListResult result) {
			if (mPage == 1) {
				mListView.setMode(PullToRefreshBase.Mode.BOTH);
				mCommentData.clear();
			}

			if (result.getComment() != null) {
				mCommentData.addAll(result.getComment());
				mAdapter.notifyDataSetChanged();
			}

			if (result.getComment() == null
					|| result.getComment().size() == 0) {
				mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
		}

		@Override
		public void onError(int errorCode, String errorMsg) {
			if (mPage > 1) {
				mPage--;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Stops every task this activity still holds.
		if (mGetCommentListTask != null) {
			mGetCommentListTask.stop();
		}
		if (mGetSellerCommentListTask != null) {
			mGetSellerCommentListTask.stop();
		}
		if (mCommentTask != null) {
			mCommentTask.stop();
		}
	}

	/**
	 * A null or empty event id means merchant comments; any other value means event comments.
	 */
	private Type sellerOrActivity() {
		return TextUtils.isEmpty(mEventId) ? Type.Seller : Type.Activity;
	}

	private enum Type {
		Seller, Activity
	}

	/**
	 * Posts one comment with a loading dialog shown during the request; on success it uses the
	 * mCommentTmp prepared in onClick.
	 */
	private class CommentTask extends
			CommonAsyncTask<CommentParam, Void, BaseResult> {

		public CommentTask(BaseActivity context) {
			super(context);
		}

		@Override
		protected BaseResult doInBackground(CommentParam... params) {
			return accessor.execute("http://api.carservice.example/carwashing/common", params[0],
					BaseResult.class);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected void onPostExecute(BaseResult result) {
			super.onPostExecute(result);

			dismissLoadingDialog();

			ResultHandler.Handle(mBaseActivity, result,
					new ResultHandler.OnHandleListener<BaseResult>() {

						@Override
						public void onSuccess(BaseResult result) {
							// Inserted at index 0 so the newest comment is first; the input is
							// then cleared and RESULT_OK tells the caller a comment was added.
							mCommentData.add(0, mCommentTmp);
							mAdapter.notifyDataSetChanged();
							mInput.setText("");
							setResult(RESULT_OK);
						}

						@Override
						public void onError(int errorCode, String errorMsg) {

						}

						@Override
						public void onNetError() {

						}

					});
		}

	}

}
