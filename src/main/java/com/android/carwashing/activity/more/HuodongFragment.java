/*
 * Shows a pull-to-refresh list of merchants around a chosen location, each row with a picture, a
 * rating, an address, a distance and event names, and keeps a label holding the resolved address
 * of that location. One shared ActivityListParam carries the location, keyword and page into every
 * GetActivityList request. Pull-down resets to page one and replaces the rows, pull-up appends the
 * next page, and the result's havemore value decides whether pull-up stays enabled. The location
 * comes from three places: the host activity's stored value at start, the Baidu location client
 * after the refresh button, or SelectPositionActivity. Each of these updates the param and feeds
 * the label through reverse geocoding. addListeners uses the views and location client created in
 * initViews, so it must run after it.
 */
package com.android.carwashing.activity.more;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.carwashing.activity.base.BaseFragment;
import com.android.carwashing.activity.map.SelectPositionActivity;
import com.android.carwashing.activity.more.my.MoreActivity;
import com.android.carwashing.common.Setting;
import com.android.carwashing.netdata.bean.GroupBuyVo;
import com.android.carwashing.netdata.bean.MerchantBean;
import com.android.carwashing.netdata.param.ActivityListParam;
import com.android.carwashing.netdata.result.ActivityListResult;
import com.android.carwashing.utils.BaseAsyncTask;
import com.android.carwashing.utils.BitmapUtils;
import com.android.carwashing.utils.CommonUtils;
import com.android.carwashing.utils.ResultHandler;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.fushi.lib.listview.PullToRefreshBase;
import com.fushi.lib.listview.PullToRefreshListView;
import com.fushi.lib.util.DensityUtils;
import com.fushi.lib.view.OnSingleClickListener;
import com.valterex.renwoxing.R;

import java.util.ArrayList;
import java.util.List;

public class HuodongFragment extends BaseFragment {
    private PullToRefreshListView mListView;
    private TextView mLocation = null;
    private TextView mModifyLoc = null;
    private ImageView mRefershLoc = null;
    private Adapter mAdapter;
    private GetActivityList mGetMerChantList = null;
    /**
     * Rows the adapter and the item click read. A successful page-one response clears it before
     * adding, and later pages append to it.
     */
    private List<MerchantBean> mData = null;
    /**
     * Page of the latest request. It is stepped back after a failed later page, so the next
     * pull-up asks for the same page again.
     */
    private int mPage;
    private int mPageNum;
    // 图片宽高
    private int PIC_WIGHT;
    private int PIC_HEIGHT;
    // 图片圆角
    private int PIC_CORNER;
    /**
     * Widest the address text may draw, in pixels, computed in initViews.
     */
    private int ADDRESS_MAX_LEN;
    /**
     * Top margin in pixels for the first event row of a merchant; the next field is the margin for
     * each later event row.
     */
    private int GROUP_BUY_TOP_MARGIN0;
    private int GROUP_BUY_TOP_MARGIN1;
    //地图相关
    private LocationClient mLocClient;
    private GeoCoder mGeoSearch;

