/*
 * Shows a centered, dimmed order-voucher dialog with an order's car number, booking address and
 * booking time. The constructor builds the layout and looks up the three text views at once, so
 * setDatas can fill them right after construction without waiting for onCreate. Each field is
 * written as its label plus the value, or the label alone when the value is empty.
 */
package com.android.carwashing.views;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.netdata.bean.OrderBean;
import com.valterex.renwoxing.R;

/**
 * 订单凭证Dialog
 */
public class OrderVoucherDialog extends Dialog {

    private BaseActivity mBaseActivity;
    private TextView mTvCarNum;//车牌号
    private TextView mTvOrderState;//预约地点
    private TextView mTvOrderTime;//预约时间

    public OrderVoucherDialog(BaseActivity context) {
        super(context, R.style.dim_dialog);
        mBaseActivity = context;
        // Runs in the constructor rather than onCreate so the TextViews exist before a caller
        // invokes setDatas.
        initViews();
    }


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void initViews() {

        setContentView(R.layout.dialog_order_voucher);
        setCanceledOnTouchOutside(true);

        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // 0.5 dims the activity behind the dialog to half strength.
        params.dimAmount = 0.5f;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);

        mTvCarNum = (TextView) findViewById(R.id.tv_car_num);
        mTvOrderState = (TextView) findViewById(R.id.tv_order_state);
        mTvOrderTime = (TextView) findViewById(R.id.tv_order_time);
    }


    /**
     * 设置订单数据
     */
    public void setDatas(OrderBean order) {
        // Each field is tested with the activity's isEmpty; an empty value still resets the label,
        // so a reused dialog never keeps text from an earlier order.
        if (!mBaseActivity.isEmpty(order.getCar_num())) {
            mTvCarNum.setText("车牌号：" + order.getCar_num());
        } else {
            mTvCarNum.setText("车牌号：");
        }
        // order.getMerchant() is dereferenced directly, so the order passed in must carry a
        // merchant.
        if (!mBaseActivity.isEmpty(order.getMerchant().getAddress())) {
            mTvOrderState.setText("预约地点：" + order.getMerchant().getAddress());
        } else {
            mTvOrderState.setText("预约地点：");
        }
        if (!mBaseActivity.isEmpty(order.getOrder_time())) {
            mTvOrderTime.setText("预约时间：" + order.getOrder_time());
        } else {
            mTvOrderTime.setText("预约时间：");
        }
    }


}
