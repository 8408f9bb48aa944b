/*
 * Sends an editAddress request for one entry of a caller-supplied address list and, on success,
 * shows a toast matching the edit type and notifies an optional listener. The activity's loading
 * dialog is shown before the task runs. The request map is built on the background thread from the
 * entry at pos. Back on the UI thread the dialog is dismissed, the accessor is stopped and the
 * result goes to ResultHandler. Only success reaches the listener; the network-error and
 * server-error callbacks here are empty.
 */
package com.android.carwashing.task;

import android.os.AsyncTask;

import com.android.carwashing.MyApplication;
import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.netdata.bean.AddressBean;
import com.android.carwashing.netdata.result.BaseResult;
import com.android.carwashing.utils.ResultHandler;
import com.fushi.lib.communication.http.JSONAccessor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EditAddressTask extends AsyncTask<Void, Void, BaseResult> {
    JSONAccessor accessor;
    private BaseActivity baseActivity = null;
    private String name = null;
    private EditAddressListener mListener = null;
    /**
     * -1 means no type was given, which is the case for the name constructor; doInBackground then
     * falls back to the bean's own type.
     */
    private int type = -1;
    int editType;
    List<AddressBean> list;
    int pos;

    public EditAddressTask(BaseActivity baseActivity, int editType, List<AddressBean> list, int pos, int type) {
        this.baseActivity = baseActivity;
        this.editType = editType;
        // Copies the list, so adding or removing items in the caller's list after construction
        // doesn't change which entry pos points at; the AddressBean objects themselves are still
        // shared.
        this.list = new ArrayList<AddressBean>(list);
        this.pos = pos;
        this.type = type;
    }

    public EditAddressTask(BaseActivity baseActivity, int editType, List<AddressBean> list, int pos, String name) {
        this.baseActivity = baseActivity;
        this.editType = editType;
        this.list = new ArrayList<AddressBean>(list);
        this.pos = pos;
        this.name = name;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        baseActivity.mLoadingDialog.show();
    }

    @Override
    protected BaseResult doInBackground(Void... params) {
        accessor = new JSONAccessor(baseActivity, 1);
        HashMap<String, Object> mapParams = new HashMap<>();
        mapParams.put("action", "editAddress");
        mapParams.put("user_id", MyApplication.mUserInfo.getId());
        mapParams.put("edit_type", editType);
        // pos must be a valid index into the copied list, otherwise get throws on the background
        // thread.
        mapParams.put("address_id", list.get(pos).getId());
        mapParams.put("address_name", list.get(pos).getAddress_name());

        // An empty coordinate is sent as an empty string rather than left out, so the longitude
        // and latitude keys are always present in the request.
        if (!baseActivity.isEmpty(list.get(pos).getLongitude())) {
            mapParams.put("longitude", list.get(pos).getLongitude());
        } else {
            mapParams.put("longitude", "");
        }

        if (!baseActivity.isEmpty(list.get(pos).getLatitude())) {
            mapParams.put("latitude", list.get(pos).getLatitude());
        } else {
            mapParams.put("latitude", "");
        }

        // Example: built with type 2, the request carries type=2 and name set to the bean's
        // address_name; built with a name instead, type comes from the bean and name is the given
        // string.
        if (type != -1) {
            mapParams.put("type", type);
            mapParams.put("name", list.get(pos).getAddress_name());
        } else {
            mapParams.put("type", list.get(pos).getType());
            mapParams.put("name", name);
        }
        return accessor.execute("http://api.carwash.example/carwashing/my", mapParams, BaseResult.class);
    }

    @Override
    protected void onPostExecute(BaseResult result) {
        super.onPostExecute(result);
        baseActivity.mLoadingDialog.dismiss();
        // Stops and nulls the accessor before the result is handled, so it is already released
        // when the listener runs.
        this.stop();
        ResultHandler.Handle(baseActivity, result, new ResultHandler.OnHandleListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                // editType 0 and 1 get their own toasts; any other value falls through to the
                // delete toast.
                if (editType == 0) {
                    baseActivity.showToast("添加成功");
                } else if (editType == 1) {
                    baseActivity.showToast("修改成功");
                } else baseActivity.showToast("删除成功");
                if (mListener != null) {
                    mListener.onEditSuccess();
                }
            }

            @Override
            public void onNetError() {

            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    /**
     * Can be called more than once: the null check skips an accessor already released, and
     * cancel(true) still interrupts doInBackground if it is running.
     */
    public void stop() {
        if (accessor != null) {
            accessor.stop();
            accessor = null;
        }
        this.cancel(true);
    }

    /**
     * The listener is read only in onSuccess, so it has to be set before the task finishes.
     */
    public void setOnSuccessListener(EditAddressListener listener) {
        mListener = listener;
    }

    public interface EditAddressListener {
        void onEditSuccess();
    }

}
