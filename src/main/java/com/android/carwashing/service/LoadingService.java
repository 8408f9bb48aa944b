/*
 * Fetches the order time difference from the server when the service is created and caches the
 * result as JSON in the CAR_WASHING_CACHE preferences under PREF_KEY_TIME_DIFF. The request starts
 * from onCreate, so onHandleIntent has nothing to do. Network and server errors are dropped, which
 * leaves any earlier cached value in place.
 */
package com.android.carwashing.service;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;

import com.android.carwashing.netdata.param.BaseParam;
import com.android.carwashing.netdata.result.OrderTimeDiffResult;
import com.android.carwashing.task.OrderTimeDiffTask;
import com.android.carwashing.utils.ResultHandler;
import com.google.gson.Gson;

public class LoadingService extends IntentService {

	public LoadingService() {
		super("LoadingService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {

	}

	@Override
	public void onCreate() {
		super.onCreate();
		OrderTimeDiffTask task = new OrderTimeDiffTask(getApplicationContext());
		task.setCallBackListener(new ResultHandler.OnHandleListener<OrderTimeDiffResult>() {

			@Override
			public void onSuccess(OrderTimeDiffResult result) {
				SharedPreferences spf = getSharedPreferences("CAR_WASHING_CACHE", MODE_PRIVATE);
				spf.edit().putString("PREF_KEY_TIME_DIFF", new Gson().toJson(result)).commit();
			}

			@Override
			public void onNetError() {

			}

			@Override
			public void onError(int errorCode, String errorInfo) {

			}
		});
		BaseParam param = new BaseParam();
		// The only request parameter is the action name.
		param.setAction("orderTimeDiff");
		task.execute(param);
	}

}
