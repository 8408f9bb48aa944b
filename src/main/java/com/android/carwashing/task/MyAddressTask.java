/*
 * Loads the user's saved addresses and optionally filters them by type. onPreExecute shows the
 * loading dialog, and doInBackground creates a JSONAccessor and posts "myAddress" with the user id
 * to the "my" endpoint. onPostExecute dismisses the dialog, stops the accessor and passes the
 * reply to ResultHandler. On success a new list is built and handed to the AddressListener if one
 * is set; errors give no callback.
 */
package com.android.carwashing.task;

import android.os.AsyncTask;

import com.android.carwashing.MyApplication;
import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.netdata.bean.AddressBean;
import com.android.carwashing.netdata.result.MyAddressResult;
import com.android.carwashing.utils.ResultHandler;
import com.fushi.lib.communication.http.JSONAccessor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description:获取我的地址信息
 */

public class MyAddressTask extends AsyncTask<Void, Void, MyAddressResult> {
    /**
     * -1 keeps every address; any other value keeps only addresses whose getType() equals it.
     */
    private int type;
    private BaseActivity baseActivity;
    /**
     * Package-private and set only in doInBackground; stop() releases it and sets it back to null.
     */
    JSONAccessor accessor;
    private AddressListener mListener;

    public MyAddressTask(BaseActivity baseActivity, int type) {
        this.baseActivity = baseActivity;
        this.type = type;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        baseActivity.mLoadingDialog.show();
    }

    @Override
    protected MyAddressResult doInBackground(Void... voids) {
        accessor = new JSONAccessor(baseActivity, 1);
        HashMap<String, Object> mapParams = new HashMap<>();
        mapParams.put("action", "myAddress");
        mapParams.put("user_id", MyApplication.mUserInfo.getId());
        return accessor.execute("http://www.carwash.example/carwashing/my", mapParams, MyAddressResult.class);
    }

    @Override
    protected void onPostExecute(MyAddressResult myAddressResult) {
        super.onPostExecute(myAddressResult);
        baseActivity.mLoadingDialog.dismiss();
        stop();
        ResultHandler.Handle(baseActivity, myAddressResult, new ResultHandler.OnHandleListener<MyAddressResult>() {
            @Override
            public void onSuccess(MyAddressResult result) {
                // A fresh list is always built, so the listener gets an empty list rather than
                // null when nothing matches or the server returns no addresses.
                List<AddressBean> list = new ArrayList<>();
                if (type != -1) {
                    if (!BaseActivity.listNull(result.getAddress_list())) {
                        // Example: with type 2 and entries of types 1, 2, 2 plus a null entry, the
                        // two type-2 addresses are kept in server order and the null entry is
                        // skipped.
                        for (int i = 0; i < result.getAddress_list().size(); i++) {
                            AddressBean addressBean = result.getAddress_list().get(i);
                            if (addressBean != null && addressBean.getType() == type) {
                                list.add(addressBean);
                            }
                        }
                    }
                } else {
                    if (!BaseActivity.listNull(result.getAddress_list())) {
                        // With type -1 the entries are copied as they are, null ones included,
                        // with no per-entry check as in the filtered branch.
                        list.addAll(result.getAddress_list());
                    }
                }
                if(mListener != null) {
                    mListener.onAddressSuccess(list);
                }
            }

            @Override
            public void onNetError() {

            }

            @Override
            public void onError(int code, String message) {

            }
        });
    }

    public void stop() {
        // Nulling the accessor means a second stop() call only repeats cancel(true).
        if (accessor != null) {
            accessor.stop();
            accessor = null;
        }
        cancel(true);
    }

    public interface AddressListener {
        void onAddressSuccess(List<AddressBean> list);
    }

    public void setOnSuccessListener(AddressListener listener) {
        this.mListener = listener;
    }
}
