/*
 * Lists a merchant's group-buy deals and opens the detail page for the one tapped. requestOnCreate
 * asks for the merchant's detail filtered by event type. The success callback copies the
 * merchant's coupon list into mData, which the inner GroupBuyAdapter reads directly. A missing
 * merchant id or no network means no request, and network or server errors are ignored, so the
 * list keeps what it had.
 */
package com.android.carwashing.activity.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.carwashing.MyApplication;
import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.netdata.bean.EventBean;
import com.android.carwashing.netdata.param.MerchantIdParam;
import com.android.carwashing.netdata.result.MerchantDetailResult;
import com.android.carwashing.task.GetMerchantDetailTask;
import com.android.carwashing.utils.ResultHandler;
import com.bumptech.glide.Glide;
import com.valterex.renwoxing.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家的全部团购: 取商家详情("MERCHANT_ID", "EVENT_TYPE")中的团购列表, 点击进入团购详情.
 */
public class AllGroupBuysActivity extends BaseActivity {

	private long mMerchantId;
	private int mEventType;
	private ListView mListView;
	private List<EventBean> mData = new ArrayList<EventBean>();
	private GroupBuyAdapter mAdapter;

	@Override
	protected void getIntentData() {
		// -1 marks a missing MERCHANT_ID and stops requestOnCreate from sending any request.
		mMerchantId = getIntent().getLongExtra("MERCHANT_ID", -1);
		// Passed unchanged into the request's event type; it is 0 when the extra is absent.
		mEventType = getIntent().getIntExtra("EVENT_TYPE", 0);
	}

	@Override
	protected void findViews(Bundle savedInstanceState) {
		setContentView(R.layout.all_group_buy);
		mListView = (ListView) findViewById(R.id.listview);
	}

	@Override
	protected void addListeners() {
		findViewById(R.id.titlebar_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mBaseActivity, HuodongDetailActivity.class);
				// position indexes mData directly because the adapter's rows map one-to-one onto
				// it; the detail page receives the event's id string.
				intent.putExtra("EXTRA_EVENTID", mData.get(position).getId());
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initViews() {
		((TextView) findViewById(R.id.titlebar_title)).setText("全部团购");
		mAdapter = new GroupBuyAdapter();
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void requestOnCreate() {
		if (mMerchantId != -1 && isNetworkAvailable()) {
			MerchantIdParam param = new MerchantIdParam();
			param.setAction("DETAILBYEVENTTYPE");
			param.setTypeEvent(mEventType);
			param.setMerchant_id(String.valueOf(mMerchantId));
			// Reads the user id from MyApplication.mUserInfo, so that object must be set before
			// this screen sends its request.
			param.setUser_id(String.valueOf(MyApplication.mUserInfo.getId()));
			// The calls are chained: the listener is attached, the task runs with param, and what
			// execute returns is passed to addTask.
			addTask(new GetMerchantDetailTask(mBaseActivity).setCallBackListener(
					new ResultHandler.OnHandleListener<MerchantDetailResult>() {
						@Override
						public void onSuccess(MerchantDetailResult result) {
							mData.clear();
							// When the merchant or its coupon list is missing, the cleared, empty
							// list is shown.
							if (result.getMerchant() != null && !listNull(result.getMerchant().getCouponlist())) {
								mData.addAll(result.getMerchant().getCouponlist());
							}
							mAdapter.notifyDataSetChanged();
						}

						@Override
						public void onNetError() {
						}

						@Override
						public void onError(int code, String message) {
						}
					}).execute(param));
		}
	}

	private class GroupBuyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public EventBean getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows have no stable ids, so each row is identified only by its position.
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				// Rows are inflated once and reused through convertView; every call rewrites the
				// image and all four texts, so a reused row never shows the previous item.
				view = getLayoutInflater().inflate(R.layout.item_mer_detail_group_buy, parent, false);
			}
			EventBean item = getItem(position);
			// Glide shows def_img2 while the picture loads and center-crops the picture to fill
			// the ImageView.
			Glide.with(mBaseActivity).load(item.getList_pic_url()).placeholder(R.drawable.def_img2).centerCrop()
					.into((ImageView) view.findViewById(R.id.img));
			// The name goes through the inherited setText helper, while price, market price and
			// monthly sales are written inline with their labels.
			setText((TextView) view.findViewById(R.id.tv_group_buy_name), item.getName());
			((TextView) view.findViewById(R.id.tv_our_price)).setText("¥ " + item.getPrice());
			((TextView) view.findViewById(R.id.tv_market_price)).setText("商场价：¥" + item.getOrigin_price());
			((TextView) view.findViewById(R.id.tv_month_sell)).setText("月销量：" + item.getSell_count());
			return view;
		}
	}
}
