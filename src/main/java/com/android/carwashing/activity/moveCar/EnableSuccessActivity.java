/*
 * Shows the screen that PerfactDataActivity opens after a successful data upload, with one button
 * leading to the delivery address form. The title-bar back control finishes this screen.
 */
package com.android.carwashing.activity.moveCar;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.carwashing.activity.base.BaseActivity;
import com.fushi.lib.view.OnSingleClickListener;
import com.valterex.renwoxing.R;

/**
 * 移车贴启用成功页面
 */
public class EnableSuccessActivity extends BaseActivity implements View.OnClickListener {
    private FrameLayout mBack;
    private TextView mTitle;
    private Button mBtnSetAddress;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void getIntentData() {

    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        setContentView(R.layout.enable_success_layout);
        mBack = (FrameLayout) findViewById(R.id.titlebar_back);
        mTitle = (TextView) findViewById(R.id.titlebar_title);
        mBtnSetAddress = (Button) findViewById(R.id.btn);
    }

    @Override
    protected void addListeners() {
        mBack.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                finish();
            }
        });
        mBtnSetAddress.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn:
                // goActivity is called without finish(), so this screen remains on the back stack
                // beneath the address form and reappears when that form is closed.
                goActivity(DeliveryAddressActivity.class);
                break;
        }
    }

    @Override
    protected void initViews() {
        mTitle.setText("启用成功");
    }

    @Override
    protected void requestOnCreate() {

    }
}
