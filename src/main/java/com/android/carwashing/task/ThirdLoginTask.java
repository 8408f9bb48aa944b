/*
 * Logs in with a third-party account id and applies the server's answer to the calling activity.
 * doInBackground posts a map holding the action, the account type and the id, and onPostExecute
 * first stops the request, then branches on the result code. Code 72 hands off to the no-bind
 * listener. Code 1 saves the user, re-registers push with the cached client id, stores the
 * new-user-dialog flag and auto-login data, and closes the activity. Any other code shows the
 * server message, and a null result shows the network-error text.
 */
package com.android.carwashing.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.android.carwashing.MyApplication;
import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.netdata.result.LoginResult;
import com.fushi.lib.communication.http.JSONAccessor;
import com.valterex.renwoxing.R;

import java.util.HashMap;

public class ThirdLoginTask extends AsyncTask<Void, Void, LoginResult> {

	private BaseActivity mBaseActivity;
	private String third_part_id;
	private int type;
	JSONAccessor accessor;
	private NoBindListener mNoBindListener;

	public interface NoBindListener {
		void NoBind();
	}

	public ThirdLoginTask(BaseActivity activity, String third_part_id, int type) {
		mBaseActivity = activity;
		this.third_part_id = third_part_id;
		this.type = type;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected LoginResult doInBackground(Void... arg0) {
		accessor = new JSONAccessor(mBaseActivity, 1);
		HashMap<String, Object> mapParams = new HashMap<String, Object>();
		mapParams.put("action", "ThirdPartlogin");
		mapParams.put("type", type);
		mapParams.put("thirdpartid", third_part_id);
		return accessor.execute("http://api.carwash.example/carwashing/user", mapParams, LoginResult.class);
	}

	@Override
	protected void onPostExecute(LoginResult result) {
		super.onPostExecute(result);
		// This releases the accessor and cancels the task before any branch runs; the task has
		// already finished, so the cancel does not stop this callback.
		stop();
		if (result != null) {
			if (result.getCode() == 72) {
				if (mNoBindListener != null) {
					mNoBindListener.NoBind();
				}
			} else if (result.getCode() == 1) {
				mBaseActivity.setResult(Activity.RESULT_OK);
				// An empty client id is passed on when none has been cached.
				String client_id = mBaseActivity.getSharedPreferences("CAR_WASHING_CACHE", mBaseActivity.MODE_PRIVATE).getString("client_id", "");
				MyApplication application = mBaseActivity.myApplication;
				MyApplication.mUserInfo.saveUserInfo(result.getUser());
				new ChangePushTask(mBaseActivity, client_id).execute();
				if (result.getUser().getNeedshowalert()==1){
					mBaseActivity.mEditor.putBoolean("PREF_KEY_NEED_SHOW_NEWUSER_DIALOG",true);
				}else{
					mBaseActivity.mEditor.putBoolean("PREF_KEY_NEED_SHOW_NEWUSER_DIALOG",false);
				}
				mBaseActivity.mEditor.commit();
				application.setAutoLoginTag(result.getUser().getPhone(), result.getUser().getPassword());
				// For type 2 the activity currently in front is also closed with RESULT_OK, before
				// this task's own activity finishes.
				if(type==2){
					MyApplication.getCurrentActivity().setResult(Activity.RESULT_OK);
					MyApplication.getCurrentActivity().finish();
				}
				mBaseActivity.finish();
			} else {
				mBaseActivity.showToast(result.getMessage());
			}
		} else {
			mBaseActivity.showToast(mBaseActivity.getResources().getString(R.string.net_error));
		}
	}

	public void stop() {
		if (accessor != null) {
			accessor.stop();
			accessor = null;
		}
		this.cancel(true);
	}

	public NoBindListener getmNoBindListener() {
		return mNoBindListener;
	}

	public void setmNoBindListener(NoBindListener mNoBindListener) {
		this.mNoBindListener = mNoBindListener;
	}
}
