/*
 * Fetches a chat's detail records from the message endpoint, using a caller-built ChatDetailParam,
 * and forwards success, server errors and network errors to the inherited listener. No loading
 * dialog is shown. Its onPostExecute goes straight to ResultHandler without calling the superclass
 * method first.
 */
package com.android.carwashing.task;

import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.netdata.param.ChatDetailParam;
import com.android.carwashing.netdata.result.ChatDetailResult;
import com.android.carwashing.utils.ResultHandler;

public class GetChatDetailRecordTask extends CommonAsyncTask<ChatDetailParam, Void, ChatDetailResult> {

    public GetChatDetailRecordTask(BaseActivity baseActivity) {
        super(baseActivity);
    }


    @Override
    protected ChatDetailResult doInBackground(ChatDetailParam... params) {
        // Only the first parameter is sent; execute needs at least one ChatDetailParam, or
        // params[0] throws.
        return accessor.execute("http://api.carwash.example/carwashing/message", params[0], ChatDetailResult.class);
    }

    @Override
    protected void onPostExecute(ChatDetailResult result) {

        ResultHandler.Handle(mBaseActivity, result, new ResultHandler.OnHandleListener<ChatDetailResult>() {

            @Override
            public void onNetError() {
                if (mListener != null) {
                    mListener.onNetError();
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                if (mListener != null) {
                    mListener.onError(errorCode, msg);
                }
            }

            @Override
            public void onSuccess(ChatDetailResult result) {
                if (mListener != null) {
                    mListener.onSuccess(result);
                }

            }
        });
    }
}
