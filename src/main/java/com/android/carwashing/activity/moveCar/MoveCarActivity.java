/*
 * Displays the move-car sticker instruction screen and forwards the user to the data form.
 * findViews binds the title bar and the single button, addListeners wires back to finish() and the
 * button to onClick, and initViews sets the title text.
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
 * 移车贴说明页面
 */
public class MoveCarActivity extends BaseActivity implements View.OnClickListener {
    private FrameLayout mBack;
    private TextView mTitle;
    private Button mImprove;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void getIntentData() {

    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        setContentView(R.layout.move_car_layout);
        mBack = (FrameLayout) findViewById(R.id.titlebar_back);
        mTitle = (TextView) findViewById(R.id.titlebar_title);
        mImprove = (Button) findViewById(R.id.move_car_improve);
    }

    @Override
    protected void addListeners() {
        mBack.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                finish();
            }
        });
        mImprove.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.move_car_improve:
                // This screen is not finished here; PerfactDataActivity calls finish() on
                // MyApplication.getPreviousActivity() once its upload succeeds.
                goActivity(PerfactDataActivity.class);
                break;
        }
    }

    @Override
    protected void initViews() {
        mTitle.setText("移车贴使用说明");
    }

    @Override
    protected void requestOnCreate() {

    }
}
