/*
 * Shows a screen with a title, a back button that finishes it, and a button that opens
 * WeizDetailActivity. Both buttons use OnSingleClickListener, whose doOnClick holds the action.
 */
package com.android.carwashing.activity.more.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.carwashing.activity.base.BaseActivity;
import com.fushi.lib.view.OnSingleClickListener;
import com.valterex.renwoxing.R;

public class WeizSearchActivity extends BaseActivity {

	private FrameLayout mBack;
	private TextView mTitle;
	private Button mGotoDetail;

	@Override
	protected void getIntentData() {
	}

	@Override
	protected void findViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_weiz_search);
		mGotoDetail = (Button) findViewById(R.id.goto_wz_detail);
		mBack = (FrameLayout) findViewById(R.id.titlebar_back);
		mTitle = (TextView) findViewById(R.id.titlebar_title);
	}

	@Override
	protected void addListeners() {
		mBack.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				finish();
			}
		});

		mGotoDetail.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				// Uses a plain startActivity with no extras and no result, because the detail
				// screen sets its own title and rows.
				startActivity(new Intent(WeizSearchActivity.this,
						WeizDetailActivity.class));
			}
		});
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void requestOnCreate() {
		// The title is set in requestOnCreate, after findViews has bound mTitle.
		mTitle.setText("违章查询");
	}

}
