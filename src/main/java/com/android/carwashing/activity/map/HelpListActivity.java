/*
 * Shows a paged, pull-to-refresh expandable list of merchants fetched around the "LATLNG" point
 * passed in the intent. Each merchant is one group row, and its single child row holds price
 * details and the order, call and detail actions. getIntentData parses the point, findViews and
 * initViews build the list and start a Baidu location client, and each pull calls doRequest, which
 * runs MerchantListTask. The task's result replaces or extends mList depending on the page counter
 * mPn, which pull-down resets to 1 and each non-empty page advances. The location listener records
 * the latest fix, and the detail click reads it to compute a distance.
 */
package com.android.carwashing.activity.map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.carwashing.activity.LoginActivity;
import com.android.carwashing.activity.ParkingBookActivity;
import com.android.carwashing.activity.ParkingPointDetailActivity;
import com.android.carwashing.activity.base.NaviActivity;
import com.android.carwashing.netdata.bean.MerchantBean;
import com.android.carwashing.netdata.param.MerchantListParam;
import com.android.carwashing.netdata.result.MerchantListResult;
import com.android.carwashing.utils.BaseAsyncTask;
import com.android.carwashing.utils.CommonUtils;
import com.android.carwashing.utils.ResultHandler;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.fushi.lib.listview.PullToRefreshBase;
import com.fushi.lib.listview.PullToRefreshExpandableListView;
import com.fushi.lib.util.DensityUtils;
import com.valterex.renwoxing.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HelpListActivity extends NaviActivity {

    private FrameLayout mTitleLeft;
    private FrameLayout mTitleRight;

    private PullToRefreshExpandableListView mListView;
    private HelpListAdapter mAdapter;

    /**
     * Raw "LATLNG" extra, sent unchanged as the request location; getIntentData reads its second
     * part as latitude and its first as longitude.
     */
    private String mLatlng;
    /**
     * Next page number to request; starts at 1, is reset to 1 by pull-down and is advanced by each
     * non-empty result.
     */
    private int mPn;

    private List<MerchantBean> mList;

    private LatLng mCenter;

    private MerchantListTask mMerchantListTask;

    private int mPicWight;

    private LocationClient mLocClient;

    /**
     * Stays 0.0 until the first location fix arrives.
     */
    public double mCurLatitude;

    public double mCurLongitude;

    /**
     * Set by pull-down so the next successful result reattaches the adapter instead of only
     * notifying it; onSuccess clears it.
     */
    private boolean mFromPullDownToRefresh;

    private MyLocationListenner myListener = new MyLocationListenner();

    public HelpListActivity() {
        mPn = 1;
    }

    @Override
    protected void getIntentData() {
        mLatlng = getIntent().getStringExtra("LATLNG");
        // The extra must hold a comma, or indexing the split result throws. For example
        // "116.40,39.90" becomes LatLng(39.90, 116.40).
        mCenter = new LatLng(String2Double(mLatlng.split(",")[1]), String2Double(mLatlng
                .split(",")[0]));
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        super.findViews(savedInstanceState);
        setContentView(R.layout.help_layout);

        mListView = (PullToRefreshExpandableListView) findViewById(R.id.h_listview);
        // BOTH lets pull-down reload page 1 and pull-up load the next page; onSuccess switches
        // this between BOTH and PULL_FROM_START.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mTitleLeft = (FrameLayout) findViewById(R.id.h_l_back);
        mTitleRight = (FrameLayout) findViewById(R.id.h_l_map);
        mPicWight = DensityUtils.dp2px(mBaseActivity, 91);
    }

    @Override
    protected void addListeners() {
        mTitleLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                HelpListActivity.this.finish();
            }
        });

        mTitleRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The map screen gets nothing to show from an empty list, so the user gets a toast
                // instead.
                if (mList == null || mList.size() == 0) {
                    showToast("没有查到相关数据");
                    return;
                }
                Intent intent = new Intent(mBaseActivity, NearActivity.class);
                // The cast works because mList is only ever the ArrayList made in initViews.
                intent.putExtra("WASH_HELP_LIST", (Serializable) mList);
                startActivity(intent);
            }
        });

        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                // Resetting mPn to 1 makes the result replace mList rather than append to it.
                mFromPullDownToRefresh = true;
                mPn = 1;
                doRequest();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                // mPn already holds the next page here, because onSuccess increments it after each
                // loaded page.
                doRequest();
            }
        });
    }

    @Override
    protected void initViews() {
        mList = new ArrayList<MerchantBean>();

        mAdapter = new HelpListAdapter();
        mListView.setAdapter(mAdapter);
        // Removes the default expand indicator; getGroupView draws its own arrow in imgArrow.
        mListView.getRefreshableView().setGroupIndicator(null);

        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        // bd09ll gives Baidu latitude and longitude, the same kind of value mCenter holds and the
        // distance check reads.
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setIsNeedAddress(true);
        // Asks for a new fix every 5000 ms while the client is running.
        option.setScanSpan(5000);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    @Override
    protected void requestOnCreate() {
        mListView.setRefreshing();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Location updates run only while the screen is in the foreground; onPause stops them.
        mLocClient.start();
    }

    @Override
    protected void onPause() {

        mLocClient.stop();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only one page request is kept in flight: any earlier task is stopped before a new one
     * starts.
     */
    private void doRequest() {
        if (isNetworkAvailable()) {
            if (mMerchantListTask != null) {
                mMerchantListTask.stop();
            }
            mMerchantListTask = new MerchantListTask(mBaseActivity);
            mMerchantListTask.execute();
        } else {
            // Without network, the refresh indicator is closed here, because no task will reach
            // onPostExecute to close it.
            mListView.onRefreshComplete();
        }
    }

    /**
     * Each merchant is a group with exactly one child, and both rows show the same MerchantBean
     * from mList.
     */
    private class HelpListAdapter extends BaseExpandableListAdapter {

        @Override
        public MerchantBean getChild(int groupPosition, int childPosition) {
            // childPosition is ignored, because each group has only one child.
            return mList.get(groupPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                View convertView, ViewGroup parent) {
            ViewHolderChild holder = null;

            if (convertView == null) {
                holder = new ViewHolderChild();
                convertView = mBaseActivity.getLayoutInflater().inflate(R.layout.help_new_item,
                        parent, false);
                holder.tvPriceDetail = (TextView) convertView.findViewById(R.id.tv_price_detail);
                holder.layout = (LinearLayout) convertView.findViewById(R.id.h_nl_layout);
                holder.llPhone = (LinearLayout) convertView.findViewById(R.id.ll_phone);
                holder.tvorder = (TextView) convertView.findViewById(R.id.tv_order);
                holder.tvValetParkNow = (TextView) convertView
                        .findViewById(R.id.tv_valet_park_now);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolderChild) convertView.getTag();
            }

            // Kept final so the click listeners below capture the merchant this row was bound to.
            final MerchantBean item = getChild(groupPosition, 0);
            setText(holder.tvPriceDetail, item.getPrice_description());

            // A valetpark_full of 0 marks enough staff; only then does the order button look
            // selected and get a click action.
            if (item.getMerchantExtend() != null &&
                    item.getMerchantExtend().getValetpark_full() == 0) {
                // 人员充足 订单
                holder.tvorder.setSelected(true);

                holder.tvorder.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        boolean isLogin = checkLogin();
                        if (isLogin) {
                            Intent intent = new Intent();
                            // The merchant id is looked up by group position when the click
                            // happens, not taken from the captured item.
                            intent.putExtra("EXTRA_MERCHANTID", mList.get(groupPosition).getId());
                            intent.putExtra("ORDER_TYPE", 3);
                            intent.setClass(mBaseActivity, ParkingBookActivity.class);
                            startActivity(intent);
                        } else {
                            startActivity(new Intent(mBaseActivity, LoginActivity.class));
                        }
                    };
                });
            } else {
                holder.tvorder.setSelected(false);
                // A recycled view may still hold a listener set for another merchant; making it
                // unclickable stops that listener from firing.
                holder.tvorder.setClickable(false);
            }

            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(mBaseActivity, ParkingPointDetailActivity.class);
                    intent.putExtra("EXTRA_MERCHANTID", item.getId());
                    // Before the first location fix, mCurLatitude and mCurLongitude are still 0.0,
                    // so the distance is measured from mCenter instead.
                    double curLat = mCurLatitude;
                    double curLng = mCurLongitude;
                    if (curLat == 0 && curLng == 0) {
                        curLat = mCenter.latitude;
                        curLng = mCenter.longitude;
                    }
                    // The merchant's latitude and longitude strings are converted to doubles, then
                    // measured from the device fix or from mCenter.
                    double dis = CommonUtils.getDistance(curLat, curLng,
                            String2Double(item.getLatitude()), String2Double(item.getLongitude()));
                    intent.putExtra("EXTRA_DISTANCE", dis);
                    startActivity(intent);
                }
            });

            holder.llPhone.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // The phone row and the valet-now button below both dial the merchant's phone
                    // number.
                    mBaseActivity.call(mBaseActivity, item.getPhone());
                }
            });

            holder.tvValetParkNow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    mBaseActivity.call(mBaseActivity, item.getPhone());
                }
            });
            return convertView;
        }

        private class ViewHolderChild {
            LinearLayout layout;

            public TextView tvPriceDetail;

            public LinearLayout llPhone;

            /**
             * 下订单
             */
            TextView tvorder;

            // 现在给我停车
            public TextView tvValetParkNow;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A fixed count of 1 gives every merchant exactly one detail child.
            return 1;
        }

        @Override
        public MerchantBean getGroup(int groupPosition) {
            return mList.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            // Yields 0 whenever listNull reports the list as absent, so an unloaded list shows no
            // groups.
            return listNull(mList) ? 0 : mList.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                ViewGroup parent) {
            ViewHolderGroup holder = null;
            if (convertView == null) {
                holder = new ViewHolderGroup();
                convertView = mBaseActivity.getLayoutInflater().inflate(R.layout.item_help_list_group,
                        parent, false);
                holder.name = (TextView) convertView.findViewById(R.id.h_nl_name);
                holder.status = (TextView) convertView.findViewById(R.id.h_nl_status);
                holder.imgArrow = (ImageView) convertView.findViewById(R.id.img_arrow_expand);

                holder.line = convertView.findViewById(R.id.line);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolderGroup) convertView.getTag();
            }

            final MerchantBean item = getGroup(groupPosition);
            setText(holder.name, item.getName());

            // Uses the same staff rule as the child's order button, so the status text and the
            // button state agree.
            if (item.getMerchantExtend() != null && item.getMerchantExtend().getValetpark_full() == 0) {
                // 人员充足
                holder.status.setText("人员充足");
                holder.status.setSelected(false);
            } else {
                holder.status.setText("人员紧张");
                holder.status.setSelected(true);
            }

            // When expanded, the divider is inset by 18 dp on the left and 20 dp on the right;
            // when collapsed it spans the full width. The margins are set on both paths because
            // views are recycled between the two states.
            if (isExpanded) {
                holder.imgArrow.setImageResource(R.drawable.arrow_up_grey);
                android.widget.LinearLayout.LayoutParams params =(android.widget.LinearLayout.LayoutParams)holder.line.getLayoutParams();
                params.leftMargin = DensityUtils.dp2px(mBaseActivity, 18);
                params.rightMargin = DensityUtils.dp2px(mBaseActivity, 20);
            } else {
                holder.imgArrow.setImageResource(R.drawable.arrow_down_grey);
                LinearLayout.LayoutParams params =(android.widget.LinearLayout.LayoutParams)holder.line.getLayoutParams();
                params.leftMargin = DensityUtils.dp2px(mBaseActivity, 0);
                params.rightMargin = DensityUtils.dp2px(mBaseActivity, 0);
            }

            return convertView;
        }

        private class ViewHolderGroup {
            public TextView name;

            public TextView status;

            public ImageView imgArrow;

            public View line;
        }

        @Override
        public boolean hasStableIds() {
            // Ids equal positions, so they match only while the order of mList stays the same.
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

    }

    /**
     * 请求
     */
    private class MerchantListTask extends
            BaseAsyncTask<MerchantListParam, Void, MerchantListResult> {
        public MerchantListTask(Context context) {
            super(context);
        }

        @Override
        protected MerchantListResult doInBackground(MerchantListParam... params) {
            // The varargs are ignored; the request is built from the activity's fields at run
            // time, so it always asks for page mPn.
            MerchantListParam param = new MerchantListParam();

            param.setAction("getList");
            param.setLocation(mLatlng);
            // Asks for list type 3, ten merchants per page and a distance of "0".
            param.setType(3);
            param.setPage(mPn + "");
            param.setPage_num(10);
            param.setDistance("0");
            return accessor.execute("http://www.server.example/carwashing/merchant", param, MerchantListResult.class);
        }

        /**
         * Cancels and clears the activity's current task reference, so doRequest can store the new
         * task in a cleared field.
         */
        @Override
        public void stop() {
            super.stop();

            if (mMerchantListTask != null) {
                mMerchantListTask.cancel(true);
                mMerchantListTask = null;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(MerchantListResult result) {
            super.onPostExecute(result);
            // The refresh indicator is closed before the result is handled, so it closes on
            // success and on error alike.
            mListView.onRefreshComplete();
            ResultHandler.Handle(mBaseActivity, result, new ResultHandler.OnHandleListener<MerchantListResult>() {

                @Override
                public void onSuccess(MerchantListResult result) {
                    if (result != null && !listNull(result.getMerchant_list())) {

                        // Page 1 replaces the list; any later page is appended.
                        if (mPn == 1) {
                            mList.clear();
                        }

                        mList.addAll(result.getMerchant_list());
                        if (mFromPullDownToRefresh) {
                            mFromPullDownToRefresh = false;
                            // Setting the adapter again rebuilds the expandable list's state, so
                            // groups that were open before the reload start collapsed.
                            mListView.setAdapter(mAdapter);
                        } else {
                            mAdapter.notifyDataSetChanged();
                        }

                        // Example: after pages 1 and 2 have loaded, mPn is 3, and the next pull-up
                        // asks for page 3.
                        mPn++;
                        mListView.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        // An empty page, or no result, leaves mList as it was, unless page 1
                        // was reloaded, which empties it. Only pull-down stays available, and a
                        // later non-empty page restores BOTH.
                        if (mPn == 1) {
                            mList.clear();
                            mFromPullDownToRefresh = false;
                            mAdapter.notifyDataSetChanged();
                        }
                        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }

                // Network and server errors leave mList, mPn and the pull mode unchanged.
                @Override
                public void onNetError() {
                }

                @Override
                public void onError(int code, String message) {
                }
            });
        }
    }

    /**
     * @param valetstate 0表示人员充足、1表示人员紧张。
     * @param tv
     */
    private void getStatus(int valetstate, TextView tv) {
        // Values other than 0 and 1 leave the text view as it was.
        if (valetstate == 0) {
            tv.setText("人员充足");
            tv.setSelected(false);
        } else if (valetstate == 1) {
            tv.setText("人员紧张");
            tv.setSelected(true);
        }

    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {

            // Null fixes are skipped, so the last good coordinates stay in place.
            if (location == null)
                return;
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(0).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();

            // Only these two fields keep the fix; the detail click reads them when it computes a
            // distance.
            mCurLatitude = location.getLatitude();
            mCurLongitude = location.getLongitude();
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

}
