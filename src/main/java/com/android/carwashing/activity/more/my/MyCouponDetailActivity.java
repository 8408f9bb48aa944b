/*
 * Shows one coupon passed in as JSON, then refreshes its usage details from the server.
 * getIntentData parses the COUPON extra into mCoupon and keeps its coupon id, and findViews binds
 * the layout. initViews fills shop, name, code and validity from mCoupon's coupon info.
 * requestOnCreate starts CouponDetailTask, whose success callback copies detail and validity-time
 * text into the same mCoupon and redraws the usage-time and rule views. The two click targets open
 * a QR code screen and a merchant detail screen chosen by merchant type, and initViews and the
 * callback both need getIntentData to have run first.
 */
package com.android.carwashing.activity.more.my;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.carwashing.activity.ParkingPointDetailActivity;
import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.activity.map.ParkDetailActivity;
import com.android.carwashing.activity.more.SellerDetailActivity;
import com.android.carwashing.netdata.bean.CouponBean;
import com.android.carwashing.netdata.bean.EventList;
import com.android.carwashing.task.CouponDetailTask;
import com.fushi.lib.util.DensityUtils;
import com.fushi.lib.view.OnSingleClickListener;
import com.google.gson.Gson;
import com.valterex.renwoxing.R;

public class MyCouponDetailActivity extends BaseActivity {

	private FrameLayout mBack, mRight;
	private TextView mTitle;
	private LinearLayout mGoto2dCode , mAddRule,mGotoShop;
	private TextView mShopNameTv,mShopAddressTv,mValidityTv,mUseTimeTv , mTvCouponName,mTvCouponCode;
	
	/**
	 * Parsed from the intent and later updated in place by the detail task, so the click handlers
	 * read the refreshed fields.
	 */
	private CouponBean mCoupon;
	/**
	 * Taken from mCoupon once in getIntentData and sent to CouponDetailTask as the lookup key.
	 */
	private String COUPON_ID;
	private CouponDetailTask mCouponDetailTask;
	@Override
	protected void getIntentData() {
		// The extra must be a JSON string of a CouponBean, because the next two lines dereference
		// the parsed result.
		String couponStr = getIntent().getStringExtra("COUPON");
		mCoupon  = new Gson().fromJson(couponStr, CouponBean.class);
		COUPON_ID = mCoupon.getCoupon_id();
	}

