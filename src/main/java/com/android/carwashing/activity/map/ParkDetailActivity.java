/*
 * Shows one parking merchant's detail screen: name, address, day and night fees, order prices,
 * current space status, a photo and a five-hour occupancy forecast drawn as progress bars. The
 * base detail class delivers the merchant result to onSuccess, which fills the static fields and
 * decides whether the booking button and price row appear. Each onResume starts
 * GetParkMerchantStateTask, whose result labels the next five hours and schedules one ProgressTask
 * per bar. The click handlers read the shared mResult and do nothing until it is non-null, so they
 * only act once the detail result has been set.
 */
package com.android.carwashing.activity.map;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.carwashing.activity.ParkingBookActivity;
import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.activity.base.BaseMerchantDetailActivity;
import com.android.carwashing.activity.more.chat.ChattingRoomActivity;
import com.android.carwashing.listener.MyOnLoadListener;
import com.android.carwashing.listener.OnAuthClickListener;
import com.android.carwashing.netdata.bean.MerchantBean;
import com.android.carwashing.netdata.bean.StateBean;
import com.android.carwashing.netdata.bean.TagBean;
import com.android.carwashing.netdata.result.GetParkMerchantStateResult;
import com.android.carwashing.netdata.result.MerchantDetailResult;
import com.android.carwashing.utils.BaseAsyncTask;
import com.android.carwashing.utils.ResultHandler;
import com.android.carwashing.views.RoundCornorProgressBar;
import com.fushi.lib.util.DensityUtils;
import com.fushi.lib.view.OnSingleClickListener;
import com.valterex.renwoxing.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ParkDetailActivity extends BaseMerchantDetailActivity {

	private TextView mName, mPlace, mStatus, mFeeDay, mFeeNight, mPriceVip,
			mPriceOrder, mBeVip,mTime1,mTime2,mTime3,mTime4,mTime5;
	private LinearLayout mNavi, mUse, mMsg;
	private Button mOrder;
	private ImageView mImg,mIvUsual = null;
	private ImageView mIvStatus = null;
	private TextView mTvUsual = null;
	private RoundCornorProgressBar mPb1 = null;
	private RoundCornorProgressBar mPb2 = null;
	private RoundCornorProgressBar mPb3 = null;
	private RoundCornorProgressBar mPb4 = null;
	private RoundCornorProgressBar mPb5 = null;
	private FrameLayout mLeave = null;
	/**
	 * Holds the five hour labels in display order, so index i matches forecast slot i and bar i in
	 * mPbBars.
	 */
	private List<TextView> mTimes;
	/**
	 * Holds the five forecast bars in the same order as mTimes, so the state task can walk both
	 * lists with one index.
	 */
	private List<RoundCornorProgressBar> mPbBars;
	private LinearLayout mOrderPriceLl;
	/**
	 * Edge length in pixels of the merchant photo, derived from 69dp and used as both width and
	 * height when loading it.
	 */
	private int mImgWight;

	@Override
	protected void findViews(Bundle savedInstanceState) {
		// 初始化View
		super.findViews(savedInstanceState);
		setContentView(R.layout.park_detail_layout);
		mName = (TextView) findViewById(R.id.p_d_name);
		mPlace = (TextView) findViewById(R.id.p_d_place);
		mTvDistance = (TextView) findViewById(R.id.p_d_distance);
		mStatus = (TextView) findViewById(R.id.p_d_status);
		mNavi = (LinearLayout) findViewById(R.id.p_d_navi);
		mUse = (LinearLayout) findViewById(R.id.p_d_setcommon);
		mMsg = (LinearLayout) findViewById(R.id.p_d_msg);
		mFeeDay = (TextView) findViewById(R.id.p_d_fee_day);
		mFeeNight = (TextView) findViewById(R.id.p_d_fee_night);
		mPriceOrder = (TextView) findViewById(R.id.p_d_orderprice);
		mPriceVip = (TextView) findViewById(R.id.p_d_vipprice);
		mBeVip = (TextView) findViewById(R.id.p_d_be_vip);
		mImg = (ImageView) findViewById(R.id.p_d_img);
		mTime1= (TextView) findViewById(R.id.p_d_time1);
		mTime2= (TextView) findViewById(R.id.p_d_time2);
		mTime3= (TextView) findViewById(R.id.p_d_time3);
		mTime4= (TextView) findViewById(R.id.p_d_time4);
		mTime5= (TextView) findViewById(R.id.p_d_time5);
		mTimes=new ArrayList<TextView>();
		mTimes.add(mTime1);
		mTimes.add(mTime2);
		mTimes.add(mTime3);
		mTimes.add(mTime4);
		mTimes.add(mTime5);
		mOrder=(Button) findViewById(R.id.p_d_order);
		mLeave = (FrameLayout) findViewById(R.id.titlebar_back);
		mIvStatus=(ImageView) findViewById(R.id.iv_status);
		mIvUsual=(ImageView) findViewById(R.id.iv_usual);
		mTvUsual = (TextView) findViewById(R.id.tv_usual);
		mPb1 = (RoundCornorProgressBar) findViewById(R.id.pb_item1);
		mPb2 = (RoundCornorProgressBar) findViewById(R.id.pb_item2);
		mPb3 = (RoundCornorProgressBar) findViewById(R.id.pb_item3);
		mPb4 = (RoundCornorProgressBar) findViewById(R.id.pb_item4);
		mPb5 = (RoundCornorProgressBar) findViewById(R.id.pb_item5);
		mPbBars = new ArrayList<RoundCornorProgressBar>();
		mPbBars.add(mPb1);
		mPbBars.add(mPb2);
		mPbBars.add(mPb3);
		mPbBars.add(mPb4);
		mPbBars.add(mPb5);
		
		mOrderPriceLl=(LinearLayout) findViewById(R.id.p_d_orderprice_ll);
		mImgWight=DensityUtils.dp2px(mBaseActivity, 69);

	}

	@Override
	protected void addListeners() {
		// One shared listener instance serves the collect, message, VIP and booking views, and its
		// doOnClick picks the action from the view id.
		OnAuthClickListener listener = new ButtonListener(mBaseActivity);
		// Navigation gets its own listener because it needs the current position from getLngLat
		// and the merchant's coordinates rather than an activity launch.
		mNavi.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				if (mResult != null) {
					switch (v.getId()) {
					case R.id.p_d_navi:
						String s = getLngLat();
						try {

							// getLngLat() is read as "lng,lat", and the part after the comma goes
							// first as latitude. If the text cannot be split or parsed,
							// navigation does not start and a toast says so.
							startNavi(Double.valueOf(s.split(",")[1]),
									Double.valueOf(s.split(",")[0]),
									mResult.getName(), Double.valueOf(mResult
											.getLatitude()), Double
											.valueOf(mResult.getLongitude()));
						} catch (NumberFormatException
								| ArrayIndexOutOfBoundsException e) {
							showToast("无法开始导航");
						}
						break;
					default:
  
					}
				}
			}
		});
		mUse.setOnClickListener(listener);
		mMsg.setOnClickListener(listener);
		mBeVip.setOnClickListener(listener);
		mOrder.setOnClickListener(listener);
		mLeave.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				finish();

			}
		});
	}

	/**
	 * Dispatches the shared clicks by view id; ids with no matching case fall through and do
	 * nothing.
	 */
	class ButtonListener extends OnAuthClickListener {
		public ButtonListener(BaseActivity baseActivity) {
			super(baseActivity);
		}

		@Override
		public void doOnClick(View v) {
			if (mResult != null) {
				switch (v.getId()) {
				case R.id.p_d_setcommon:
					doCollecte();
					break;

				case R.id.p_d_msg: {
					Intent intent = new Intent(mBaseActivity,
							ChattingRoomActivity.class);
					mResult.getAddress();
					intent.putExtra("EXTRA_OBJECT", mResult);
					startActivity(intent);
					break;
				}

				// Booking passes the merchant id and order type 1 to the parking booking screen.
				case R.id.p_d_order:
					Intent intent1 = new Intent(mBaseActivity,
							ParkingBookActivity.class);
					intent1.putExtra("EXTRA_MERCHANTID", mMerchantId);
					intent1.putExtra("ORDER_TYPE", 1);
					startActivity(intent1);
					break;
				}
			}
		}
	}

	@Override
	protected void initViews() {

	}

	private GetParkMerchantStateTask mGetParkMerchantStateTask;

	/**
	 * Keeps the newest task in the field and registers it with addTask before executing it.
	 */
	private void doGetParkMerchantStateTask() {
		mGetParkMerchantStateTask = new GetParkMerchantStateTask(mBaseActivity);
		addTask(mGetParkMerchantStateTask);
		mGetParkMerchantStateTask.execute();

	}

	@Override
	public void onSuccess(MerchantDetailResult result) {
		super.onSuccess(result);
		if (result.getMerchant() != null) {
			MerchantBean mb = result.getMerchant();
			// The booking button and its price row are shown together (visibility 0) or removed
			// together (visibility 8), depending on the tag list.
			if(isOrderWash(mb.getTag_list())){
				mOrder.setVisibility(0);
				mOrderPriceLl.setVisibility(0);
			}else{
				mOrder.setVisibility(8);
				mOrderPriceLl.setVisibility(8);
			}
			// Only an is_collect of 1 counts as collected; any other value shows the merchant as
			// not yet set as usual.
			if (mb.getIs_collect() == 1) {
				isCollected = true;
			} else {
				isCollected = false;
			}

			setCollectionState(isCollected);
			setText(mName, mResult.getName());
			setText(mPlace, mResult.getAddress());
			// Fee and price texts are set only when extended info exists; the order price gets a
			// per-use suffix and the VIP price a prefix.
			if (mb.getMerchantExtend() != null) {
				setText(mFeeDay, mb.getMerchantExtend().getDay_price());
				setText(mFeeNight, mb.getMerchantExtend().getNight_price());
				setText(mPriceOrder, mb.getMerchantExtend().getOrder_money()+"元/次");
				setText(mPriceVip, "VIP专享:" + mb.getMerchantExtend().getVip_order_money()+"元");
		
			}
			// without extended info the status falls back to "no info"
			switch (mb.getMerchantExtend() != null ? mb.getMerchantExtend().getIs_full() : -1) {
			case 2:
				mIvStatus.setImageResource(R.drawable.car_full);
				mStatus.setTextColor(Color.parseColor("#f5697a"));
				mStatus.setText("车位已满");
				break;
			case 1:
				mIvStatus.setImageResource(R.drawable.car_notenough);
				mStatus.setTextColor(Color.parseColor("#ff7700"));
				mStatus.setText("车位紧张");
				break;
			case 0:
				mIvStatus.setImageResource(R.drawable.car_enough);
				mStatus.setTextColor(Color.parseColor("#3ebdc6"));
				mStatus.setText("车位充足");
				break;
			default:
				mIvStatus.setImageResource(R.drawable.car_losemsg);
				mStatus.setTextColor(Color.parseColor("#a6abb1"));
				mStatus.setText("暂无信息");
				break;
			}
			// With a picture URL the image is loaded at mImgWight square with a listener that
			// falls back to the default seller background; without one that background is set
			// directly.
			if (!isEmpty(mb.getPic_url())) {
				mImageLoader.loadImage(mb.getPic_url(), mImg, mImgWight, mImgWight, 
						new MyOnLoadListener( mBaseActivity,
								R.drawable.defbg_sellerdetail, 4));
			} else {
				mImg.setImageResource(R.drawable.defbg_sellerdetail);
			}
		}
	}
	
	/**
	 * Returns true as soon as any tag has id 1; a null or empty list returns false, which hides
	 * booking.
	 */
	protected boolean isOrderWash(List<TagBean> tag_list) {
		if(tag_list!=null&&tag_list.size()>0){
			for (int i = 0; i < tag_list.size(); i++) {
				if(tag_list.get(i).getId()==1){
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void onNetError() {

	}

	@Override
	public void onError(int errorCode, String message) {

	}

	@Override
	protected void setCollectionState(boolean isCollected) {
		if (isCollected) {
			mIvUsual.setImageResource(R.drawable.isusual2);
			mTvUsual.setText("已为常用");
		} else {
			mIvUsual.setImageResource(R.drawable.setusual);
			mTvUsual.setText("设为常用");
		}

	}

	/**
	 * Fetches the parking occupancy forecast for this merchant off the main thread and paints it
	 * in onPostExecute.
	 */
	private class GetParkMerchantStateTask
			extends
			BaseAsyncTask<Void, Void, GetParkMerchantStateResult> {
		public GetParkMerchantStateTask(BaseActivity baseActivity) {
			super(baseActivity);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Builds the request from the action name and the merchant id and lets the accessor parse
		 * the reply into GetParkMerchantStateResult.
		 */
		protected GetParkMerchantStateResult doInBackground(Void... params) {
			HashMap<String, Object> mapParams = new HashMap<String, Object>();
			mapParams.put("action", "getParkMerchantState");
			mapParams.put("merchant_id", getmMerchantId());
			return accessor.execute(
					"http://www.parking-service.example/carwashing/merchant",
					mapParams, GetParkMerchantStateResult.class);

		}

		@Override
		protected void onPostExecute(GetParkMerchantStateResult result) {
			super.onPostExecute(result);
			ResultHandler.Handle(mBaseActivity, result,
					new ResultHandler.OnHandleListener<GetParkMerchantStateResult>() {
						@Override
						public void onSuccess(GetParkMerchantStateResult result) {
							int currentHour = result.getHour();
							int all = result.getAll();
							List<StateBean> stateBeans = result.getStatelist();
							// Always fills exactly five slots, starting at the hour after the
							// reported current hour.
							for (int i = 0; i < 5; i++) {
								int j = currentHour + i+1;
								TextView textView = mTimes.get(i);
								// Only values above 24 wrap; for currentHour 21 the labels read
								// 22:00, 23:00, 24:00, 1:00, 2:00.
								if (j > 24) {
									j = j % 24;
								}
								textView.setText(j + ":00");
								// With a forecast list, slot i takes its color from state i: 1
								// uses the nervous color, 2 the full color, any other value the
								// adequate color.
								if (!listNull(stateBeans)) {
									if (stateBeans.get(i).getState() == 1) {
										mPbBars.get(i).setProgressColor(
												getResources().getColor(
														R.color.nervous));
									} else if (stateBeans.get(i).getState() == 2) {
										mPbBars.get(i).setProgressColor(
												getResources().getColor(
														R.color.full));
									} else {
										mPbBars.get(i).setProgressColor(
												getResources().getColor(
														R.color.adequate));

									}
									// Bar length is the slot's share of all spaces as a whole
									// percent; when all is 0 it stays 0 to avoid dividing by zero.
									int leng = 0;
									if (all != 0) {
										int count = stateBeans.get(i)
												.getCount();
										// For count 3 and all 8 this gives 37.5, which HALF_UP
										// rounding turns into 38.
										double percent = count * 100.0 / all;

										BigDecimal b = new BigDecimal(percent);
										BigDecimal leng1 = b.setScale(0,
												b.ROUND_HALF_UP);
										leng = Integer.valueOf(""+leng1);

									}
									// The bar is filled one second later through ProgressTask,
									// posted on the bar itself so it runs on the UI thread.
									mPbBars.get(i).postDelayed(
											new ProgressTask(
													mPbBars.get(i), leng), 1000);
								} else {
									// Without a forecast list the hour labels are still written
									// and every bar is set to 0 after the same delay.
									int leng = 0;
									mPbBars.get(i).postDelayed(
											new ProgressTask(
													mPbBars.get(i), leng), 1000);
								}
							}
						}

						@Override
						public void onNetError() {

						}

						@Override
						public void onError(int errorCode, String message) {

						}
					});
		}
	}

	/**
	 * Holds one bar and its target value so the delayed post can set the progress later.
	 */
	private class ProgressTask implements Runnable {

		RoundCornorProgressBar rcpb = null;
		int progress;

		public ProgressTask(RoundCornorProgressBar rcpb, int progress) {
			this.rcpb = rcpb;
			this.progress = progress;
		}

		@Override
		public void run() {
			rcpb.setProgress(progress);
		}

	}
	@Override
	protected void onResume() {
		super.onResume();
		doGetParkMerchantStateTask();
	}
}
