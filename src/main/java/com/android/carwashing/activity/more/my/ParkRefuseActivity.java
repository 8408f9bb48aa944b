package com.android.carwashing.activity.more.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.android.carwashing.activity.ParkingBookActivity;
import com.android.carwashing.activity.base.BaseActivity;
import com.valterex.renwoxing.R;

public class ParkRefuseActivity extends BaseActivity{

	private long mMerchantId;
	private Button mBtnComplete;
	private Button mBtnReApply;
	@Override
	protected void getIntentData() {
		mMerchantId = getIntent().getLongExtra("MERCHANT_ID", 0);
	}

	@Override
	protected void findViews(Bundle savedInstanceState) {
		setContentView(R.layout.park_refuse_layout);
		mBtnComplete = (Button) findViewById(R.id.btn_title_complete);
		mBtnReApply = (Button) findViewById(R.id.btn_re_apply);
	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void addListeners() {
		mBtnComplete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mBtnReApply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mBaseActivity,
						ParkingBookActivity.class);
				intent.putExtra("EXTRA_MERCHANTID", mMerchantId);
				intent.putExtra("ORDER_TYPE", 1);
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	protected void requestOnCreate() {

	}

}
