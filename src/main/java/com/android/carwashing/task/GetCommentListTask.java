/*
 * Abstract base for comment-list tasks that adds an optional loading listener on top of
 * CommonAsyncTask. The listener's onPreExecute and onPostExecute are called right after the
 * superclass versions, so a caller can react when a load starts and when it ends. Subclasses
 * supply doInBackground and must call super.onPostExecute to keep the end hook firing.
 */
package com.android.carwashing.task;

import com.android.carwashing.activity.base.BaseActivity;

public abstract class GetCommentListTask<Params, Progress, Result> extends CommonAsyncTask<Params, Progress, Result> {
    private OnLoadingListener mLoadingListener = null;

    public GetCommentListTask(BaseActivity baseActivity) {
        super(baseActivity);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (mLoadingListener != null) {
            mLoadingListener.onPreExecute();
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        if (mLoadingListener != null) {
            mLoadingListener.onPostExecute();
        }
    }

    /**
     * Set this before execute, or the start hook in onPreExecute is missed.
     */
    public void setOnLoadingListener(OnLoadingListener listener) {
        mLoadingListener = listener;
    }

    public interface OnLoadingListener {
        void onPreExecute();

        void onPostExecute();
    }
}
