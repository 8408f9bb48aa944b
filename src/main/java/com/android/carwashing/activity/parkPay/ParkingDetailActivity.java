/*
 * Shows one parking charge passed in as a PayInfo and lets the user pay it. getIntentData reads
 * the PAY_INFO extra, findViews binds the widgets, and initViews fills them, working out the
 * parked time from the entry timestamp up to the current clock. The pay button opens
 * PayAllTypesActivity for the car's plate under request code 1027. A successful result for that
 * code sends the user to the parking record list and closes this screen.
 */
package com.android.carwashing.activity.parkPay;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.carwashing.activity.PayAllTypesActivity;
import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.netdata.bean.PayInfo;
import com.android.carwashing.utils.CommonUtils;
import com.fushi.lib.view.OnSingleClickListener;
import com.valterex.renwoxing.R;

public class ParkingDetailActivity extends BaseActivity {
    private static final String TAG = "ParkingDetailActivity";
    public static String SELF = "0"; // 给自己交费
    public static String FOR_OTHERS = "1"; // 给别人交费
    private FrameLayout mBack;
    private TextView mTitle;

    private TextView mTvMerchantName;
    private TextView mTvPlateNum;
    private TextView mTvInTime;
    private TextView mTvTotalTime;
    private TextView mTvMoney;
    private String mPayType; // 交费类别：给自己交string.0，给别人交string.1

    private PayInfo mPayinfo;
    private Button mBtnPay;

    @Override
    protected void getIntentData() {
        // PAY_INFO may be absent. A null mPayinfo is not rejected here; initDatasView and the pay
        // button each check for it instead.
        Intent intent = getIntent();
        mPayType = intent.getStringExtra("FROM");
        mPayinfo = (PayInfo) intent
                .getSerializableExtra("PAY_INFO");
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        setContentView(R.layout.layout_parking_detail);
        mBack = (FrameLayout) findViewById(R.id.titlebar_back);
        mTitle = (TextView) findViewById(R.id.titlebar_title);
        mTvMerchantName = (TextView) findViewById(R.id.merName);
        mTvPlateNum = (TextView) findViewById(R.id.carNum);
        mTvInTime = (TextView) findViewById(R.id.intime);
        mTvTotalTime = (TextView) findViewById(R.id.totalTime);
        mTvMoney = (TextView) findViewById(R.id.tv_totalmoney);
        mBtnPay = (Button) findViewById(R.id.pay);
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
                // Without a PayInfo there is no plate to pay for, so the tap does nothing.
                if (mPayinfo != null) {
                    // 设置订单相关信息，进入付款界面
                    doInitOrderTask(mPayinfo.carNumber);
                }
            }
        });
    }

    /**
     * Opens the payment picker with FROM set to 7 and the plate under car_licence. 1027 is the
     * same request code that onActivityResult checks for a successful payment.
     */
    private void doInitOrderTask(String plateNums) {
        Log.i(TAG, ">>>" + plateNums);
        Intent intent = new Intent(mBaseActivity, PayAllTypesActivity.class);
        intent.putExtra("FROM", 7);
        intent.putExtra("car_licence", plateNums);
        mBaseActivity.startActivityForResult(intent, 1027);
    }

    @Override
    protected void initViews() {
        // Needs findViews to have bound mTitle and the detail views first, because initDatasView
        // writes to all of them.
        mTitle.setText("缴费详情");
        initDatasView();
    }

    @Override
    protected void requestOnCreate() {

    }

    /**
     * Fills every field from mPayinfo. With no PayInfo it writes placeholders that keep the fixed
     * prefixes, so the plate reads 车辆 and the amount reads ￥0.0.
     */
    private void initDatasView() {
        if (mPayinfo != null) {
            setText(mTvMerchantName, mPayinfo.merchantName); // 停车场名称
            // 车牌号
            if (!isEmpty(mPayinfo.carNumber)) {
                mTvPlateNum.setText("车辆  " + mPayinfo.carNumber);
            } else {
                mTvPlateNum.setText("车辆  ");
            }

            // 入场时间
            setText(mTvInTime, CommonUtils.getTimeLongToStr(mPayinfo.inTime, mBaseActivity)+"　"+ CommonUtils.getTimeLong2String(mPayinfo.inTime,mBaseActivity));

            // 取当前时间作为发车时间，计算停车时长
            long minTime = mPayinfo.inTime;
            // The current clock is used as the exit time. The shown duration is therefore fixed
            // when the screen is filled and does not tick afterwards.
            long maxTime = System.currentTimeMillis();
            long duration = maxTime - minTime;
            getTotalTime(duration, mTvTotalTime);

            // 停车金额
            setText(mTvMoney, "￥" + mPayinfo.fee);
        } else {
            mTvMerchantName.setText("");
            mTvPlateNum.setText("车辆  ");
            mTvTotalTime.setText("");
            mTvInTime.setText("");
            mTvMoney.setText("￥" + 0.0);
        }
    }

    /**
     * Splits milliseconds into whole hours and the leftover whole minutes, dropping seconds. For
     * example, 9,000,000 ms gives 2 hours, leaving 1,800,000 ms, which is 30 minutes, shown as
     * 停车时长:2小时30分钟. Integer division truncates toward zero, so an entry time later than the device
     * clock, such as -90,000 ms, shows 0 hours and -1 minutes.
     */
    private void getTotalTime(long duration, TextView tv_total) {
        int hour = (int) (duration / (60 * 60 * 1000));
        // Casting hour to long before multiplying keeps hour*3,600,000 in long arithmetic, so it
        // cannot wrap as an int product would from about 597 hours upward.
        int minute = (int) ((duration - (long) hour * 60 * 60 * 1000) / (60 * 1000));

        tv_total.setText("停车时长:" + hour + "小时" + minute + "分钟");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return for request 1027 leaves the screen. A cancelled payment keeps
        // the detail open.
        if (requestCode == 1027 && resultCode == RESULT_OK) { // 交费成功，返回停车记录列表
            goActivity(ParkRecordListActivity.class);
            finish();
        }
    }
}
