/*
 * Lists the people the user has invited, and lets the user claim a reward for each one. initViews
 * builds the list and starts MyInvitationTask ("myInvite"), whose successful result replaces
 * mList. A row's award button stores that invitee's id in invited_id and starts GetInvitationTask
 * ("getInvitePoint"). When that succeeds, it shows a toast and reloads the list through
 * doInvitationTask. invited_id is the only state passed from the click to the request.
 */
package com.android.carwashing.activity.more.my;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.carwashing.MyApplication;
import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.listener.MyOnLoadListener;
import com.android.carwashing.netdata.bean.MyInvitationBean;
import com.android.carwashing.netdata.result.BaseResult;
import com.android.carwashing.netdata.result.GetInvitationResult;
import com.android.carwashing.utils.CommonAdapter;
import com.android.carwashing.utils.ResultHandler;
import com.android.carwashing.utils.ViewHolder;
import com.fushi.lib.communication.http.JSONAccessor;
import com.fushi.lib.listview.PullToRefreshBase;
import com.fushi.lib.listview.PullToRefreshListView;
import com.fushi.lib.util.DensityUtils;
import com.fushi.lib.view.OnSingleClickListener;
import com.valterex.renwoxing.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的邀请
 * 
 */
public class MyInvitationActivity extends BaseActivity {

    private TextView mTitle;
    private FrameLayout mBack;
    private PullToRefreshListView mListView = null;
    private MyInvitationTask myInvitationTask;
    private List<MyInvitationBean> mList;
    private InvitationAdapter mAdapter;
    /**
     * Taken from the logged-in user in initViews; both requests send it.
     */
    private long user_id;
    /**
     * Set by the row click just before GetInvitationTask starts, and read by that task's
     * background work.
     */
    private long invited_id;
    private GetInvitationTask mGetInvitationTask;
    /**
     * Portrait size in pixels: 47dp converted for the screen density, used as both width and
     * height when loading images.
     */
    private int PROTRAIT_WIDTH;

