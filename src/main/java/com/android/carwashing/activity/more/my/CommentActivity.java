/*
 * Shows the signed-in user's own comments in a pull-to-refresh list with two tabs, fetched from
 * the server with the action "myComment" and a numeric type chosen by the tab. The BaseActivity
 * hooks find the views, attach listeners and start the first fetch in requestOnCreate. After that,
 * each pull-down or tab switch starts a new MyCommentTask. Both adapters share one list, mData.
 * The field type both sets the request parameter and tells the task's success handler which
 * adapter to notify. The task reads user_id and type while it runs, so both must be set before
 * execute.
 */
package com.android.carwashing.activity.more.my;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.carwashing.MyApplication;
import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.netdata.bean.CommentBean;
import com.android.carwashing.netdata.result.GetMyCommentResult;
import com.android.carwashing.utils.BaseAsyncTask;
import com.android.carwashing.utils.CommonAdapter;
import com.android.carwashing.utils.ResultHandler;
import com.android.carwashing.utils.ViewHolder;
import com.fushi.lib.listview.PullToRefreshBase;
import com.fushi.lib.listview.PullToRefreshListView;
import com.valterex.renwoxing.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommentActivity extends BaseActivity implements View.OnClickListener {

	private FrameLayout mLeave = null;
	
	private PullToRefreshListView mListView = null;
	
	private LinearLayout mTab = null;
	
	private TextView mService = null;
	
	private TextView mSeller = null;
	
	/**
	 * Read once from MyApplication.mUserInfo in findViews and sent unchanged with every request.
	 */
	private long user_id;
	
	/**
	 * Request parameter for the tab: 3 for the left (service) tab, 1 for the right (seller) tab.
	 * onSuccess also reads it to choose which adapter to notify.
	 */
	private int type;
	
	private MyCommentTask myCommentTask;
	
	private List<CommentBean> mData;
	
	private ServiceCommentAdapter mServiceCommentAdapter;
	
	private SellerCommentAdapter mSellerCommentAdapter;
	
	@Override
	protected void getIntentData() {
		
	}

	@Override
	protected void findViews(Bundle savedInstanceState) {
		setContentView(R.layout.comment_layout);
		mListView = (PullToRefreshListView) findViewById(R.id.comment_listview);
		mTab = (LinearLayout) findViewById(R.id.titlebar_tab);
		mLeave = (FrameLayout)findViewById(R.id.titlebar_back);
		mService = (TextView)findViewById(R.id.tv_titlebar_tab_left);
		mSeller = (TextView)findViewById(R.id.tv_titlebar_tab_right);
		
		// MyApplication.mUserInfo must already be set when this screen opens, since getId is
		// called on it here.
		user_id = MyApplication.mUserInfo.getId();
		// Starts on the left tab, matching the service adapter attached below.
		type = 3;
		// Both adapters wrap this same list, so a switch of tab clears it before the new request
		// fills it.
		mData = new ArrayList<CommentBean>();
		mServiceCommentAdapter = new ServiceCommentAdapter(this, mData, R.layout.listitem_servicecomment);
		mSellerCommentAdapter = new SellerCommentAdapter(this, mData, R.layout.listitem_sellercomment);
		mListView.setAdapter(mServiceCommentAdapter);
		// Only a pull from the top triggers a refresh, so the pull-up callback below is left
		// empty.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	}
	
	// 设置tab的状态
	private void setTitleTabState(int state) {
		// 0 gives the left tab white text and the bg_chattab1 background, and 1 does the same for
		// the right tab with bg_chattab. Any other value changes nothing.
		if (state == 0) {
			mService.setTextColor(Color.parseColor("#ffffff"));
			mSeller.setTextColor(Color.parseColor("#0096cd"));
			mTab.setBackgroundResource(R.drawable.bg_chattab1);
			
		} else if (state == 1) {
			mSeller.setTextColor(Color.parseColor("#ffffff"));
			mService.setTextColor(Color.parseColor("#0096cd"));
			mTab.setBackgroundResource(R.drawable.bg_chattab);
			
		}
	}

	@Override
	protected void addListeners() {
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Reloads the whole list for the current tab. There is no paging.
				doCommenTask();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				
			}
		});
		mService.setOnClickListener(this);
		mSeller.setOnClickListener(this);
		mLeave.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.titlebar_back:
			finish();
			break;
			
		case R.id.tv_titlebar_tab_left:
			setTitleTabState(0);
			type = 3;
			// Clearing before the adapter swap empties the list at once, so rows from the other
			// tab are not drawn with the new row layout while the request is running.
			mData.clear();
			mListView.setAdapter(mServiceCommentAdapter);
			doCommenTask();
			break;
			
		case R.id.tv_titlebar_tab_right:
			setTitleTabState(1);
			type = 1;
			mData.clear();
			mListView.setAdapter(mSellerCommentAdapter);
			doCommenTask();
			break;

		default:
			break;
		}
	}

	@Override
	protected void initViews() {
		
	}

	/**
	 * Builds a new task for each call, registers it through addTask on the base activity, then
	 * runs it. The reference to any earlier task is overwritten.
	 */
	private void doCommenTask(){
		myCommentTask = new MyCommentTask(mBaseActivity);
		mBaseActivity.addTask(myCommentTask);
		myCommentTask.execute();
	}
	
	
	@Override
	protected void requestOnCreate() {
		doCommenTask();
	}

	private class ServiceCommentAdapter extends CommonAdapter<CommentBean>{

		public ServiceCommentAdapter(Context context, List<CommentBean> datas, int layoutId) {
			super(context, datas, layoutId);
		}

		@Override
		public void conver(ViewHolder holder, CommentBean item) {
			if(item != null){
				if(item.getMerchant() != null){
					String type = item.getMerchant().getType();
					holder.setVisi(R.id.seller_type,true);
					if(type.equals("1")){
						holder.setResouseBg(R.id.seller_type, R.drawable.chat_list_parking_classify);
					}else if(type.equals("2")){
						holder.setResouseBg(R.id.seller_type, R.drawable.chat_list_washing_classify);
					}else if(type.equals("3")){
						holder.setResouseBg(R.id.seller_type, R.drawable.chat_list_rene_classify);
					}else{
						holder.setVisi(R.id.seller_type,false);
					}
					if(mBaseActivity.isEmpty(item.getMerchant().getName())){
						holder.setTextView(R.id.tv_sellername,"");
					}else{
						holder.setTextView(R.id.tv_sellername,item.getMerchant().getName());
					}
				}else{
					holder.setVisi(R.id.seller_type,false);
					holder.setTextView(R.id.tv_sellername,"");
				}
				if(mBaseActivity.isEmpty(item.getTime())){
					holder.setTextView(R.id.tv_date,"");
				}else{
					holder.setTextView(R.id.tv_date,item.getTime());
				}
				if(item.getOrder() != null){
					if(mBaseActivity.isEmpty(item.getOrder().getDetail())){
						holder.setTextView(R.id.tv_servername,"");
					}else{
						holder.setTextView(R.id.tv_servername,item.getOrder().getDetail());
					}
				}else{
					holder.setTextView(R.id.tv_servername,"");
				}
				
				if(mBaseActivity.isEmpty(item.getContent())){
					holder.setTextView(R.id.tv_commentcontent,"");
				}else{
					holder.setTextView(R.id.tv_commentcontent,item.getContent());
				}
				// The level is cast to float for the rating bar. For example, a level of 4 shows
				// four stars filled.
				holder.setRatingBar(R.id.rb_star, (float)item.getLevel());
			}else{
				holder.setVisi(R.id.seller_type,false);
				holder.setTextView(R.id.tv_sellername,"");
				holder.setTextView(R.id.tv_date,"");
				holder.setTextView(R.id.tv_servername,"");
				holder.setTextView(R.id.tv_commentcontent,"");
				holder.setRatingBar(R.id.rb_star, Float.parseFloat("0"));
			}
		}

	}
	
	private class SellerCommentAdapter extends CommonAdapter<CommentBean>{

		public SellerCommentAdapter(Context context, List<CommentBean> datas, int layoutId) {
			super(context, datas, layoutId);
		}

		@Override
		public void conver(ViewHolder holder, CommentBean item) {
			if(item != null){
				if(item.getMerchant() != null){
					String type = item.getMerchant().getType();
					holder.setVisi(R.id.seller_type,true);
					if(type.equals("1")){
						holder.setResouseBg(R.id.seller_type, R.drawable.chat_list_parking_classify);
					}else if(type.equals("2")){
						holder.setResouseBg(R.id.seller_type, R.drawable.chat_list_washing_classify);
					}else if(type.equals("3")){
						holder.setResouseBg(R.id.seller_type, R.drawable.chat_list_rene_classify);
					}else{
						holder.setVisi(R.id.seller_type,false);
					}
					if(mBaseActivity.isEmpty(item.getMerchant().getName())){
						holder.setTextView(R.id.tv_sellername,"");
					}else{
						holder.setTextView(R.id.tv_sellername,item.getMerchant().getName());
					}
				}else{
					holder.setVisi(R.id.seller_type,false);
					holder.setTextView(R.id.tv_sellername,"");
				}
				if(mBaseActivity.isEmpty(item.getTime())){
					holder.setTextView(R.id.tv_date,"");
				}else{
					holder.setTextView(R.id.tv_date,item.getTime());
				}
				
				if(mBaseActivity.isEmpty(item.getContent())){
					holder.setTextView(R.id.tv_commentcontent,"");
				}else{
					holder.setTextView(R.id.tv_commentcontent,item.getContent());
				}
				holder.setRatingBar(R.id.rb_star, (float)item.getLevel());
			}else{
				holder.setVisi(R.id.seller_type,false);
				holder.setTextView(R.id.tv_sellername,"");
				holder.setTextView(R.id.tv_date,"");
				holder.setTextView(R.id.tv_commentcontent,"");
				holder.setRatingBar(R.id.rb_star, Float.parseFloat("0"));
			}
		}
		
	}
	
	/**
	 * Runs the comment request off the UI thread. Its onPostExecute ends the refresh spinner and
	 * hands the parsed result to ResultHandler.
	 */
	private class MyCommentTask extends BaseAsyncTask<Void, Void, GetMyCommentResult>{

		public MyCommentTask(Context context) {
			super(context);
		}

		@Override
		protected GetMyCommentResult doInBackground(Void... params) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("action", "myComment");
			map.put("user_id", user_id);
			map.put("type", type);
			// Posts action, user_id and type, and asks the accessor inherited from BaseAsyncTask
			// to parse the reply into a GetMyCommentResult.
			return accessor.execute("http://www.carwash-api.example/carwashing/my", map, GetMyCommentResult.class);
		}
		
		@Override
		protected void onPostExecute(GetMyCommentResult result) {
			super.onPostExecute(result);
			stop();
			// The spinner is ended before the result is checked, so it stops on failures as well
			// as on success.
			mListView.onRefreshComplete();
			ResultHandler.Handle(mBaseActivity, result, new ResultHandler.OnHandleListener<GetMyCommentResult >() {

				@Override
				public void onSuccess(GetMyCommentResult result) {
					// Replaces the list contents rather than appending. A null comment_list leaves
					// the list empty.
					mData.clear();
					if(result.getComment_list() != null){
						mData.addAll(result.getComment_list());
					}
					// The adapter to notify is chosen by the value of type when the reply arrives.
					if(type == 3){
						mServiceCommentAdapter.notifyDataSetChanged();
					}else{
						mSellerCommentAdapter.notifyDataSetChanged();
					}
				}

				// On network or server errors mData is not touched, so the list keeps whatever it
				// showed before.
				@Override
				public void onNetError() {
				}

				@Override
				public void onError(int code, String msg) {
				}
			});
		}
	}
	
}
