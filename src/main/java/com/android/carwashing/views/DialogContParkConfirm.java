/*
 * Centred dialog that asks about a parking booking in one of two modes set by setType, and sends
 * the answer through an async task registered with the owning activity. The order id, merchant id
 * and type are set before the user answers. A button press dismisses the dialog, picks a status
 * and runs CannotParkTask. That task shows the activity's loading dialog, sends the request and,
 * on success, shows a toast and in one case opens the evaluation screen.
 */
package com.android.carwashing.views;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.android.carwashing.MyApplication;
import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.activity.more.my.EvaluateActivity;
import com.android.carwashing.netdata.result.BaseResult;
import com.android.carwashing.utils.BaseAsyncTask;
import com.android.carwashing.utils.CommonUtils;
import com.android.carwashing.utils.ResultHandler;
import com.valterex.renwoxing.R;

import java.util.HashMap;

public class DialogContParkConfirm extends Dialog {
    /**
     * Mode strings for setType; the button listeners compare mType against them.
     */
    public static final String CONT_PARK_CONFIRM = "CONT_PARK_CONFIRM";
    public static final String ASK_PARK_STATUS = "ASK_PARK_STATUS";

    private TextView mTvContent;
    private Button mCancle;
    private Button mConfirm = null;
    private BaseActivity mBaseActivity;
    private String mMerchantId;
    private String mOrderId;
    private String mType;
    /**
     * Values sent as the request's "type" parameter.
     */
    private int HAS_PARK = 1;
    private int NO_PARK = 2;
    private CannotParkTask mCannotParkTask;

    public DialogContParkConfirm(BaseActivity activity) {
        super(activity, R.style.dim_dialog);
        this.mBaseActivity = activity;
        initViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void initViews() {
        this.setContentView(R.layout.dialog_cont_park_confirm);
        this.setCanceledOnTouchOutside(false);
        final Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.dimAmount = (float) 0.5;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        mTvContent = (TextView) this.findViewById(R.id.tv_content);
        mCancle = (Button) this.findViewById(R.id.btn_cancle);
        mConfirm = (Button) this.findViewById(R.id.btn_confirm);
        this.addListeners();
    }

    /**
     * Sets the message, the button labels and whether touching outside closes the dialog. Any type
     * other than CONT_PARK_CONFIRM gets the question text with "是"/"否" buttons and can be closed
     * by touching outside.
     */
    public void setType(String type) {
        mType = type;
        if (CONT_PARK_CONFIRM.equals(type)) {
            mTvContent.setText("      尊敬的任我行用户您好，任我行停车员反应您无法如约到达停车场，请问您确定吗？");
            mCancle.setText("取消");
            mConfirm.setText("确定");
            this.setCanceledOnTouchOutside(false);
        } else {
            mTvContent.setText("      尊敬的任我行用户您好，您已超出预定时间15分钟，请问您停下车了吗？");
            mCancle.setText("否");
            mConfirm.setText("是");
            this.setCanceledOnTouchOutside(true);
        }
    }

    public void setmOrderId(String orderId) {
        mOrderId = orderId;
    }

    public void setmMerchantId(String merchantId) {
        mMerchantId = merchantId;
    }

    private void addListeners() {
        mCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dismiss();
                // In CONT_PARK_CONFIRM mode, cancel only dismisses; NO_PARK is sent only when
                // mType equals ASK_PARK_STATUS exactly.
                if (ASK_PARK_STATUS.equals(mType)) {
                    doCannotParkTask(NO_PARK);
                }
            }
        });
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Confirm sends NO_PARK in CONT_PARK_CONFIRM mode and HAS_PARK for any other
                // mType, including null.
                if (CONT_PARK_CONFIRM.equals(mType)) {
                    doCannotParkTask(NO_PARK);
                } else {
                    doCannotParkTask(HAS_PARK);
                }
            }
        });
    }

    private void doCannotParkTask(int status) {
        // Each press creates a new task, which is handed to the activity through addTask before it
        // runs.
        mCannotParkTask = new CannotParkTask(mBaseActivity, status);
        mBaseActivity.addTask(mCannotParkTask);
        mCannotParkTask.execute();
    }

    private class CannotParkTask extends BaseAsyncTask<Void, Void, BaseResult> {

        private int parkStatus;

        public CannotParkTask(Context context, int status) {
            super(context);
            parkStatus = status;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((BaseActivity) mBaseActivity).mLoadingDialog.show();
        }

        @Override
        protected BaseResult doInBackground(Void... params) {
            // Request parameters: the fixed action, the logged-in user's id, the order id set by
            // setmOrderId, and the chosen status.
            HashMap<String, Object> mapParams = new HashMap<String, Object>();
            mapParams.put("action", "cannotPark");
            mapParams.put("user_id", MyApplication.mUserInfo.getId());
            mapParams.put("order_id", mOrderId);
            mapParams.put("type", parkStatus);

            // Sends the map through the inherited accessor and parses the response into a
            // BaseResult on the background thread.
            return accessor.execute("http://api.carwash.example/carwashing/order", mapParams, BaseResult.class);
        }

        @Override
        protected void onPostExecute(BaseResult baseResult) {
            super.onPostExecute(baseResult);

            // The loading dialog closes before the result is handled, so it also goes away on
            // errors and network failures, where nothing else happens.
            stop();
            ((BaseActivity) mBaseActivity).mLoadingDialog.dismiss();
            ResultHandler.Handle(mBaseActivity, baseResult, new ResultHandler.OnHandleListener<BaseResult>() {
                @Override
                public void onSuccess(BaseResult result) {
                    mBaseActivity.showToast("设置成功");
                    // Only the "否" answer in ASK_PARK_STATUS mode (NO_PARK) leads on to
                    // evaluation. Both ids are passed as longs converted by
                    // CommonUtils.String2Long.
                    if (ASK_PARK_STATUS.equals(mType) && parkStatus == NO_PARK) {
                        Intent intent = new Intent(mBaseActivity, EvaluateActivity.class);
                        intent.putExtra("MERCHANT_ID", CommonUtils.String2Long(mMerchantId));
                        intent.putExtra("ORDER_ID", CommonUtils.String2Long(mOrderId));
                        mBaseActivity.startActivity(intent);
                    }
                    dismiss();
                }

                @Override
                public void onError(int status, String errorMessage) {

                }

                @Override
                public void onNetError() {

                }
            });
        }
    }
}
