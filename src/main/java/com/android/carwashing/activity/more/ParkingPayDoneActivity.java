/*
 * Shows the details of a booking passed in as a CarWashPayDoneActivity.Data and lets the user
 * close the screen or cancel the booking. Cancelling asks for confirmation and sends a
 * CancelOrderTask. On success it returns the POSITION the screen was started with, as RESULT_OK,
 * and finishes.
 */
package com.android.carwashing.activity.more;

import android.content.Intent;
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

public class ParkingPayDoneActivity extends BaseActivity {
    private TextView mInfo;
    private Button mComplete;
    private CarWashPayDoneActivity.Data mData;
    /**
     * Index passed by the caller, 0 by default, and handed back in the result after a successful
     * cancel.
     */
    private int POSITION;
    private TextView mCancelOrder;
    private ConfirmDialog mDialog = null;
    @Override
    protected void getIntentData() {
        Intent intent = getIntent();
        POSITION = intent.getIntExtra("POSITION", 0);
        mData = (CarWashPayDoneActivity.Data) intent.getSerializableExtra("EXTRA_OBJECT");
    }

    @Override
    protected void requestOnCreate() {
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        setContentView(R.layout.parkingpaydone_layout);
        mInfo = (TextView) findViewById(R.id.tv_info);
        mComplete = (Button) findViewById(R.id.titlebar_complete);
        mCancelOrder = (TextView) findViewById(R.id.tv_cancel);
    }

    @Override
    protected void initViews() {
        try {
            // Builds the merchant name, a full-width space, the second space-separated part of
            // bookDate (so "day 10:30" gives "10:30"), then the order number on a new line.
            // Missing data or a bookDate without a space throws and leaves the text empty.
            StringBuilder sb = new StringBuilder(mData.getMerchantName());
            sb.append("　");
            sb.append(mData.bookDate.split(" ")[1]);
            sb.append("\n");
            sb.append("预约号:");
            sb.append(mData.orderNo);
            mInfo.setText(sb.toString());
        } catch (NullPointerException | IndexOutOfBoundsException e) {
        }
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
                // The dialog is built once and reused, while its button listener is set again on
                // every click, replacing the previous one.
                if (mDialog == null) {
                    mDialog = new ConfirmDialog(mBaseActivity, "取消预约?");
                }
                mDialog.show();
                mDialog.setOnButtonClickListener(new ConfirmDialog.OnButtonClickListener() {
                    @Override
                    public void onConfirm() {
                        CancelOrderParam param = new CancelOrderParam();
                        param.setAction("cancelOrder");
                        // The request uses the logged-in user's id and the order's cancel id, not
                        // the order number shown on screen.
                        param.setUser_id(String.valueOf(MyApplication.mUserInfo.getId()));
                        param.setOrder_id(mData.orderNoForCancel);
                        addTask(new CancelOrderTask(mBaseActivity).setCallBackListener(new ResultHandler.OnHandleListener<BaseResult>() {

                            @Override
                            public void onSuccess(BaseResult result) {
                                showToast("取消成功");
                                mDialog.dismiss();
                                Intent intent = new Intent();
                                intent.putExtra("POSITION", POSITION);
                                setResult(RESULT_OK, intent);
                                finish();
                            }

                            // Errors and network failures do nothing here, so the dialog stays
                            // open.
                            @Override
                            public void onError(int errCode, String errStr) {
                            }

                            @Override
                            public void onNetError() {
                            }
                        }).execute(param));
                    }

                    @Override
                    public void onCancel() {
                        mDialog.dismiss();
                    }
                });
            }
        });
    }
}
