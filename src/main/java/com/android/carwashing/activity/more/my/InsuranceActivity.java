/*
 * Shows the car-insurance entry screen for the car passed in the CARINFO extra. Tapping the cover
 * view passes that same car to the insurance settings screen and closes this one, and the back
 * control simply closes it.
 */
package com.android.carwashing.activity.more.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.netdata.bean.CarBean;
import com.valterex.renwoxing.R;

/**
 * 车辆保险
 */
public class InsuranceActivity extends BaseActivity {
	
	private FrameLayout back;
	private TextView tv_title;
	private TextView insurance;
	private RelativeLayout content;
	private CarBean carBean;

	@Override
	protected void getIntentData() {
		// May be null when the launcher passed no car; it is forwarded unchanged.
		carBean =(CarBean) getIntent().getSerializableExtra("CARINFO");
	}

	@Override
	protected void findViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_carinsurance);
		back = (FrameLayout) findViewById(R.id.titlebar_back);
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		insurance = (TextView)findViewById(R.id.cover);
		content=(RelativeLayout)findViewById(R.id.content);
	}

	@Override
	protected void addListeners() {
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		insurance.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(InsuranceActivity.this,
						InsuranceSettingActivity.class).putExtra("CARINFO",
						carBean));
				// Finishing right after starting the settings screen drops this screen from the
				// back stack, so back from settings skips it.
				finish();
			}
		});
	}

	@Override
	protected void initViews() {
		tv_title.setText("车辆保险");
	}

	@Override
	protected void requestOnCreate() {
		
	}

}
