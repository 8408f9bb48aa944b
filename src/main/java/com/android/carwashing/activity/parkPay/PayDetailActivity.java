/*
 * Shows a parking charge whose fields arrive already formatted as strings in a PayinfoVo, and lets
 * the user pay it. getIntentData reads the FROM and PAY_INFO extras, and initViews copies the
 * fields into the views without computing anything. The pay button builds an InitOrderTask from
 * the car's plate and the payment type and runs it. When a result with request code 1027 and
 * RESULT_OK arrives, the user is sent to the parking record list and this screen closes.
 */
package com.android.carwashing.activity.parkPay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.netdata.bean.PayinfoVo;
import com.android.carwashing.task.InitOrderTask;
import com.fushi.lib.view.OnSingleClickListener;
import com.valterex.renwoxing.R;

public class PayDetailActivity extends BaseActivity {
    /**
     * These are the codes described for mPayType. The type itself is read from the FROM extra and
     * forwarded to InitOrderTask.
     */
    public static String SELF = "0"; // 给自己交费
    public static String FOR_OTHERS = "1"; // 给别人交费
    private FrameLayout mBack;
    private TextView mTitle;

    private TextView mTvMerchantName;
    private TextView mTvPlateNum;
    private TextView mTvInTime;
    private TextView mTvOutTime;
    private TextView mTvDayParkPrice;
    private TextView mTvNightParkTime;
    private TextView mTvNightParkPrice;
    private TextView mTvDuration;
    private TextView mTvTotalMoney;
    private String mPayType; // 交费类别：给自己交string.0，给别人交string.1

    private PayinfoVo mPayinfo;
    private Button mBtnPay;
    /**
     * Holds the most recent order task; each pay tap replaces it with a new one.
     */
    private InitOrderTask mInitOrderTask;

    @Override
    protected void getIntentData() {
        Intent intent = getIntent();
        // getStringExtra returns null when the caller set no FROM extra, and that null is passed
        // on to InitOrderTask unchanged.
        mPayType = intent.getStringExtra("FROM");
        mPayinfo = (PayinfoVo) intent
                .getSerializableExtra("PAY_INFO");
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        setContentView(R.layout.pay_detail);
        mBack = (FrameLayout) findViewById(R.id.titlebar_back);
        mTitle = (TextView) findViewById(R.id.titlebar_title);
        mTvMerchantName = (TextView) findViewById(R.id.tv_merchant_name);
        mTvPlateNum = (TextView) findViewById(R.id.tv_plate_num);
        mTvInTime = (TextView) findViewById(R.id.tv_admission_time);
        mTvOutTime = (TextView) findViewById(R.id.tv_departure_time);
        mTvDayParkPrice = (TextView) findViewById(R.id.tv_day_park_price);
        mTvNightParkTime = (TextView) findViewById(R.id.tv_night_park_time);
        mTvNightParkPrice = (TextView) findViewById(R.id.tv_night_park_price);
        mTvDuration = (TextView) findViewById(R.id.tv_duration);
        mTvTotalMoney = (TextView) findViewById(R.id.tv_total_money);
        mBtnPay = (Button) findViewById(R.id.btn_pay);
    }

    @Override
    protected void addListeners() {
        mBack.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                finish();
            }
        });

        mBtnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a PayinfoVo there is no plate to pay for, so the tap is ignored.
                if (mPayinfo != null) {
                    // 设置订单相关信息，进入付款界面
                    doInitOrderTask(mPayinfo.getCarnum());
                }
            }
        });
    }

    private void doInitOrderTask(String plateNums) {
        // Every tap builds a fresh task. The task is handed to addTask before execute runs it.
        mInitOrderTask = new InitOrderTask(mBaseActivity, plateNums, mPayType);

        addTask(mInitOrderTask);
        mInitOrderTask.execute();
    }

    @Override
    protected void initViews() {
        mTitle.setText("缴费详情");
        initDatasView();
    }

    @Override
    protected void requestOnCreate() {

    }

    /**
     * Unlike the other parking screens, no duration is computed here; every field is shown as the
     * PayinfoVo supplies it.
     */
    private void initDatasView() {
        if (mPayinfo != null) {
            setText(mTvMerchantName, mPayinfo.getParklotname()); // 停车场名称
            // 车牌号
            if (!isEmpty(mPayinfo.getCarnum())) {
                mTvPlateNum.setText("车辆  " + mPayinfo.getCarnum());
            } else {
                mTvPlateNum.setText("车辆  ");
            }

            setText(mTvInTime, mPayinfo.getEntertime()); // 入场时间
            setText(mTvOutTime, mPayinfo.getLeavetime()); // 离场时间
            setText(mTvDayParkPrice, mPayinfo.getPrice_day()); // 白天停车金额

            // 夜间停车
            if (!isEmpty(mPayinfo.getNight_time())) {
                mTvNightParkTime.setText("夜间停车 (" + mPayinfo.getNight_time() + ")");
            } else {
                mTvNightParkTime.setText("夜间停车");
            }

            setText(mTvNightParkPrice, mPayinfo.getPrice_night()); // 夜间停车金额
            setText(mTvDuration, mPayinfo.getTimetotal()); // 停车时长
            mTvTotalMoney.setText("¥ " + mPayinfo.getMoney());
        } else {
            // The placeholders keep the fixed texts: the plate prefix, the night-parking label and
            // the currency sign.
            mTvMerchantName.setText("");
            mTvPlateNum.setText("车辆  ");
            mTvInTime.setText("");
            mTvOutTime.setText("");
            mTvDayParkPrice.setText("");
            mTvNightParkTime.setText("夜间停车");
            mTvNightParkPrice.setText("");
            mTvDuration.setText("");
            mTvTotalMoney.setText("¥ ");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed payment leaves this screen open so the user can try again.
        if (requestCode == 1027 && resultCode == RESULT_OK) { // 交费成功，返回停车记录列表
            goActivity(ParkRecordListActivity.class);
            finish();
        }
    }
}
