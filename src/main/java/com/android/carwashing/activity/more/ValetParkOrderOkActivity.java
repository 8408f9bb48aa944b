/*
 * Shows the confirmation of a valet parking booking from a CarWashPayDoneActivity.Data object
 * passed in the intent, and lets the user close the page or cancel the booking. getIntentData must
 * store that object before initViews reads it. Cancelling goes through a confirm dialog whose
 * confirm button sends a cancel request and closes the page on success. Nothing is fetched from
 * the network when the page opens.
 */
package com.android.carwashing.activity.more;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.carwashing.MyApplication;
import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.netdata.param.CancelOrderParam;
import com.android.carwashing.netdata.result.BaseResult;
import com.android.carwashing.task.CancelOrderTask;
import com.android.carwashing.utils.ResultHandler;
import com.android.carwashing.views.ConfirmDialog;
import com.valterex.renwoxing.R;

public class ValetParkOrderOkActivity extends BaseActivity {
    private TextView mTvMerchantName;
    private TextView mTvOrderTime;
    private TextView mTvOrderNum;
    private TextView mCancelOrder;

    /**
     * Booking details read from EXTRA_OBJECT; initViews uses them without a null test, so the
     * launching intent must supply them.
     */
    private CarWashPayDoneActivity.Data mData;

    private Button mComplete;
    /**
     * Created on the first cancel click and reused on later ones.
     */
    private ConfirmDialog mDialog = null;

    @Override
    protected void getIntentData() {
        mData = (CarWashPayDoneActivity.Data) this.getIntent().getSerializableExtra("EXTRA_OBJECT");
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        this.setContentView(R.layout.valet_park_ok_layout);
        mComplete = (Button) this.findViewById(R.id.titlebar_complete);
        mCancelOrder = (TextView) this.findViewById(R.id.tv_cancel);
        mTvMerchantName = (TextView) this.findViewById(R.id.tv_merchant_name);
        mTvOrderTime = (TextView) this.findViewById(R.id.tv_order_time);
        mTvOrderNum = (TextView) this.findViewById(R.id.tv_order_num);
    }

    @Override
    protected void initViews() {
        setText(mTvMerchantName, mData.getMerchantName());
        setText(mTvOrderTime, mData.getBookDate());
        // The displayed number is getOrderNo with a "预约号：" label, while the cancel request uses
        // orderNoForCancel instead.
        mTvOrderNum.setText("预约号：" + mData.getOrderNo());
    }

    @Override
    protected void addListeners() {
        mComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mCancelOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog == null) {
                    mDialog = new ConfirmDialog(mBaseActivity, "取消预约?");
                }
                mDialog.show();

                // Each cancel click installs a fresh listener on the shared dialog, and it reads
                // mData when confirm is pressed.
                mDialog.setOnButtonClickListener(new ConfirmDialog.OnButtonClickListener() {

                    @Override
                    public void onConfirm() {
                        CancelOrderParam param = new CancelOrderParam();
                        param.setAction("cancelOrder");
                        param.setUser_id(String.valueOf(MyApplication.mUserInfo.getId()));
                        // The order is identified by orderNoForCancel, a separate field from the
                        // number shown on screen.
                        param.setOrder_id(mData.orderNoForCancel);

                        CancelOrderTask task = new CancelOrderTask(mBaseActivity);
                        task.setCallBackListener(new ResultHandler.OnHandleListener<BaseResult>() {
                            @Override
                            public void onNetError() {

                            }
                            @Override
                            public void onError(int code, String message) {
                            }
                            @Override
                            public void onSuccess(BaseResult result) {
                                // On success the dialog is dismissed before finish so no window
                                // stays attached to the closing activity; error and
                                // network-failure replies do nothing here.
                                showToast("取消成功");
                                mDialog.dismiss();
                                finish();
                            }
                        });

                        addTask(task.execute(param));
                    }

                    @Override
                    public void onCancel() {
                        mDialog.dismiss();
                    }
                });
            }
        });
    }

    @Override
    protected void requestOnCreate() {

    }
}
