/*
 * Shows a paged, pull-to-refresh list of comments for either an event or a merchant. Pulling down
 * resets mPage to 1 and pulling up advances it; both call doRequest, which picks the event or
 * seller task by mType. Both tasks report through the shared mLoading and mHandler. mHandler
 * replaces the list on page 1 and appends on later pages, while mLoading ends the pull indicator.
 * requestOnCreate only puts the list into its refreshing state and does not call doRequest
 * directly.
 */
package com.android.carwashing.activity.more;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.adapter.CommentListAdapter;
import com.android.carwashing.netdata.bean.CommentBean;
import com.android.carwashing.netdata.param.EventCommentListParam;
import com.android.carwashing.netdata.param.SellerCommentListParam;
import com.android.carwashing.netdata.result.MerchantCommentListResult;
import com.android.carwashing.task.GetCommentListTask;
import com.android.carwashing.task.GetEventCommentListTask;
import com.android.carwashing.task.GetSellerCommentListTask;
import com.android.carwashing.utils.ResultHandler;
import com.fushi.lib.listview.PullToRefreshBase;
import com.fushi.lib.listview.PullToRefreshListView;
import com.valterex.renwoxing.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部评价: "ID" 为商家 id (TYPE 1) 或活动 id (TYPE 2).
 */
public class AllEvaluateActivity extends BaseActivity {

	private String mId;
	/**
	 * Any value other than 2, including the default 1 when TYPE is absent, makes mId a merchant
	 * id.
	 */
	private int mType;
	/** 服务器页码从 1 开始 */
	private int mPage = 1;

	private PullToRefreshListView mListView;
	/**
	 * The same list object is handed to CommentListAdapter, so each change here must be followed
	 * by notifyDataSetChanged.
	 */
	private List<CommentBean> mData = new ArrayList<CommentBean>();
	private CommentListAdapter mAdapter;

	@Override
	protected void getIntentData() {
		mId = getIntent().getStringExtra("ID");
		mType = getIntent().getIntExtra("TYPE", 1);
	}

	@Override
	protected void findViews(Bundle savedInstanceState) {
		setContentView(R.layout.all_evaluate);
		mListView = (PullToRefreshListView) findViewById(R.id.listview);
	}

	@Override
	protected void addListeners() {
		findViewById(R.id.titlebar_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				mPage = 1;
				doRequest();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				mPage++;
				doRequest();
			}
		});
	}

	@Override
	protected void initViews() {
		((TextView) findViewById(R.id.titlebar_title)).setText("全部评价");
		mAdapter = new CommentListAdapter(mBaseActivity, mData);
		mListView.setAdapter(mAdapter);
		// BOTH enables pull-down refresh and pull-up paging; an empty page later narrows it to
		// PULL_FROM_START.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
	}

	@Override
	protected void requestOnCreate() {
		// With no id or no network nothing is requested and the list stays empty.
		if (!isEmpty(mId) && isNetworkAvailable()) {
			mListView.setRefreshing();
		}
	}

	private void doRequest() {
		// Both branches send action getComment with the current page; only the param type, the id
		// field and the task class differ.
		if (mType == 2) {
			EventCommentListParam param = new EventCommentListParam();
			param.setAction("getComment");
			param.setEvent_id(mId);
			param.setPage(mPage);
			GetEventCommentListTask task = new GetEventCommentListTask(mBaseActivity);
			task.setCallBackListener(mHandler);
			task.setOnLoadingListener(mLoading);
			addTask(task);
			task.execute(param);
		} else {
			SellerCommentListParam param = new SellerCommentListParam();
			param.setAction("getComment");
			param.setMerchant_id(mId);
			param.setPage(mPage);
			GetSellerCommentListTask task = new GetSellerCommentListTask(mBaseActivity);
			task.setCallBackListener(mHandler);
			task.setOnLoadingListener(mLoading);
			addTask(task);
			task.execute(param);
		}
	}

	private GetCommentListTask.OnLoadingListener mLoading = new GetCommentListTask.OnLoadingListener() {
		@Override
		public void onPreExecute() {
		}

		@Override
		public void onPostExecute() {
			// Ends the pull indicator once the task finishes; onPreExecute does nothing.
			mListView.onRefreshComplete();
		}
	};

	private ResultHandler.OnHandleListener<MerchantCommentListResult> mHandler = new ResultHandler.OnHandleListener<MerchantCommentListResult>() {
		@Override
		public void onSuccess(MerchantCommentListResult result) {
			// A first-page result replaces the list and restores pull-up paging, in case an
			// earlier empty page had switched it off.
			if (mPage == 1) {
				mListView.setMode(PullToRefreshBase.Mode.BOTH);
				mData.clear();
			}
			// An empty page ends paging. For example, if pages 1 and 2 arrive and page 3 comes
			// back empty, mPage stays at 3 and pull-up is hidden until the next pull-down.
			if (listNull(result.getComment())) {
				// 没有更多评价
				mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				mData.addAll(result.getComment());
			}
			mAdapter.notifyDataSetChanged();
		}

		@Override
		public void onNetError() {
			// A failed page is undone so the next pull-up asks for the same page again; failing on
			// page 3 brings mPage back to 2, and page 1 is never decremented.
			if (mPage > 1) {
				mPage--;
			}
		}

		@Override
		public void onError(int code, String message) {
			// Applies the same page rollback as onNetError to errors reported by the server.
			if (mPage > 1) {
				mPage--;
			}
		}
	};
}