    @Override
    protected void getIntentData() {

    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_invitaion);
        mBack = (FrameLayout) findViewById(R.id.titlebar_back);
        mTitle = (TextView) findViewById(R.id.titlebar_title);
        mListView = (PullToRefreshListView) findViewById(R.id.listview);
    }

    @Override
    protected void addListeners() {
        mBack.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                finish();
            }
        });
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                doInvitationTask();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });

    }

    @Override
    protected void initViews() {
        // The list must exist before the adapter is given it, because the adapter shows this same
        // instance that the load task refills.
        mList = new ArrayList<MyInvitationBean>();
        user_id = MyApplication.mUserInfo.getId();
        PROTRAIT_WIDTH = DensityUtils.dp2px(mBaseActivity, 47);
        mAdapter = new InvitationAdapter(this, mList, R.layout.item_invitation);
        mListView.setAdapter(mAdapter);
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        doInvitationTask();
    }

    /**
     * Each call creates and starts a new task and overwrites myInvitationTask; it runs on the
     * first load, on pull-down and after a successful reward claim.
     */
    private void doInvitationTask() {
        myInvitationTask = new MyInvitationTask();
        myInvitationTask.execute();
    }

    @Override
    protected void requestOnCreate() {
        mTitle.setText("我的邀请");

    }

    /**
     * Fetches the invitee list; a successful result replaces mList, while errors leave the current
     * rows as they are.
     */
    private class MyInvitationTask extends AsyncTask<Void, Void, GetInvitationResult> {
        JSONAccessor accessor;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected GetInvitationResult doInBackground(Void... params) {
            accessor = new JSONAccessor(MyInvitationActivity.this, 1);
            accessor.enableJsonLog(true);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("action", "myInvite");
            // The user id is sent as a string here, but the reward request sends it as an int.
            map.put("user_id", user_id + "");
            return accessor.execute("http://www.carwash-service.example/carwashing/my", map, GetInvitationResult.class);
        }

        @Override
        protected void onPostExecute(GetInvitationResult result) {
            super.onPostExecute(result);
            // Ends the refresh indicator before the result is handled, so it stops even when the
            // request fails.
            stopTask(accessor, myInvitationTask);
            mListView.onRefreshComplete();
            ResultHandler.Handle(mBaseActivity, result, new ResultHandler.OnHandleListener<GetInvitationResult>() {

                @Override
                public void onSuccess(GetInvitationResult result) {
                    // Clear-then-add keeps the adapter's list instance; a null list from the
                    // server leaves it empty.
                    mList.clear();
                    if (result.getMyIivitationList() != null) {
                        mList.addAll(result.getMyIivitationList());
                    }
                    mAdapter.notifyDataSetChanged();
                }

                @Override
                public void onError(int code, String message) {

                }

                @Override
                public void onNetError() {
                }
            });
        }
    }

    /**
     * Claims the reward for the invitee in invited_id and shows the loading dialog from start to
     * finish of the request.
     */
    private class GetInvitationTask extends AsyncTask<Void, Void, BaseResult> {
        JSONAccessor accessor;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mLoadingDialog.show();
        }

        @SuppressLint("UseValueOf")
        @Override
        protected BaseResult doInBackground(Void... params) {
            accessor = new JSONAccessor(MyInvitationActivity.this, 1);
            accessor.enableJsonLog(true);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("action", "getInvitePoint");
            // intValue keeps only the low 32 bits, so ids above Integer.MAX_VALUE are sent as a
            // different number.
            map.put("user_id", new Long(user_id).intValue());
            map.put("invited_id", new Long(invited_id).intValue());
            return accessor.execute("http://www.carwash-service.example/carwashing/my", map, BaseResult.class);
        }

        @Override
        protected void onPostExecute(BaseResult result) {
            super.onPostExecute(result);
            mLoadingDialog.dismiss();
            stopTask(accessor, mGetInvitationTask);
            ResultHandler.Handle(mBaseActivity, result, new ResultHandler.OnHandleListener<BaseResult>() {

                @Override
                public void onSuccess(BaseResult result) {
                    showToast("领取成功");
                    // Reloads the list after a claim, so each row shows what the server now
                    // returns.
                    doInvitationTask();
                }

                @Override
                public void onError(int code, String message) {
                }

                @Override
                public void onNetError() {
                }
            });
        }
    }

    /**
     * Fills one invitation row; the parameter named mList is a single bean, not the activity's
     * list.
     */
    private class InvitationAdapter extends CommonAdapter<MyInvitationBean> {

        public InvitationAdapter(Context context, List<MyInvitationBean> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void conver(ViewHolder holder, final MyInvitationBean mList) {

            // A null or empty URL shows the default drawable directly, without calling the image
            // loader.
            if (mList.getPortrait_url() != null && mList.getPortrait_url().length() > 0) {
                mImageLoader.loadImage(mList.getPortrait_url(), (ImageView) holder.getView(R.id.invitation_photo), PROTRAIT_WIDTH, PROTRAIT_WIDTH, new MyOnLoadListener(mBaseActivity, R.drawable.defbg_conversion, 4));
            } else {
                holder.setImgResource(R.id.invitation_photo, R.drawable.defbg_conversion);
            }
            // The displayed name falls back from real name to nick name to phone, then to empty
            // text; only null triggers a fallback, so an empty real name is still used.
            if (mList.getReal_name() != null) {
                holder.setTextView(R.id.invitation_name, mList.getReal_name());
            } else if (mList.getNick_name() != null) {
                holder.setTextView(R.id.invitation_name, mList.getNick_name());
            } else if (mList.getPhone() != null) {
                holder.setTextView(R.id.invitation_name, mList.getPhone());
            } else {
                holder.setTextView(R.id.invitation_name, "");
            }
            // 类型为0时隐藏等级图标
            if (mList.getType() == 0) {
                ((ImageView) holder.getView(R.id.invitation_level)).setVisibility(View.GONE);
            } else if (mList.getType() != 0) {
                ((ImageView) holder.getView(R.id.invitation_level)).setVisibility(View.VISIBLE);
            }
            // Without a registration time the row shows no label at all, not even the prefix.
            if (mList.getReg_time() != null) {
                holder.setTextView(R.id.invitation_time, "注册时间 : " + mList.getReg_time());
            } else {
                holder.setTextView(R.id.invitation_time, "");
            }

            // The click stores this row's id and starts a new claim task. invited_id is read
            // later, on the background thread, so it holds the id of the most recently clicked
            // row.
            holder.setOnClickListener(R.id.invitation_get_award, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    invited_id = mList.getId();
                    mGetInvitationTask = new GetInvitationTask();
                    mGetInvitationTask.execute();
                }
            });

        }
    }

}
