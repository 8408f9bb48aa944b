/*
 * Sends one chat message in the background and passes the parsed reply to the listener held by the
 * parent task. The accessor is built on each call inside doInBackground, with its mode chosen by
 * whether the message carries a picture. The result then goes through ResultHandler, whose
 * success, network-error and error branches each forward only when a listener is present.
 */
package com.android.carwashing.task;

import android.content.Context;

import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.netdata.param.ChatParam;
import com.android.carwashing.netdata.result.SendChatMsgResult;
import com.android.carwashing.utils.ResultHandler;
import com.fushi.lib.communication.http.JSONAccessor;

public class SendChatMsgTask extends CommonAsyncTask<ChatParam, Void, SendChatMsgResult> {

	private Context mContext;// 上下文

	public SendChatMsgTask(BaseActivity context) {
		super(context);
		mContext = context;
	}

	protected JSONAccessor accessor = null;


	@Override
	protected SendChatMsgResult doInBackground(ChatParam... params) {

		// A message with a picture uses accessor mode 3 and any other message uses mode 1; only
		// the first parameter is read.
		if(params[0].getPic()!=null){
			accessor = new JSONAccessor(this.mContext, 3);
		}else{
			accessor = new JSONAccessor(this.mContext, 1);
		}
		accessor.enableJsonLog(false);
		return accessor.execute("http://api.carwash.example/carwashing/message", params[0], SendChatMsgResult.class);
	}

	@Override
	protected void onPostExecute(SendChatMsgResult result) {
		super.onPostExecute(result);
		ResultHandler.Handle(mContext , result,false, new ResultHandler.OnHandleListener<SendChatMsgResult>() {

			@Override
			public void onSuccess(SendChatMsgResult result) {
				if(mListener != null){
					mListener.onSuccess(result);
				}
			}
			
			@Override
			public void onNetError() {
				if(mListener != null){
					mListener.onNetError();
				}
			}

			@Override
			public void onError(int code, String message) {
				if(mListener != null){
					mListener.onError(code, message);
				}
			}
		});
		
	}
}
