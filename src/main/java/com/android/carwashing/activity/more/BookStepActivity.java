/*
 * A two-step booking screen: the user first dials the merchant, and once a call to that merchant's
 * number is detected the order button is enabled. Tapping it opens a payment dialog preloaded with
 * an order, and a successful payment fills booking fields into the shared data object and hands it
 * to the pay-done screen. getIntentData registers two broadcast receivers that onDestroy
 * unregisters. Payment results from the dialog and from the WeChat-pay broadcast both reach one
 * listener, so either path ends in onSuccess.
 */
package com.android.carwashing.activity.more;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.carwashing.MyApplication;
import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.netdata.bean.CouponNewVo;
import com.android.carwashing.netdata.param.OrderParam;
import com.android.carwashing.netdata.result.ChargeResult;
import com.android.carwashing.utils.CommonUtils;
import com.android.carwashing.utils.PayReceivedListener;
import com.android.carwashing.utils.WxPayReceiver;
import com.android.carwashing.views.PayDialog;
import com.valterex.renwoxing.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BookStepActivity extends BaseActivity {

    private TextView mCall = null;
    private TextView mBook = null;
    private ImageView mLeave = null;
    private PhoneCallReceiver mPhoneCallReceiver = null;
    /**
     * Read from the launching intent. The merchant number, money and service name come from it,
     * and onSuccess writes the booking fields into it before passing it on.
     */
    private CarWashPayDoneActivity.Data mData;
    private WxPayReceiver mWxPayReceiver;
    private PayDialog mPayDialog;

    @Override
    protected void getIntentData() {
        mPhoneCallReceiver = new PhoneCallReceiver();
        mData = (CarWashPayDoneActivity.Data) this.getIntent().getSerializableExtra("EXTRA_OBJECT");

        // Listening for the outgoing-call broadcast lets the screen notice that the user really
        // called the merchant; PhoneCallReceiver does the matching.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.NEW_OUTGOING_CALL");
        registerReceiver(mPhoneCallReceiver, intentFilter);

        // WeChat payment results arrive as a broadcast with this action and are routed to the same
        // listener the dialog uses.
        mWxPayReceiver = new WxPayReceiver(mPayReceivedListener);
        IntentFilter mIntentFilter = new IntentFilter("WXPayEntryActivity");
        registerReceiver(mWxPayReceiver, mIntentFilter);
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        setContentView(R.layout.bookstep_layout);

        mCall = (TextView) findViewById(R.id.call);
        mBook = (TextView) findViewById(R.id.book);
        mLeave = (ImageView) findViewById(R.id.leave);

        mPayDialog = new PayDialog(mBaseActivity, 16);
    }

    /**
     * State 0 enables only calling; state 1 marks calling as done and enables ordering. Any other
     * value leaves the views unchanged.
     */
    private void setState(int state) {
        switch (state) {
            case 0:
                mCall.setText("电话咨询");
                mBook.setText("预约下单");
                mCall.setEnabled(true);
                mBook.setEnabled(false);

                mCall.setBackgroundResource(R.drawable.icon_redpoint);
                mBook.setBackgroundResource(R.drawable.icon_graypoint);
                break;
            case 1:
                mCall.setText("完成咨询");
                mBook.setText("预约下单");
                mCall.setEnabled(false);
                mBook.setEnabled(true);

                mCall.setBackgroundResource(R.drawable.icon_lightgreenpoint);
                mBook.setBackgroundResource(R.drawable.icon_redpoint);
                break;
        }
    }

    @Override
    protected void addListeners() {
        mPayDialog.setOnPayListener(mPayReceivedListener);

        mLeave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mCall.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no merchant number nothing happens, so this step can't move the screen to
                // state 1.
                if (mData.merchantTel != null) {
                    Intent i = new Intent("android.intent.action.DIAL");
                    i.setData(Uri.parse("tel:" + mData.merchantTel));
                    // Coming back from the dialer triggers onActivityResult, where the
                    // manufacturer branch re-checks the dialed number whatever the request code.
                    startActivityForResult(i, 1008);
                }
            }
        });
        mBook.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showToast("预约下单");
                // A null field in mData or missing user info raises NullPointerException here; the
                // dialog is then dismissed and an error toast shown instead of leaving a
                // half-filled order.
                try {
                    mPayDialog.show();
                    mPayDialog.setMoney(CommonUtils.String2Double("" + mData.money))
                            .setContent(mData.serviceName);
                    OrderParam orderParam = new OrderParam();
                    orderParam.setAction("order");
                    orderParam.setUser_id(MyApplication.mUserInfo.getId());
                    orderParam.setMerchant_id(mData.merhantId);
                    orderParam.setDetail(mData.serviceName);
                    orderParam.setMoney(CommonUtils.String2Double("" + mData.money));
                    mPayDialog.setOrderParam(orderParam);
                } catch (NullPointerException e) {
                    mPayDialog.dismiss();
                    showToast("订单信息获取失败");
                }
            }
        });
    }

    @Override
    protected void initViews() {
        // The screen always opens in state 0, with ordering disabled until a call is detected.
        setState(0);
    }

    @Override
    protected void requestOnCreate() {
    }

    @Override
    protected void onDestroy() {
        // Both receivers registered in getIntentData are removed here; skipping either would leak
        // this activity through the registration.
        unregisterReceiver(mPhoneCallReceiver);
        unregisterReceiver(mWxPayReceiver);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The coupon chosen on another screen is handed to the still-open payment dialog.
        if (requestCode == 1025 && resultCode == RESULT_OK && data != null) {
            mPayDialog.showSelectCouponInfo((CouponNewVo) data.getSerializableExtra("COUPON"));
        }
        // For this manufacturer the last outgoing number is compared when control returns, as a
        // second way to reach state 1 besides the broadcast.
        if (Build.MANUFACTURER.equalsIgnoreCase("meizu")) {
            String lastNumber = CommonUtils.getLastOutCallNumber(mBaseActivity);
            if (!TextUtils.isEmpty(lastNumber) && mData.merchantTel.equals(lastNumber)) {
                setState(1);
            }
        }
    }

    public class PhoneCallReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // For NEW_OUTGOING_CALL, getResultData holds the number being dialed. The match uses
            // equals, so the same number written with spaces or a country prefix would not count.
            if (mData.merchantTel != null && mData.merchantTel.equals(getResultData())) {
                setState(1);
            }
        }
    }

    PayReceivedListener mPayReceivedListener = new PayReceivedListener.SimplePayReceivedListener() {
        // Remembers the order from onOrderSuccess, so that a later onSuccess with a null result,
        // as from WeChat, still has the order ids.
        private ChargeResult mOrder;

        @Override
        public void onOrderSuccess(ChargeResult result) {
            mOrder = result;
        }

        @Override
        public void onSuccess(ChargeResult chargeResult) {
            if (chargeResult == null) {// 微信支付的结果不带订单
                chargeResult = mOrder;
            }
            mData.bookDate = new SimpleDateFormat("yyyy-MM-dd").format(mPayDialog.getOrderDate());
            mData.dealTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            int type = mPayDialog.getPayType();
            // Type 0 gives the balance label, 1 the Alipay label, and any other value, e.g. 2, the
            // WeChat label.
            mData.payWay = type == 0 ? "余额" : type == 1 ? "支付宝" : "微信";
            mData.type = 2;

            mData.orderNoForCancel = chargeResult.getOrder_id();
            mData.orderNo = chargeResult.getOut_trade_no();
            Intent intent = new Intent(mBaseActivity, CarWashPayDoneActivity.class);
            intent.putExtra("EXTRA_OBJECT", mData);
            startActivity(intent);

            // Finishing here means pressing back on the pay-done screen doesn't return to this
            // booking step.
            finish();
        }
    };
}
