/*
 * Lists the user's coupons in one of two modes chosen by the TYPE extra. MY_COUPON, the default,
 * shows all coupons with expired ones greyed out. USE_COUPON asks only for coupons usable with the
 * passed order type and price and lets the user pick one to return to the caller. requestOnCreate
 * and pull-down refresh both start CouponListTask, which posts the mode-specific action and, on
 * success, refills demoList and resets mSelectPos. MycouponAdapter renders demoList and toggles
 * mSelectPos on tap in use mode, and the Use button returns the item at mSelectPos as the COUPON
 * result.
 */
package com.android.carwashing.activity.more.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.carwashing.MyApplication;
import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.netdata.bean.CouponNewVo;
import com.android.carwashing.netdata.result.MyCouponListResult;
import com.android.carwashing.utils.BaseAsyncTask;
import com.android.carwashing.utils.CommonUtils;
import com.android.carwashing.utils.ResultHandler;
import com.fushi.lib.listview.PullToRefreshBase;
import com.fushi.lib.listview.PullToRefreshBase.Mode;
import com.fushi.lib.listview.PullToRefreshBase.OnRefreshListener2;
import com.fushi.lib.listview.PullToRefreshListView;
import com.fushi.lib.view.OnSingleClickListener;
import com.valterex.renwoxing.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的优惠券列表
 *    可使用和已过期的优惠券列表
 */
public class MyCouponListActivity extends BaseActivity {

	/**
	 * Values of the TYPE extra; throughout the class any value other than MY_COUPON is handled as
	 * use mode.
	 */
	public static final  int MY_COUPON = 1;
	public static final int USE_COUPON = 2;
	private FrameLayout mBack;
	private TextView mTitle;
	private PullToRefreshListView mListView;
	private Button mBtnHelp, mBtnUse;
	
	/**
	 * Backing list for MycouponAdapter; created in findViews, its contents are replaced only on a
	 * successful load.
	 */
	private List<CouponNewVo> demoList;
	private MycouponAdapter mAdapter;
	private CouponListTask mCouponListTask;
	
	// 1：我的优惠卷列表  2：可使用的优惠卷列表
	private int TYPE;
	private String ORDER_TYPE, ORDER_PRICE;
	/**
	 * -1 means nothing is selected; otherwise it is an index into demoList, set to 0 after each
	 * non-empty load.
	 */
	private int mSelectPos = -1;	// 当前选中的优惠券
	
	@Override
	protected void getIntentData() {
		Intent intent = getIntent();
		TYPE = intent.getIntExtra("TYPE", MY_COUPON);// 默认是我的优惠券
		// Order type and price are passed through as strings and sent to the server only in use
		// mode.
		ORDER_TYPE = intent.getStringExtra("ORDER_TYPE");
		ORDER_PRICE = intent.getStringExtra("ORDER_PRICE");
	}

