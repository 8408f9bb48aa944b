/*
 * Lists a merchant's events inside ChatMenuActivity, each with its price and a struck-through
 * original price, and opens HuodongDetailActivity when a row is tapped. Like the detail fragment,
 * it reads the merchant from the host's shared mResult and has the host fetch it when absent.
 * Events are requested only for merchants whose type is "2". GetMerEventsTask fetches them in the
 * background, replaces mList and resizes the ListView to fit every row. mList and mAdapter are
 * created in initViews, so that method must have run before a task result arrives.
 */
package com.android.carwashing.activity.more.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.activity.base.BaseFragment;
import com.android.carwashing.activity.more.HuodongDetailActivity;
import com.android.carwashing.netdata.bean.EventBean;
import com.android.carwashing.netdata.bean.MerchantBean;
import com.android.carwashing.netdata.result.GetMerEventsResult;
import com.android.carwashing.netdata.result.MerchantDetailResult;
import com.android.carwashing.utils.BaseAsyncTask;
import com.android.carwashing.utils.ResultHandler;
import com.fushi.lib.util.DensityUtils;
import com.valterex.renwoxing.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChatViewService extends BaseFragment
{
	// ===========================================================
	// Fields
	// ===========================================================
	private ChatMenuActivity mActivity;

	private ListView mListView;
	private GetMerEventsTask mGetMerEventsTask;
	private CouponListAdapter mAdapter;
	private List<EventBean> mList;

	// ===========================================================
	// Overrides Methods
	// ===========================================================
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.chatview_service, null);
		mListView = (ListView) v.findViewById(R.id.cv_s_listview);
		return v;
	}

	private void doGetMerEventsTask(long merchantId)
	{
		// Each call builds a new task and registers it with the activity before starting it.
		mGetMerEventsTask = new GetMerEventsTask(mBaseActivity, merchantId);
		mBaseActivity.addTask(mGetMerEventsTask);
		mGetMerEventsTask.execute();
	}

	@Override
	protected void getIntentData()
	{
		
	}

	@Override
	protected void addListeners()
	{

	}

	@Override
	protected void initViews(View view)
	{
		// The list starts empty here; the task callback later fills mList and notifies this
		// adapter.
		mList = new ArrayList<EventBean>();
		mAdapter = new CouponListAdapter();
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void requestonViewCreated()
	{
		// Same shared-merchant rule as ChatViewDetail: use the host's cached merchant, or have the
		// host fetch it and let servicelistener render it.
		if (mActivity.mResult == null)
		{
			mActivity.doDetailTask(servicelistener);
		}
		else
		{
			setResult(mActivity.mResult);
		}
	}

	// ===========================================================
	// Methods
	// ===========================================================
	private void setResult(MerchantBean mResult)
	{
		if (mResult != null)
		{
			// Only merchants of type "2" get an event request; for any other type the list stays
			// empty.
			if ("2".equals(mResult.getType()))
			{
				doGetMerEventsTask(mResult.getId());
			}
		}
	}

	// ===========================================================
	// Inner and Anonymous Classes
	// ===========================================================
	private class GetMerEventsTask extends
			BaseAsyncTask<Void, Void, GetMerEventsResult>
	{
		private long merchantId;

		public GetMerEventsTask(Context context, long merchantId)
		{
			super(context);
			this.merchantId = merchantId;
		}

		@Override
		protected void onPreExecute()
		{
			// Shows the host's loading dialog for the length of the request; onPostExecute
			// dismisses it.
			super.onPreExecute();
			((BaseActivity) mBaseActivity).mLoadingDialog.show();
		}

		@Override
		protected GetMerEventsResult doInBackground(Void... params)
		{
			HashMap<String, Object> mapParams = new HashMap<String, Object>();
			// Sends the action name and this task's merchant id, and parses the response into
			// GetMerEventsResult.
			mapParams.put("action", "getMerchantEventList");
			mapParams.put("merchant_id", merchantId);
			return accessor.execute("http://www.carwash.example/carwashing/event", mapParams, GetMerEventsResult.class);
		}

		@Override
		protected void onPostExecute(GetMerEventsResult result)
		{
			super.onPostExecute(result);
			// The task is stopped and the dialog dismissed before the result is handled, so both
			// happen whether the request succeeded or not.
			stop();
			((BaseActivity) mBaseActivity).mLoadingDialog.dismiss();
			ResultHandler.Handle(mBaseActivity, result, new ResultHandler.OnHandleListener<GetMerEventsResult>()
			{

				@Override
				public void onSuccess(GetMerEventsResult result)
				{
					// Replaces the list rather than appending to it, so a repeated fetch does not
					// duplicate events.
					mList.clear();
					mList.addAll(result.getEventlist());
					mAdapter.notifyDataSetChanged();

					// Sizes the list to 45 dp per event so every row shows without inner
					// scrolling: 4 events give 180 dp, converted to pixels.
					mListView.getLayoutParams().height = DensityUtils.dp2px(mBaseActivity, mList.size() * 45);
				}

				@Override
				public void onNetError()
				{
					
				}

				@Override
				public void onError(int code, String message)
				{
					
				}
			});
		}
	}

	private class CouponListAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			return mList.size();
		}

		@Override
		public EventBean getItem(int position)
		{
			return mList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// The row id is simply the position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mActivity).inflate(
						R.layout.chatview_item, parent, false);
				holder.name = (TextView) convertView
						.findViewById(R.id.cv_i_name);
				holder.coupon = (TextView) convertView
						.findViewById(R.id.cv_i_coupon);
				holder.origion = (TextView) convertView
						.findViewById(R.id.cv_i_origion);
				// The strike-through flag is set once, when the row view is created, and recycled
				// rows keep it.
				holder.origion.getPaint().setFlags(
						holder.origion.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				holder.layout = (LinearLayout) convertView
						.findViewById(R.id.cv_i_layout);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			final EventBean item = mList.get(position);
			holder.name.setText(item.getName());
			holder.coupon.setText(item.getPrice() + "元");
			holder.origion.setText(item.getOrigin_price() + "元");
			// The listener is reset on every bind so the captured item matches the row's current
			// position.
			holder.layout.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(mBaseActivity,
							HuodongDetailActivity.class);
					// The detail screen receives the event id under EXTRA_EVENTID.
					intent.putExtra("EXTRA_EVENTID", item.getId());
					startActivity(intent);
				}
			});
			return convertView;
		}

		class ViewHolder
		{
			TextView name;
			TextView coupon;
			TextView origion;
			LinearLayout layout;
		}

	}

	// ===========================================================
	// 回调监听
	// ===========================================================

	private ResultHandler.OnHandleListener<MerchantDetailResult> servicelistener = new ResultHandler.OnHandleListener<MerchantDetailResult>()
	{

		@Override
		public void onSuccess(MerchantDetailResult result)
		{
			// Stores the fetched merchant in the shared mResult before rendering, in the same way
			// as detaillistener in ChatViewDetail.
			if (result != null && result.getMerchant() != null)
			{
				mActivity.mResult = result.getMerchant();
				setResult(mActivity.mResult);
			}
		}

		@Override
		public void onNetError()
		{
			
		}

		@Override
		public void onError(int code, String message)
		{
			
		}
	};

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// The host must be a ChatMenuActivity, or the cast throws.
		mActivity = (ChatMenuActivity) activity;
	}
}