    /**
     * Lets only the first fix after each start of the location client be used. The listener clears
     * it and stops the client.
     */
    private boolean isFirstLoc = true;// 是否首次定位
    private String mLngLat = "";
    /**
     * Shared request state. The location, keyword and page set by the different paths are all read
     * from here when a request runs.
     */
    private ActivityListParam mParam = new ActivityListParam();

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_huodong, null);
        return view;
    }

    @Override
    protected void getIntentData() {
        mData = new ArrayList<MerchantBean>();
        // The action and the host activity's stored location are set before any request.
        mParam = new ActivityListParam();
        mParam.setAction("getCarMerchantList");
        mParam.setLocation(mBaseActivity.getLngLat());
        // A malformed or missing stored location throws inside this block and is only logged,
        // leaving the label unset.
        try {
            mGeoSearch = GeoCoder.newInstance();
            mGeoSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                @Override
                public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                    // A failed or empty reverse geocode only shows a toast. Otherwise the full
                    // address returned fills the location label.
                    if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                        showToast("抱歉，未能找到结果");
                    } else {
                        String cityName = result.getAddress();
                        setText(mLocation, cityName, "");
                    }
                }

                @Override
                public void onGetGeoCodeResult(GeoCodeResult result) {
                    showToast(result.getAddress());
                }
            });
            // The stored string is split as "longitude,latitude" and LatLng takes latitude first,
            // so "116.4,39.9" becomes LatLng(39.9, 116.4).
            mGeoSearch.reverseGeoCode(new ReverseGeoCodeOption()
                    .location(new LatLng(Double.valueOf(mBaseActivity.getLngLat().split(",")[1]), Double.valueOf(mBaseActivity.getLngLat().split(",")[0]))));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void addListeners() {
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts at page one with the host MoreActivity's current keyword.
                // onSuccess clears mData for page one, so the list is replaced rather than
                // extended.
                mPage = 1;
                mParam.setPage(String.valueOf(mPage));
                mParam.setKeyword(((MoreActivity) mBaseActivity).getActivityKeyWord());
                doRequest(mParam);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up advances the page before requesting; onError or onNetError steps it back
                // if the request fails.
                mPage++;
                mParam.setPage(String.valueOf(mPage));
                mParam.setKeyword(((MoreActivity) mBaseActivity).getActivityKeyWord());
                doRequest(mParam);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Intent intent = new Intent(mBaseActivity, SellerDetailActivity.class);
                // One is subtracted from the list position to index mData, so the first data row
                // is expected at position one of the list view.
                intent.putExtra("EXTRA_MERCHANTID", mData.get(position - 1).getId());
                intent.putExtra("LEVEL_RANDOM", mData.get(position - 1).getLevel_random());
                intent.putExtra("NEED_LOC", false);
                startActivity(intent);
            }
        });
        mModifyLoc.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                Intent intent = new Intent(mBaseActivity, SelectPositionActivity.class);
                // Request code 1010 is the one onActivityResult checks, together with a result
                // code of 1010.
                startActivityForResult(intent, 1010);
            }
        });

        mRefershLoc.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // Re-arming the flag lets the listener accept the next fix once the client
                // restarts.
                isFirstLoc = true;
                mLocClient.start();
            }
        });
    }

    @Override
    protected void initViews(View view) {
        mListView = (PullToRefreshListView) view.findViewById(R.id.listview);
        mLocation = (TextView) view.findViewById(R.id.tv_location);
        mModifyLoc = (TextView) view.findViewById(R.id.to_loc);
        mRefershLoc = (ImageView) view.findViewById(R.id.get_loc);
        // These sizes are converted to pixels once here; every row the adapter builds reuses the
        // picture size, corner radius and margins.
        PIC_WIGHT = DensityUtils.dp2px(mBaseActivity, 79);
        PIC_HEIGHT = DensityUtils.dp2px(mBaseActivity, 59);
        PIC_CORNER = DensityUtils.dp2px(mBaseActivity, 2);
        // If 195dp converts to 585px on a 1080px-wide display, addresses are capped at 495px,
        // which leaves the rest of the row for the other columns.
        ADDRESS_MAX_LEN = Setting.DISPLAY_WIDTH - DensityUtils.dp2px(mBaseActivity, 195);
        GROUP_BUY_TOP_MARGIN0 = DensityUtils.dp2px(mBaseActivity, 9);
        GROUP_BUY_TOP_MARGIN1 = DensityUtils.dp2px(mBaseActivity, 7);

        mAdapter = new Adapter();
        mListView.setAdapter(mAdapter);
        // Only pull-down is allowed until a response reports more pages.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        // The client asks for GPS, bd09ll coordinates and a fix every 1000 ms. The listener stops
        // it after the first fix it accepts.
        myListener = new MyLocationListenner();
        mLocClient = new LocationClient(mBaseActivity);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
    }

    @Override
    protected void requestonViewCreated() {
        // Puts the list into its refreshing state when the view is created, as the start of the
        // first load.
        mListView.setRefreshing();
    }

    /**
     * Each call builds a new task, because an AsyncTask instance can execute only once. The task
     * is registered with the host activity through addTask.
     */
    private void doRequest(ActivityListParam param) {
        mGetMerChantList = new GetActivityList(mBaseActivity);
        mBaseActivity.addTask(mGetMerChantList);
        mGetMerChantList.execute(param);
    }

    /**
     * @ClassName: Adapter
     * @Description: 商家列表Adapter
     */
    private class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reports zero rows while mData is still null.
            return mData == null ? 0 : mData.size();
        }

        @Override
        public MerchantBean getItem(int positon) {
            return mData.get(positon);
        }

        @Override
        public long getItemId(int positon) {
            return positon;
        }

        @Override
        public View getView(int positon, View convertView, ViewGroup arg2) {
            ViewHolder holder = null;
            // Each row is inflated once and its child views are cached in a ViewHolder tag.
            // Recycled rows reuse that holder, so every field below must be reset for each item.
            if (convertView == null) {
                convertView = mBaseActivity.getLayoutInflater().inflate(R.layout.item_wash_merchant, null);
                holder = new ViewHolder();
                holder.img = (ImageView) convertView.findViewById(R.id.img);
                holder.tvMerchantName = (TextView) convertView.findViewById(R.id.tv_merchant_name);
                holder.stars = (RatingBar) convertView.findViewById(R.id.ratingBar);
                holder.tvEvaluate = (TextView) convertView.findViewById(R.id.tv_evaluate);
                holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_address);
                holder.tvDistance = (TextView) convertView.findViewById(R.id.tv_distance);
                holder.lineUpAddGroupBuy = convertView.findViewById(R.id.line_up_add_group_buys);
                holder.llAddGroupBuy = (LinearLayout) convertView.findViewById(R.id.ll_add_group_buys);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            MerchantBean value = getItem(positon);
            // 商家图片
            String imageUrl = value.getPic_url();
            // With a URL, Glide loads a bitmap sized to the picture box and center-cropped, then
            // rounds its corners before showing it. A null bitmap falls back to the default image.
            if (!CommonUtils.isEmpty(imageUrl)) {
                Glide.with(mBaseActivity)
                        .load(imageUrl)
                        .asBitmap()
                        .placeholder(R.drawable.def_img)
                        .override(PIC_WIGHT, PIC_HEIGHT)
                        .centerCrop()
                        .into(new BitmapImageViewTarget(holder.img) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                if (resource != null) {
                                    this.view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    this.view.setImageBitmap(BitmapUtils.roundCorner(resource, PIC_CORNER));
                                } else {
                                    this.view.setImageResource(R.drawable.def_img);
                                }
                            }
                        });
            } else {
                // Without a URL, clearing the view cancels any pending load from the row's
                // previous item, so that load cannot overwrite the default image later.
                Glide.clear(holder.img);
                holder.img.setImageResource(R.drawable.def_img);
            }

            // 商家名称
            setText(holder.tvMerchantName, value.getName());
            // 星星等级
            holder.stars.setRating((float) value.getLevel_random());
            // 平均分
            holder.tvEvaluate.setText(String.format("%.1f", value.getLevel_random()) + "分");
            // 地址
            holder.tvAddress.setMaxWidth(ADDRESS_MAX_LEN);
            setText(holder.tvAddress, value.getAddress());
            // 距离
            holder.tvDistance.setText(CommonUtils.getStrFormDis(value.getDistance(), 1));
            // Removes event rows left over from a recycled row before adding this merchant's
            // events. The divider shows only when the event list has entries.
            holder.llAddGroupBuy.removeAllViews();
            if (!listNull(value.getEventList())) {
                holder.lineUpAddGroupBuy.setVisibility(View.VISIBLE);
                for (int i = 0; i < value.getEventList().size(); i++) {
                    addGroupBuy(value.getEventList().get(i), i, holder.llAddGroupBuy);
                }
            } else {
                holder.lineUpAddGroupBuy.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * @Title: addGroupBuy
         * @Description: 动态加入新的活动view
         * @param groupBuyVo
         * @param pos
         * @param llAddGroupBuy
         * @return: void
         */
        private void addGroupBuy(GroupBuyVo groupBuyVo, int pos, LinearLayout llAddGroupBuy) {
            // Inflates one event row per call and sets its margin: the first event in a merchant's
            // list gets the 9dp top margin, later ones 7dp. The row is then appended to the
            // container.
            View addView = mBaseActivity.getLayoutInflater().inflate(R.layout.item_wash_merchant_group_buy, null);
            LinearLayout llName = (LinearLayout) addView.findViewById(R.id.ll_group_buy_name);
            TextView tvName = (TextView) addView.findViewById(R.id.tv_group_buy_name);

            // The row's existing layout params are changed in place, so the margin takes effect
            // without setting them back.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llName.getLayoutParams();
            if (pos == 0) {
                params.setMargins(0, GROUP_BUY_TOP_MARGIN0, 0, 0);
            } else {
                params.setMargins(0, GROUP_BUY_TOP_MARGIN1, 0, 0);
            }
            setText(tvName, groupBuyVo.getEventname());
            llAddGroupBuy.addView(addView);
        }

        private class ViewHolder {
            public ImageView img;
            public TextView tvMerchantName;
            public RatingBar stars;
            public TextView tvEvaluate;
            public TextView tvAddress;
            public TextView tvDistance;
            public View lineUpAddGroupBuy;
            public LinearLayout llAddGroupBuy;

        }
    }

    // 商家列表
    private class GetActivityList extends BaseAsyncTask<ActivityListParam, Void, ActivityListResult> {

        public GetActivityList(Context context) {
            super(context);
        }

        @Override
        protected ActivityListResult doInBackground(ActivityListParam... params) {
            // Runs off the main thread: sends the shared param to the merchant endpoint and parses
            // the reply as ActivityListResult.
            ActivityListResult result = accessor.execute("http://www.service.example/carwashing/merchant", params[0], ActivityListResult.class);
            return result;
        }

        @Override
        public void stop() {
            super.stop();
            // Besides the base stop, cancels the task and allows interruption of the running
            // request.
            this.cancel(true);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(ActivityListResult result) {
            super.onPostExecute(result);
            // The refresh indicator is ended before the result is handled, so it stops on success
            // and on failure alike.
            mListView.onRefreshComplete();
            ResultHandler.Handle(mBaseActivity, result, new ResultHandler.OnHandleListener<ActivityListResult>() {

                @Override
                public void onSuccess(ActivityListResult result) {
                    // Only page one empties the list. An empty or missing merchant list leaves the
                    // rows as they were but still notifies the adapter.
                    if (mPage == 1) {
                        mData.clear();
                    }
                    if (!listNull(result.getMerchant_list())) {
                        mData.addAll(result.getMerchant_list());
                    }
                    mAdapter.notifyDataSetChanged();
                    // A havemore of 0 turns off pull-up; any other value enables both directions.
                    if (result.getHavemore() == 0) {
                        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        mListView.setMode(PullToRefreshBase.Mode.BOTH);
                    }

                }

                @Override
                public void onError(int errCode, String errStr) {
                    // Steps the page counter back so the failed page is requested again; page one
                    // stays at one.
                    if (mPage > 1) {
                        mPage--;
                    }
                }

                @Override
                public void onNetError() {
                    if (mPage > 1) {
                        mPage--;
                    }
                }
            });
        }

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops location updates and releases the geocoder when the fragment is destroyed.
        if (mLocClient != null) {
            mLocClient.stop();
            mLocClient = null;
        }
        if (mGeoSearch != null) {
            mGeoSearch.destroy();
            mGeoSearch = null;
        }

    }
    /**
     * Last fix accepted by the location listener.
     */
    public BDLocation mCurLocation;
    private MyLocationListenner myListener;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1010 && resultCode == 1010) {
            try {
                // The picker returns "LATLNG" and "ADDRESS". Only the first two comma-separated
                // parts of LATLNG are kept, so "116.4,39.9,x" becomes "116.4,39.9". Missing data,
                // or fewer than two parts, throws and is ignored, leaving the request location
                // unchanged.
                String mLatlng = data.getStringExtra("LATLNG");
                String mAddress = data.getStringExtra("ADDRESS");
                setText(mLocation, mAddress);
                String mLngLat = mLatlng.split(",")[0] + "," + mLatlng.split(",")[1];
                mParam.setLocation(mLngLat);
                // The list refreshes only when the network is available; otherwise the new
                // location waits for the next pull.
                if (mBaseActivity.isNetworkAvailable()) {
                    mListView.setRefreshing();
                }
            } catch (NullPointerException | IndexOutOfBoundsException e) {

            }
        }
    }

    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Only the first fix after a start is used: the flag is cleared and the client stopped
            // at once, so the one-second updates do not repeat the request.
            if (isFirstLoc) {
                isFirstLoc = false;
                mLocClient.stop();
                if (location == null) {
                    showToast("定位失败");
                } else {
                    // The request takes "longitude,latitude" text, while LatLng takes latitude
                    // first, so the two values are swapped for the reverse geocode below.
                    String mLngLat = location.getLongitude() + "," + location.getLatitude();
                    mCurLocation = location;
                    mParam.setLocation(mLngLat);
                    if (mBaseActivity.isNetworkAvailable()) {
                        mListView.setRefreshing();
                    }
                    mGeoSearch.reverseGeoCode(new ReverseGeoCodeOption()
                            .location(new LatLng(location.getLatitude(), location.getLongitude())));
                }
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    public void doSearch(String keyWord) {
        // A null or empty keyword is stored as "" in the shared param, and the list refreshes only
        // if the network is available.
        if (TextUtils.isEmpty(keyWord)) {
            keyWord = "";
        }
        mParam.setKeyword(keyWord);
        if (mBaseActivity.isNetworkAvailable()) {
            mListView.setRefreshing();
        }
    }
}