	@Override
	protected void findViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_coupon_list);
		mBack = (FrameLayout) findViewById(R.id.titlebar_back);
		mTitle = (TextView) findViewById(R.id.titlebar_title);
		mBtnHelp = (Button) findViewById(R.id.btn_help);
		mListView = (PullToRefreshListView) findViewById(R.id.listview);
		mBtnUse = (Button) findViewById(R.id.btn_use);
		
		demoList = new ArrayList<CouponNewVo>();
		mAdapter = new MycouponAdapter();
		mListView.setAdapter(mAdapter);
		// Only pull-down refresh is enabled, and each refresh reloads the whole list with no
		// paging.
		mListView.setMode(Mode.PULL_FROM_START);
	}

	@Override
	protected void addListeners() {

		mBack.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				finish();
			}
		});
		mListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The selection is cleared before reloading so it cannot point past the end of a
				// shorter new list.
				mSelectPos = -1;
				doCouponListTask();
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});

		mBtnHelp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mBaseActivity, CouponUseHelpActivity.class);
				startActivity(intent);
			}
		});

		mBtnUse.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent data=new Intent();
				// With no selection the result is still RESULT_OK but carries no COUPON extra, so
				// the caller has to handle its absence.
				if(mSelectPos != -1){
					Serializable coup = (Serializable) demoList.get(mSelectPos);
					data.putExtra("COUPON", coup);
				}
				setResult(RESULT_OK,data);
				finish();
			}
		});
	}

	@Override
	protected void initViews() {
		if(MY_COUPON == TYPE){
			mTitle.setText("优惠券");
			mBtnUse.setVisibility(View.GONE);
		}else{
			mTitle.setText("使用优惠券");
			mBtnUse.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void requestOnCreate() {
		doCouponListTask();
	}

	private void doCouponListTask() {
		mCouponListTask = new CouponListTask(mBaseActivity);
		addTask(mCouponListTask);
		mCouponListTask.execute();
	}

	private class CouponListTask extends BaseAsyncTask<Void, Void, MyCouponListResult>{

		public CouponListTask(Context context) {
			super(context);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected MyCouponListResult doInBackground(Void... param) {
			
			HashMap<String, Object> mapParams = new HashMap<String, Object>();
			// Reads the logged-in user's id straight from MyApplication.mUserInfo, so a user must
			// be set before this screen loads.
			mapParams.put("user_id", MyApplication.mUserInfo.getId());
			if(MY_COUPON == TYPE){
				mapParams.put("action", "myCouponList");
			}else{
				mapParams.put("action", "myCanUseCoupon");
				mapParams.put("order_type", ORDER_TYPE);
				mapParams.put("order_price", ORDER_PRICE);
			}
			// The response is parsed into MyCouponListResult, and ResultHandler dispatches its
			// success or failure in onPostExecute.
			return accessor.execute("http://coupon-server.example/carwashing/coupon",mapParams,MyCouponListResult.class);
		}

		@Override
		protected void onPostExecute(MyCouponListResult result) {
			super.onPostExecute(result);
			// The refresh indicator is stopped before handling, so it also stops on network or
			// server errors, whose handlers do nothing else.
			mListView.onRefreshComplete();
			ResultHandler.Handle(mBaseActivity, result,
					new ResultHandler.OnHandleListener<MyCouponListResult>(){
						@Override
						public void onSuccess(MyCouponListResult result) {
							demoList.clear();
							mSelectPos = -1;
							// A non-empty list preselects the first coupon. An empty list leaves
							// the selection at -1 and, in use mode only, shows a no-usable-coupon
							// toast.
							if(!listNull(result.getCouponlist())){
								mSelectPos = 0;// 默认选中第一张优惠券
								demoList.addAll(result.getCouponlist());
							}else{
								if(USE_COUPON == TYPE){
									showToast("暂无可用优惠券");
								}
							}
							mAdapter.notifyDataSetChanged();
						}

						@Override
						public void onNetError() {
						}

						@Override
						public void onError(int code, String des) {
						}
					});
		}
	}

	private class MycouponAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return demoList == null ? 0 : demoList.size();
		}

		@Override
		public CouponNewVo getItem(int position) {
			return demoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows reuse the holder stored in the tag, so each field is set on every path
			// below to avoid showing a previous row's values.
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = getLayoutInflater().inflate(R.layout.item_my_coupon, null);
				holder = new ViewHolder();

				holder.rlSelect = (RelativeLayout) convertView.findViewById(R.id.rl_select);
				holder.imgSelect = (ImageView) convertView.findViewById(R.id.img_select);
				holder.rlMoney = (RelativeLayout) convertView.findViewById(R.id.rl_money);
				holder.tvMoney = (TextView) convertView.findViewById(R.id.tv_money);
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tvCode = (TextView) convertView.findViewById(R.id.tv_code);
				holder.tvWhoCanUse = (TextView) convertView.findViewById(R.id.tv_who_can_use);
				holder.tvValid = (TextView) convertView.findViewById(R.id.tv_valid);
				holder.tvOutOfDate = (TextView) convertView.findViewById(R.id.tv_out_of_date);

				convertView.setTag(holder);
			}
			CouponNewVo item = getItem(pos);
			setMoneyBg(item, holder.rlMoney);
			// The amount comes from the base activity's getMoney and is shown as a double string,
			// e.g. 5 becomes "5.0".
			double reduce_money = mBaseActivity.getMoney(item);
			holder.tvMoney.setText(reduce_money+"");
			if(item != null){
				setText(holder.tvName, item.getName());
				setText(holder.tvCode, item.getCode());
				setText(holder.tvWhoCanUse, item.getUse_condition());
				
				
				// Both times are reformatted with pattern 5. The branches cover four cases:
				// neither time, both as a range, start only with a start suffix, and end only with
				// a deadline suffix.
				String startTime = CommonUtils.getTimeStrToStr(item.getStarttime(), 5);
				String endTime = CommonUtils.getTimeStrToStr(item.getEndtime(), 5);
				if(mBaseActivity.isEmpty(startTime) && mBaseActivity.isEmpty(endTime)){
					holder.tvValid.setText("使用期限   " + "无可用时间");
				}else if(!mBaseActivity.isEmpty(startTime) && !mBaseActivity.isEmpty(endTime)){
					holder.tvValid.setText("使用期限   " + startTime + "至" + endTime);
				}else if(mBaseActivity.isEmpty(endTime)){
					holder.tvValid.setText("使用期限   " + startTime + "开始");
				}else{
					holder.tvValid.setText("使用期限   " + endTime + "截止");
				}
			}else{
				holder.tvName.setText("");
				holder.tvCode.setText("");
				holder.tvWhoCanUse.setText("");
				holder.tvValid.setText("使用期限   " + "无可用时间");
			}
			if(MY_COUPON == TYPE){
				// A null item or cstate 2 is drawn as expired, with the out-of-date label visible
				// and grey text; setMoneyBg uses the same test for the grey background.
				if(item != null && item.getCstate() != 2){
					holder.tvOutOfDate.setVisibility(View.GONE);
					holder.tvName.setTextColor(Color.parseColor("#1b1b1b"));
					holder.tvWhoCanUse.setTextColor(Color.parseColor("#fc7e00"));
				}else{
					holder.tvOutOfDate.setVisibility(View.VISIBLE);
					holder.tvName.setTextColor(Color.parseColor("#a2a7ac"));
					holder.tvWhoCanUse.setTextColor(Color.parseColor("#a2a7ac"));
				}
			}else{
				// The listener is reattached on every bind so it captures this row's pos. Tapping
				// the selected row clears the selection, tapping another row moves it there, and
				// notifyDataSetChanged redraws every check mark from mSelectPos.
				holder.rlSelect.setVisibility(View.VISIBLE);
				final ViewHolder itemHolder = holder;
				holder.rlSelect.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(itemHolder.imgSelect.isSelected()){
							mSelectPos = -1;
						}else{
							mSelectPos = pos;
						}
						notifyDataSetChanged();
					}
				});
				if(pos == mSelectPos){
					holder.imgSelect.setSelected(true);
				}else{
					holder.imgSelect.setSelected(false);
				}
			}
			return convertView;
		}

		private void setMoneyBg(CouponNewVo coupon, RelativeLayout rlMoney) {
			// The background colour is keyed by use_type 5, 6, 11 and 12, and any other type is
			// blue; expired or null coupons are grey whatever their type.
			if(coupon != null && coupon.getCstate() != 2){// 按使用类型选择背景
				int use_type = coupon.getUse_type();
				if(use_type == 5){
					rlMoney.setBackgroundResource(R.drawable.my_coupon_red);
				}else if(use_type == 6){
					rlMoney.setBackgroundResource(R.drawable.my_coupon_green);
				}else if(use_type == 11){
					rlMoney.setBackgroundResource(R.drawable.my_coupon_purple);
				}else if(use_type == 12){
					rlMoney.setBackgroundResource(R.drawable.my_coupon_yellow);
				}else{
					rlMoney.setBackgroundResource(R.drawable.my_coupon_blue);
				}
			}else{//灰色
				rlMoney.setBackgroundResource(R.drawable.my_coupon_grey);
			}
		}

		/**
		 * Caches a row's child views and is stored as the row's tag in getView.
		 */
		private class ViewHolder {
			public RelativeLayout rlSelect;
			public ImageView imgSelect;
			public RelativeLayout rlMoney;
			public TextView tvMoney;
			public TextView tvName;
			public TextView tvCode;
			public TextView tvWhoCanUse;
			public TextView tvValid;
			public TextView tvOutOfDate;
		}
	}

	/**
	 * Keeps coupons whose use_type equals the numeric eventType. For event type 11 it also keeps
	 * every type except 5 and 6, and for 12 it keeps every coupon; a null eventType yields an
	 * empty list. Example: eventType "11" with types [5, 6, 11, 3] keeps 11 and 3.
	 */
	private List<CouponNewVo> filterCoupon(String eventType , List<CouponNewVo> coupons) {
		List<CouponNewVo> coup_new = new ArrayList<CouponNewVo>();
		for (CouponNewVo couponNewVo : coupons) {
			int type = couponNewVo.getUse_type();
			if(eventType != null){
				if(type == CommonUtils.String2Int(eventType)){
					coup_new.add(couponNewVo);
				}else{
					if(11 == CommonUtils.String2Int(eventType)){
						if(type != 5 && type != 6){
							coup_new.add(couponNewVo);
						}
					} else if(12 == CommonUtils.String2Int(eventType)){
						coup_new.add(couponNewVo);
					} 
				}
			}
		}
		return coup_new;
	}

}
