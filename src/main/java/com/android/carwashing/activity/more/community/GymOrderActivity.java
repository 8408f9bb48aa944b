/*
 * Lists each merchant's courts as one text row per court, saying whether the court can be
 * reserved. requestOnCreate sends a single GET, and the callback rebuilds the mFields container
 * from the returned array. A null result or null data leaves the existing rows untouched.
 */
package com.android.carwashing.activity.more.community;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.netdata.bean.HttpResult;
import com.android.carwashing.netdata.bean.MerchantCourtInfo;
import com.android.carwashing.utils.HttpHelper;
import com.valterex.renwoxing.R;

/**
 * 场馆预约: 列出各场馆的场地及是否可预约.
 */
public class GymOrderActivity extends BaseActivity {

	private LinearLayout mFields;

	@Override
	protected void getIntentData() {
	}

	@Override
	protected void findViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_gym_order);
		mFields = (LinearLayout) findViewById(R.id.ll_fields);
	}

	@Override
	protected void addListeners() {
		findViewById(R.id.titlebar_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initViews() {
		((TextView) findViewById(R.id.titlebar_title)).setText(getString(R.string.gym_order));
	}

	@Override
	protected void requestOnCreate() {
		// Only page 1, with pageSize 50, is requested; no further pages are fetched.
		HttpHelper.sendGetRequest("http://carwash.example/carwashing/api/getAllMerchentCourts?page=1&pageSize=50",
				MerchantCourtInfo[].class, new HttpHelper.HttpGetRequestCallback<MerchantCourtInfo[]>() {
					@Override
					public void onFinished(HttpResult<MerchantCourtInfo[]> result) {
						if (result == null || result.data == null) {
							return;
						}
						// Clearing first keeps a repeated callback from duplicating rows.
						mFields.removeAllViews();
						for (MerchantCourtInfo court : result.data) {
							// Inflating against mFields without attaching gives the row layout
							// params from that parent before addView adds it.
							TextView row = (TextView) getLayoutInflater().inflate(
									android.R.layout.simple_list_item_1, mFields, false);
							row.setText(court.merchantName + "  " + court.name
									+ (court.allowReserve ? "  可预约" : "  暂不可预约"));
							// Rows for courts that cannot be reserved are disabled, matching their
							// text.
							row.setEnabled(court.allowReserve);
							mFields.addView(row);
						}
					}
				});
	}
}
