/*
 * Shows a grid of recharge options loaded from the server and lets the user pick one and pay for
 * it. CouponListTask requests the "chargeList" action in the background. On success it refills
 * mList in place, refreshes RechargeAdapter, and shows or hides the intro text. Tapping a grid
 * cell stores its index in mPosition, which the adapter reads to mark the selected cell and the
 * recharge button reads to choose the option it pays for. A WxPayReceiver is registered in
 * getIntentData and unregistered in onDestroy; it reports each payment result as a toast and
 * closes the pay dialog on success.
 */
package com.android.carwashing.activity.more.my;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.carwashing.MyApplication;
import com.android.carwashing.activity.base.TitleActivity;
import com.android.carwashing.netdata.bean.CouponListBean;
import com.android.carwashing.netdata.param.BaseParam;
import com.android.carwashing.netdata.result.ChargeResult;
import com.android.carwashing.netdata.result.CouponListResult;
import com.android.carwashing.utils.BaseAsyncTask;
import com.android.carwashing.utils.PayReceivedListener;
import com.android.carwashing.utils.ResultHandler;
import com.android.carwashing.utils.WxPayReceiver;
import com.android.carwashing.views.PayDialog;
import com.fushi.lib.view.UnscrollableGridView;
import com.valterex.renwoxing.R;

import java.util.ArrayList;
import java.util.List;

public class RechargeActivity extends TitleActivity{
	
	private Button mRecharge=null;
	
	private UnscrollableGridView mGridView;
	
	/**
	 * One list is shared by the adapter and the recharge button; its contents are replaced rather
	 * than the list itself, so the adapter keeps reading the same reference.
	 */
	private List<CouponListBean> mList=null;
	private RechargeAdapter mAdapter;
	/**
	 * Index into mList of the selected option; it starts at 0 so the first option counts as
	 * selected, and only an item click changes it.
	 */
	private int mPosition=0;
	
	private TextView mIntro;
	
	@Override
	protected void getIntentData() {
		// Each outcome shows a toast; only success also dismisses the open pay dialog, which stays
		// open after a failure or cancel.
		mWxPayReceiver = new WxPayReceiver(new PayReceivedListener.SimplePayReceivedListener() {
			@Override
			public void onSuccess(ChargeResult result) {
				showToast("充值成功");
				if (mPayDialog != null) {
					mPayDialog.dismiss();
				}
			}

			@Override
			public void onFail() {
				showToast("充值失败");
			}
			
			@Override
			public void onCancle() {
				showToast("充值取消");
			}
		});
		
		// Listens for broadcasts with this action; the matching unregisterReceiver call is in
		// onDestroy.
		IntentFilter intentFilter = new IntentFilter("WXPayEntryActivity");
		registerReceiver(mWxPayReceiver, intentFilter);
	}

	@Override
	protected void findViews(Bundle savedInstanceState) {
		setContentView(R.layout.recharge_layout);
		mRecharge=(Button)findViewById(R.id.btn_recharge);
		mGridView=(UnscrollableGridView)findViewById(R.id.r_coupon_layout);
		mIntro=(TextView)findViewById(R.id.tv_recharge_msg);
	}