	@Override
	protected void findViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_coupon_detail);
		mBack = (FrameLayout)findViewById(R.id.titlebar_back);
		mTitle = (TextView)findViewById(R.id.titlebar_title);
		mRight = (FrameLayout)findViewById(R.id.titlebar_right);
		// INVISIBLE rather than GONE, so the right slot of the title bar is hidden but still takes
		// its space in the layout.
		mRight.setVisibility(View.INVISIBLE);
		
		mGoto2dCode = (LinearLayout)findViewById(R.id.goto_2dcode);
		mTvCouponName = (TextView)findViewById(R.id.tv_coupon_name);
		mTvCouponCode = (TextView)findViewById(R.id.tv_goto_2dcode);
		mGotoShop = (LinearLayout) findViewById(R.id.goto_shop);
		mAddRule = (LinearLayout) findViewById(R.id.mycoupon_add_rule);
		
		mShopNameTv = (TextView) findViewById(R.id.my_coupon_detail_shop_name_tv);
		mShopAddressTv = (TextView) findViewById(R.id.my_coupon_detail_shop_address_tv);
		mValidityTv = (TextView) findViewById(R.id.my_coupon_detail_validite_tv);
		mUseTimeTv = (TextView) findViewById(R.id.my_coupon_detail_use_time_tv);
	}

	@Override
	protected void addListeners() {
		mBack.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				finish();
			}
		});

		mGoto2dCode.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				Intent intent  = new Intent(mBaseActivity, Coupon2dCodeActivity.class);
				// The QR payload is a comma-separated string with a fixed prefix; when there is no
				// coupon id it ends at the trailing comma with no id appended.
				if(mCoupon != null && !isEmpty(mCoupon.getCoupon_id())){
					 intent.putExtra("pic", "renwoxing,coupon,"+mCoupon.getId());
				}else{
					intent.putExtra("pic", "renwoxing,coupon,");
				}
				startActivity(intent);
			}
		});
		
		mGotoShop.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				// Each missing level (coupon info, merchant info, merchant type) shows its own
				// toast instead of navigating.
				if(mCoupon != null && mCoupon.getCouponInfo() != null){
					EventList.MerchantInfo merInfo = mCoupon.getCouponInfo().getMerchantInfo();
					if(merInfo != null){
						String type = merInfo.getType();
						if(!isEmpty(type)){
							Intent intent = null;
							// Type "1" opens ParkDetailActivity, "2" opens SellerDetailActivity
							// with NEED_LOC false, and "3" opens ParkingPointDetailActivity; any
							// other non-empty type leaves intent null, so nothing opens and no
							// toast appears.
							if(type.equals("1")){// 停车场
								intent = new Intent(MyCouponDetailActivity.this, ParkDetailActivity.class);
							}else if(type.equals("2")){// 洗车店
								intent = new Intent(MyCouponDetailActivity.this, SellerDetailActivity.class);
								intent.putExtra("NEED_LOC", false);
							}else if(type.equals("3")){// 停车点
								intent = new Intent(MyCouponDetailActivity.this, ParkingPointDetailActivity.class);
							}
							if(intent != null){
								// All three target screens receive the merchant id under the same
								// extra key.
								intent.putExtra("EXTRA_MERCHANTID", mCoupon.getCouponInfo().getMerchant_id());
								startActivity(intent);
							}
						}else{
							mBaseActivity.showToast("商家类型错误");
						}
					}else{
						mBaseActivity.showToast("商家不存在");
					}
				}else{
					mBaseActivity.showToast("此优惠券不存在");
				}
			}
		});
	}

	private void doCouponDetailTask() {
		mCouponDetailTask = new CouponDetailTask(mBaseActivity, COUPON_ID);
		mCouponDetailTask.setOnSuccessListener(new CouponDetailTask.SuccessListener() {
			@Override
			public void onSuccess(CouponBean coupon) {
				// Only the detail and validity-time string are copied; every other field of
				// mCoupon keeps the value parsed from the intent.
				mCoupon.setDetail(coupon.getDetail());
				mCoupon.setValidity_time_str(coupon.getValidity_time_str());
				setText(mUseTimeTv, mCoupon.getValidity_time_str(), "");
				// Cleared first so that a repeated success does not stack duplicate rule lines; at
				// most one line is added, prefixed with a dot bullet.
				mAddRule.removeAllViews();
				{
					if(!mBaseActivity.isEmpty(mCoupon.getDetail())){
						TextView view = new TextView(MyCouponDetailActivity.this);
						LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						// The 12 dp top margin is converted to pixels for the current screen
						// density.
						param.setMargins(0, DensityUtils.dp2px(getApplicationContext(), 12), 0, 0);
						view.setLayoutParams(param);
						view.setText("· " + mCoupon.getDetail());
						view.setTextSize(13);
						view.setTextColor(Color.parseColor("#666666"));
						mAddRule.addView(view);
					}
				}
			}
		});
		mCouponDetailTask.execute();
	}

	@Override
	protected void initViews() {

		mTitle.setText("优惠券详细");

		// Without coupon info, every field is blanked and the code label shows only its prefix.
		if(mCoupon.getCouponInfo() != null){
			if(mCoupon.getCouponInfo().getMerchantInfo() != null){
				setText(mShopNameTv, mCoupon.getCouponInfo().getMerchantInfo().getName(), "");
				setText(mShopAddressTv, mCoupon.getCouponInfo().getMerchantInfo().getAddress(), "");
			}else{
				mShopNameTv.setText("");
				mShopAddressTv.setText("");
			}
			setText(mTvCouponName, mCoupon.getCouponInfo().getName(), "");
			if(!isEmpty(mCoupon.getExchange_code())){
				mTvCouponCode.setText("优惠券码："+mCoupon.getExchange_code());
			}else{
				mTvCouponCode.setText("优惠券码："); 
			}
			setText(mValidityTv, mCoupon.getCouponInfo().getValidity(), "");
			
		}else{
			mShopNameTv.setText("");
			mShopAddressTv.setText("");
			mTvCouponName.setText("");
			mTvCouponCode.setText("优惠券码：");
			setText(mValidityTv, "", "");
		}
		
	}

	@Override
	protected void requestOnCreate() {
		doCouponDetailTask();
	}

}
