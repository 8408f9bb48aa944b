/*
 * Uploads the device's push settings for the stored user with an uploadDeviceInfo request to the
 * user endpoint. One constructor sends a push client id silently and discards the result. The
 * other sends the receive-push flag, shows a loading dialog and calls onEditSuccess when the
 * request succeeds. A mOpenPush of -1 marks the first mode.
 */
package com.android.carwashing.task;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.netdata.result.BaseResult;
import com.android.carwashing.utils.ResultHandler;
import com.android.carwashing.views.LoadingDialog;
import com.fushi.lib.communication.http.JSONAccessor;

import java.util.HashMap;

public class ChangePushTask extends AsyncTask<Void, Void, BaseResult>{
	private Context mContext;
	JSONAccessor accessor;
	private Dialog  	loadingDialog;
	public ChangePushTask(Context context,String client_id) {
		super();
		this.mContext = context;
		mClient_id =client_id;
	}
	public ChangePushTask(BaseActivity mBaseActivity,int openPush){
		super();
		this.mContext = mBaseActivity;
		mOpenPush = openPush;
		
	}
	private UpLoadDeviceListener mListener = null;
	/**
	 * -1 means no push flag was given. Any other value is sent as is_receive and turns on the
	 * dialog and the result handling.
	 */
	private int mOpenPush=-1;
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		accessor = new JSONAccessor(mContext, 1);
		if(mOpenPush!=-1){
			loadingDialog = LoadingDialog.createLoadingDialog(mContext);
			loadingDialog.show();
		}

	}

	private String mClient_id =null;
	@Override
	protected BaseResult doInBackground(Void... params) {
		HashMap<String,Object> mapParams  = new HashMap<String,Object>();
		mapParams.put("action", "uploadDeviceInfo");
		SharedPreferences preference = mContext.getSharedPreferences(
				"CAR_WASHING_CACHE", Context.MODE_PRIVATE);
		// Falls back to user id 0 when no id is stored.
		mapParams.put("user_id", preference.getLong("PREF_KEY_ID", 0));
		mapParams.put("push_type", 1);
		if(mClient_id!=null){
			mapParams.put("client_id", mClient_id);
		}
		if(mOpenPush!=-1){
			mapParams.put("is_receive",mOpenPush );
		}
		
		return accessor.execute("http://api.carwash.example/carwashing/user", mapParams,BaseResult.class);
	}

	@Override
	protected void onPostExecute(BaseResult result) {
		super.onPostExecute(result);
		// Releases the accessor and cancels the task before the result is examined; the result is
		// already held as the argument.
		stop();
		if(mOpenPush!=-1){
			loadingDialog.dismiss();
			ResultHandler.Handle(mContext,result, new ResultHandler.OnHandleListener<BaseResult>(){
				@Override
				public void onSuccess(BaseResult result) {
					if(mListener!=null){
						// Only success is reported; network and server errors reach no listener.
						mListener.onEditSuccess();
					}
				}

				@Override
				public void onNetError() {
					
				}

				@Override
				public void onError(int errorCode, String errorInfo) {
				}
			});
		}
	}

	public void stop() {
		if (accessor != null) {
			accessor.stop();
			accessor = null;
		}
		this.cancel(true);
	}
	public void setOnSuccessListener(UpLoadDeviceListener listener) {
		this.mListener = listener;
	}
	public static interface UpLoadDeviceListener {
		public void onEditSuccess();
	}
}
