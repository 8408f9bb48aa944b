/*
 * Collects a delivery address (recipient name, province/city/district, street address and phone)
 * and uploads it in one background request. The province field opens a picker dialog rather than
 * being typed into. The commit button runs checkInput, and only when every field is non-blank does
 * it start UploadAddressTask. That task shows the loading dialog, sends the trimmed field values
 * with action uploadAddress and the current user id, then hands the result to ResultHandler, which
 * shows the success dialog on success. The activity itself stays open after a successful upload.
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
import com.android.carwashing.views.DialogEnableSuccess;
import com.android.carwashing.views.DialogProvinceCASelect;
import com.fushi.lib.view.OnSingleClickListener;
import com.valterex.renwoxing.R;

import java.util.HashMap;

/**
 * 填写收货地址
 */
public class DeliveryAddressActivity extends BaseActivity implements View.OnClickListener {
    private FrameLayout mBack;
    private TextView mTitle;
    private EditText mEtName;
    private EditText mEtProvince;
    private EditText mEtDetailAddress;
    private EditText mEtPhone;
    private Button mBtnCommit;

    /**
     * Created on the first tap of the province field and reused afterwards, so its confirm
     * listener is attached only once.
     */
    private DialogProvinceCASelect mDialogPCA;
    /**
     * Built in findViews, so it already exists by the time an upload can succeed and onSuccess
     * shows it.
     */
    private DialogEnableSuccess mDialogEnableSuccess;
    private UploadAddressTask mUploadAddressTask;

    @Override
    protected void getIntentData() {

    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        setContentView(R.layout.delivery_address_layout);
        mBack = (FrameLayout) findViewById(R.id.titlebar_back);
        mTitle = (TextView) findViewById(R.id.titlebar_title);
        mEtName = (EditText) findViewById(R.id.et_name);
        mEtProvince = (EditText) findViewById(R.id.et_province);
        mEtDetailAddress = (EditText) findViewById(R.id.et_detail_address);
        mEtPhone = (EditText) findViewById(R.id.et_phone);
        mBtnCommit = (Button) findViewById(R.id.btn_commit);
        mDialogEnableSuccess = new DialogEnableSuccess(mBaseActivity);
    }

    @Override
    protected void addListeners() {
        mBack.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                finish();
            }
        });
        // The province EditText acts as a button that opens the picker; its text comes only from
        // the dialog's confirmed value.
        mEtProvince.setOnClickListener(this);
        mBtnCommit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_province:
                if (mDialogPCA == null) {
                    mDialogPCA = new DialogProvinceCASelect(mBaseActivity);
                    mDialogPCA.setListener(new DialogProvinceCASelect.onBtnsClickListener() {
                        @Override
                        public void onConfirmListener(String pca) {
                            // The dialog is dismissed before the chosen text is written, and the
                            // field's content is replaced by the new value rather than appended
                            // to.
                            mDialogPCA.dismiss();
                            setText(mEtProvince, pca);
                        }
                    });
                }
                mDialogPCA.show();
                break;
            case R.id.btn_commit:
                if (checkInput())
                    doUploadAddressTask();
                break;
        }
    }

    private void doUploadAddressTask() {
        // A fresh task is built for every submit because an AsyncTask instance can be executed
        // only once; mUploadAddressTask keeps the latest one.
        mUploadAddressTask = new UploadAddressTask(mBaseActivity);
        addTask(mUploadAddressTask);
        mUploadAddressTask.execute();
    }

    /**
     * Checks the four fields in screen order and stops at the first blank one, focusing it and
     * showing a toast. Returns true only when all four are filled. Values are trimmed first, so a
     * field holding only spaces, e.g. "  ", counts as empty. The phone is checked only for
     * presence, not for format.
     */
    private boolean checkInput() {
        if ("".equals(mEtName.getText().toString().trim())) {
            mEtName.requestFocus();
            showToast("请填写收货人姓名");
            return false;
        }
        if ("".equals(mEtProvince.getText().toString().trim())) {
            mEtProvince.requestFocus();
            showToast("请选择省、市、区县");
            return false;
        }
        if ("".equals(mEtDetailAddress.getText().toString().trim())) {
            mEtDetailAddress.requestFocus();
            showToast("请填写详细地址");
            return false;
        }
        if ("".equals(mEtPhone.getText().toString().trim())) {
            mEtPhone.requestFocus();
            showToast("请填写收货人联系方式");
            return false;
        }
        return true;
    }

    @Override
    protected void initViews() {
        mTitle.setText("收货地址");
    }

    @Override
    protected void requestOnCreate() {

    }

    private class UploadAddressTask extends BaseAsyncTask<Void, Void, BaseResult> {

        /**
         * 构造函数，需要传递 context
         *
         * @param context context
         */
        public UploadAddressTask(Context context) {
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
            mapParams.put("action", "uploadAddress");
            mapParams.put("user_id", MyApplication.mUserInfo.getId());
            // Values are read again from the views at send time and trimmed the same way
            // checkInput judged them. user_id comes from the global user info, which must be
            // non-null here or getId() throws.
            mapParams.put("pca", mEtProvince.getText().toString().trim());
            mapParams.put("address", mEtDetailAddress.getText().toString().trim());
            mapParams.put("person", mEtName.getText().toString().trim());
            mapParams.put("person_phone", mEtPhone.getText().toString().trim());
            return accessor.execute("https://www.moveapi.example/carwashing/movecar", mapParams, BaseResult.class);
        }

        @Override
        protected void onPostExecute(BaseResult result) {
            super.onPostExecute(result);
            // The loading dialog is dismissed and stop() is called before the result is handled,
            // so the spinner closes whatever the outcome.
            mLoadingDialog.dismiss();
            stop();
            ResultHandler.Handle(mBaseActivity, result, new ResultHandler.OnHandleListener<BaseResult>() {

                @Override
                public void onSuccess(BaseResult result) {
                    mDialogEnableSuccess.show();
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

}
