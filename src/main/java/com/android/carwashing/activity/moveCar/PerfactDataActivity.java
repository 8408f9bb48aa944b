/*
 * Collects the owner's phone and the car's plate, brand, series and colour, validates them, and
 * uploads them with action uploadInfo in one background request. Commit runs checkInput and starts
 * UploadInfoTask only when it passes. The task shows the loading dialog, posts the trimmed values
 * with the current user id, and passes the result to ResultHandler. On success it finishes the
 * activity returned by MyApplication.getPreviousActivity(), opens EnableSuccessActivity and
 * finishes itself, so this form does not stay on the back stack.
 */
package com.android.carwashing.activity.moveCar;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.carwashing.MyApplication;
import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.netdata.result.BaseResult;
import com.android.carwashing.utils.BaseAsyncTask;
import com.android.carwashing.utils.ResultHandler;
import com.fushi.lib.view.OnSingleClickListener;
import com.valterex.renwoxing.R;

import java.util.HashMap;

/**
 * 移车贴资料页面
 */
public class PerfactDataActivity extends BaseActivity implements View.OnClickListener {
    private FrameLayout mBack;
    private TextView mTitle;
    private EditText mEtPhone = null;
    private EditText mEtPlateNum;
    private EditText mEtBrand;
    private EditText mEtCarType;
    private EditText mEtColor;
    private Button mBtnCommit;

    private UploadInfoTask mUploadInfoTask;

    @Override
    protected void getIntentData() {

    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        setContentView(R.layout.perfact_data_layout);
        mBack = (FrameLayout) findViewById(R.id.titlebar_back);
        mTitle = (TextView) findViewById(R.id.titlebar_title);
        mEtPhone = (EditText) findViewById(R.id.et_phone);
        mEtPlateNum = (EditText) findViewById(R.id.et_plate_num);
        mEtBrand = (EditText) findViewById(R.id.et_brand);
        mEtCarType = (EditText) findViewById(R.id.et_car_type);
        mEtColor = (EditText) findViewById(R.id.et_color);
        mBtnCommit = (Button) findViewById(R.id.btn_commit);
    }

    @Override
    protected void addListeners() {
        mBack.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                finish();
            }
        });
        mBtnCommit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit:
                if (checkInput())
                    doUploadInfoTask();

                break;
        }
    }

    private void doUploadInfoTask() {
        // A new task is created for every submit because an AsyncTask instance can run only once;
        // mUploadInfoTask keeps the latest one.
        mUploadInfoTask = new UploadInfoTask(mBaseActivity);
        addTask(mUploadInfoTask);
        mUploadInfoTask.execute();
    }

    private class UploadInfoTask extends BaseAsyncTask<Void, Void, BaseResult> {

        /**
         * 构造函数，需要传递 context
         *
         * @param context context
         */
        public UploadInfoTask(Context context) {
            super(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mLoadingDialog.show();
        }

        @Override
        protected BaseResult doInBackground(Void... params) {
            HashMap<String, Object> mapParams = new HashMap<>();
            mapParams.put("action", "uploadInfo");
            mapParams.put("user_id", MyApplication.mUserInfo.getId());
            // Field values are read again here and trimmed, matching what checkInput validated.
            // user_id requires MyApplication.mUserInfo to be non-null.
            mapParams.put("phone", mEtPhone.getText().toString().trim());
            mapParams.put("car_num", mEtPlateNum.getText().toString().trim());
            mapParams.put("car_brand", mEtBrand.getText().toString().trim());
            mapParams.put("car_series", mEtCarType.getText().toString().trim());
            mapParams.put("car_color", mEtColor.getText().toString().trim());
            return accessor.execute("https://www.moveapi.example/carwashing/movecar", mapParams, BaseResult.class);
        }

        @Override
        protected void onPostExecute(BaseResult result) {
            super.onPostExecute(result);
            // The loading dialog is dismissed and stop() is called before the result is routed, so
            // the spinner closes on success and failure alike.
            mLoadingDialog.dismiss();
            stop();
            ResultHandler.Handle(mBaseActivity, result, new ResultHandler.OnHandleListener<BaseResult>() {

                @Override
                public void onSuccess(BaseResult result) {
                    // Order matters here: the previous activity is finished first, then the
                    // success screen is started, then this one finishes. getPreviousActivity()
                    // must return a non-null activity or this line throws.
                    MyApplication.getPreviousActivity().finish();
                    goActivity(EnableSuccessActivity.class);
                    finish();
                }

                @Override
                public void onNetError() {

                }

                @Override
                public void onError(int code, String message) {

                }
            });
        }
    }

    /**
     * Phone and plate are validated by the inherited checkPhoneInput and checkPlateNum; because of
     * &&, the plate check runs only when the phone passes. The other three fields are then checked
     * in order for blank trimmed text, and the first blank one gets focus and a toast. Returns
     * true only when all five pass. A failing phone or plate returns false with no message from
     * this method.
     */
    private boolean checkInput() {
        if (checkPhoneInput(mEtPhone) && checkPlateNum(mEtPlateNum)) {
            if ("".equals(mEtBrand.getText().toString().trim())) {
                mEtBrand.requestFocus();
                showToast("请填写品牌");
                return false;
            }
            if ("".equals(mEtCarType.getText().toString().trim())) {
                mEtCarType.requestFocus();
                showToast("请填写车系");
                return false;
            }
            if ("".equals(mEtColor.getText().toString().trim())) {
                mEtColor.requestFocus();
                showToast("请填写颜色");
                return false;
            }
            return true;
        } else
            return false;
    }

    @Override
    protected void initViews() {
        mTitle.setText("完善资料");
    }

    @Override
    protected void requestOnCreate() {

    }
}