	@Override
	protected void addListeners() {
		mRecharge.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				
				// Taps do nothing while the list is empty or not yet created.
				if(mList != null && mList.size() > 0){
					CouponListBean clb = mList.get(mPosition);
					// Options whose is_vip is "1" are refused with a toast for users that
					// isGoldOrCrowdUser rejects.
					if("1".equals(clb.getIs_vip()) && !isGoldOrCrowdUser(MyApplication.mUserInfo))
					{
						showToast("您还不是金卡会员");
					}else {
						// The amount and option id arrive as strings on the bean and are converted
						// before being handed to PayDialog.
						int num = String2Int(clb.getCharge_num());

						long chargeId = String2Long(mList.get(mPosition).getId());

						mPayDialog = new PayDialog(mBaseActivity, 256,num,chargeId,true);
						mPayDialog.show();
					}
				}
			}
		});
	}

	@Override
	protected void initViews() {
		showBackBtn();
		setTitleText("充值");
		mList = new ArrayList<CouponListBean>();
		mAdapter = new RechargeAdapter();
		mGridView.setAdapter(mAdapter);
	}

	@Override
	protected void requestOnCreate() {
		doRequest();
	}
	
	/**
	 * No request is made offline; otherwise any running task is stopped first, so only the newest
	 * request refills the list.
	 */
	private void doRequest(){
		if(isNetworkAvailable()){
			if(mCouponListTask != null){
				mCouponListTask.stop();
			}
			mCouponListTask = new CouponListTask(mBaseActivity);
			mCouponListTask.execute();
		}
		
	}

	/* 充值列表的Task */
	private CouponListTask mCouponListTask;

	private class CouponListTask extends BaseAsyncTask<BaseParam, Void, CouponListResult> {

		public CouponListTask(Context context) {
			super(context);
		}

		@Override
		protected CouponListResult doInBackground(BaseParam... params) {

			BaseParam param = new BaseParam();
			param.setAction("chargeList");

			return accessor.execute("http://www.carwash-server.example/carwashing/order",
					param, CouponListResult.class);
		}

		@Override
		public void stop() {
			// Besides the base stop, cancels the task held in the activity field and clears that
			// field.
			super.stop();
			if (mCouponListTask != null) {
				mCouponListTask.cancel(true);
				mCouponListTask = null;
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(final CouponListResult result) {
			super.onPostExecute(result);

			ResultHandler.Handle(mBaseActivity, result, new ResultHandler.OnHandleListener<CouponListResult>() {

				@Override
				public void onSuccess(CouponListResult result) {
					
					// A null result or null list leaves the current options and intro unchanged.
					if(result != null && result.getList() != null){
						
						if(!isEmpty(result.getIntro())){
							mIntro.setVisibility(View.VISIBLE);
							mIntro.setText(result.getIntro());
						}else{
							mIntro.setVisibility(View.GONE);
						}
						// Clearing and adding into the existing list keeps the reference the
						// adapter reads.
						mList.clear();
						mList.addAll(result.getList());
						mAdapter.notifyDataSetChanged();
						
					}
				}

				@Override
				public void onNetError() {
				}

				@Override
				public void onError(int errno, String errmsg) {
					
				}
			});
		}

	}
	
	class RechargeAdapter extends BaseAdapter{

		@Override
		public int getCount() {

			return mList.size();
		}

		@Override
		public CouponListBean getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup arg2) {
			
			ViewHolder holder=null;
			
			// A fresh row is inflated only when there is no recycled view; recycled rows reuse the
			// holder stored in their tag.
			if(view == null){
				holder=new ViewHolder();
				
				view=getLayoutInflater().inflate(R.layout.recharge_item,arg2,false);
				
				holder.presnet=(TextView)view.findViewById(R.id.r_i_present);
				holder.recharge=(TextView)view.findViewById(R.id.r_i_recharge);
				holder.img=(ImageView)view.findViewById(R.id.r_i_img);
				holder.layout=(LinearLayout)view.findViewById(R.id.r_i_layout);
				holder.vip=(TextView)view.findViewById(R.id.r_i_vip);
				
				view.setTag(holder);
			}else{
				holder=(ViewHolder)view.getTag();
			}
			
			// Only the cell at mPosition shows its image as selected; the rest are reset because
			// recycled views may carry an old state.
			if(mPosition == position){
				holder.img.setSelected(true);
			}else{
				holder.img.setSelected(false);
			}
			
			CouponListBean item = mList.get(position);
			
			// VIP-only options mark the present text selected, show the vip label and use a
			// different charge text color.
			if("1".equals(item.getIs_vip())){
				holder.presnet.setSelected(true);
				holder.vip.setVisibility(View.VISIBLE);
				holder.recharge.setTextColor(Color.parseColor("#fb2a3f"));
			}else{
				holder.presnet.setSelected(false);
				holder.vip.setVisibility(View.INVISIBLE);
				holder.recharge.setTextColor(Color.parseColor("#fcbc52"));
			}
			// The suffix depends on type, for example present_num "50" with type "2" shows "50元";
			// any other type shows the raw value.
			if ("1".equals(item.getType())) {
				holder.presnet.setText(item.getPresent_num()+"分");
			}else if("2".equals(item.getType())){
				holder.presnet.setText(item.getPresent_num()+"元");
			}else{
				holder.presnet.setText(item.getPresent_num());
			}
			holder.recharge.setText(item.getCharge_num()+"元");
			// The listener is set on every bind because a recycled view may now stand for another
			// position; the click stores that position and redraws all cells so the old selection
			// clears.
			holder.layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					mPosition=position;
					notifyDataSetChanged();
				}
			});
			
			return view;
		}
		
		class ViewHolder{
			TextView presnet;
			TextView recharge;
			TextView vip;
			ImageView img;
			LinearLayout layout;
		}
		
	}
	
	private WxPayReceiver mWxPayReceiver;
	private PayDialog mPayDialog;
	
	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in getIntentData.
		unregisterReceiver(mWxPayReceiver);
		super.onDestroy();
	}

}
