/*
 * Fetches the list of common tags and caches it on the activity. The passed parameters are
 * ignored, and doInBackground always sends a fresh BaseParam with action "tags". On success the
 * result is saved under "tag_cache" only when it holds a tag list, while network and server errors
 * are silently dropped.
 */
package com.android.carwashing.utils;

import android.content.Context;

import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.netdata.param.BaseParam;
import com.android.carwashing.netdata.result.TagsResult;

public class CommonTagTask extends BaseAsyncTask<BaseParam, Void, TagsResult>{

	private BaseActivity mActivity;
	
	public CommonTagTask(Context context) {
		super(context);
		// The context must be a BaseActivity, or this cast throws ClassCastException.
		mActivity = (BaseActivity) context;
	}
	
	@Override
	protected TagsResult doInBackground(BaseParam... params) {
		BaseParam param = new BaseParam();
		param.setAction("tags");
		return accessor.execute("http://api.carwash.example/carwashing/common", param, TagsResult.class);
	}
	
	public void stop() {
		super.stop();
	}
	
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected void onPostExecute(TagsResult result) {
		super.onPostExecute(result);
		ResultHandler.Handle(mActivity, result, new ResultHandler.OnHandleListener<TagsResult>() {
			@Override
			public void onSuccess(TagsResult result) {
				if (result != null && result.getTag_list() != null) {
					mActivity.saveJsonData("tag_cache", result);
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
}
