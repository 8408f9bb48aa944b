/*
 * Lists the parking orders of the user in MyApplication.mUserInfo in a pull-to-refresh list. The
 * first load runs from requestOnCreate, and each pull-down empties mDatas and fetches again. The
 * GET reply's OrderInfo array is appended to mDatas, which RecordAdapter renders. Each row shows a
 * rounded merchant image, the merchant name, the parked duration, the payment time and the amount.
 * A date header appears above a row whenever its formatted date differs from the row before it.
 */
package com.android.carwashing.activity.parkPay;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.carwashing.MyApplication;
import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.netdata.bean.HttpResult;
import com.android.carwashing.netdata.bean.OrderInfo;
import com.android.carwashing.utils.BitmapUtils;
import com.android.carwashing.utils.CommonUtils;
import com.android.carwashing.utils.HttpHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.fushi.lib.listview.PullToRefreshBase;
import com.fushi.lib.listview.PullToRefreshBase.Mode;
import com.fushi.lib.listview.PullToRefreshBase.OnRefreshListener2;
import com.fushi.lib.listview.PullToRefreshListView;
import com.fushi.lib.util.DensityUtils;
import com.fushi.lib.view.OnSingleClickListener;
import com.valterex.renwoxing.R;

import java.util.ArrayList;
import java.util.List;

public class ParkRecordListActivity extends BaseActivity {
    private FrameLayout mBack;
    private TextView mTitle;
    private PullToRefreshListView mListView;

    /**
     * Backing list for RecordAdapter. Rows keep the order the server returned, which the date
     * headers depend on because each row is compared only with its neighbour.
     */
    private List<OrderInfo> mDatas = new ArrayList<OrderInfo>();
    private RecordAdapter mAdapter;

    @Override
    protected void getIntentData() {

    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        setContentView(R.layout.only_pull_list);
        mBack = (FrameLayout) findViewById(R.id.titlebar_back);
        mTitle = (TextView) findViewById(R.id.titlebar_title);
        mListView = (PullToRefreshListView) findViewById(R.id.listview);
        // Image size and corner radius are converted from dp to pixels once, before the adapter
        // draws any row.
        PIC_WIGHT = DensityUtils.dp2px(mBaseActivity, 60);
        PIC_CORNER = DensityUtils.dp2px(mBaseActivity, 2);
        mDatas = new ArrayList<OrderInfo>();
        mAdapter = new RecordAdapter();
        mListView.setAdapter(mAdapter);
        // The list starts with pull-down only; the fetch callback switches it to BOTH once at
        // least one order has arrived.
        mListView.setMode(Mode.PULL_FROM_START);
    }

    @Override
    protected void addListeners() {
        mBack.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                finish();
            }
        });
        mListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Emptying the list before the fetch means the reply is appended to nothing, so a
                // refresh replaces the orders instead of doubling them.
                mDatas.clear();
                mAdapter.notifyDataSetChanged();
                doGetPayRecordTask();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
            }
        });

    }

    @Override
    protected void initViews() {
        mTitle.setText("缴费记录");
    }

    @Override
    protected void requestOnCreate() {
        doGetPayRecordTask();

    }

    private void doGetPayRecordTask() {
        // The user id is the last path segment of the request URL, and the reply is parsed as an
        // OrderInfo array.
        HttpHelper.sendGetRequest("http://www.carwash.example/carwashing/api/parking/getMyParkingOrder/" + MyApplication.mUserInfo.getId(), OrderInfo[].class,
                new HttpHelper.HttpGetRequestCallback<OrderInfo[]>() {

                    @Override
                    public void onFinished(HttpResult<OrderInfo[]> response) {
                        // The refresh indicator is stopped first, so it ends even when the reply
                        // has no data or an empty array.
                        mListView.onRefreshComplete();
                        if (response.data != null) {
                            OrderInfo[] orderInfos = response.data;
                            if (orderInfos.length != 0) {
                                for (OrderInfo i : orderInfos) {
                                    mDatas.add(i);
                                    mAdapter.notifyDataSetChanged();
                                    mListView.setMode(Mode.BOTH);
                                }
                            }
                        }

                    }
                });

    }

    /**
     * Pixel sizes for merchant images, set in findViews; PIC_WIGHT serves as both width and
     * height.
     */
    private int PIC_CORNER;
    private int PIC_WIGHT;

    private class RecordAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDatas == null ? 0 : mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Builds or reuses one row; the holder's views are looked up only when a new row is
         * inflated.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_unpay, parent, false);
                holder = new ViewHolder();
                holder.title = (RelativeLayout) convertView.findViewById(R.id.title);
                holder.iv_merchant = (ImageView) convertView.findViewById(R.id.img_merchant);
                holder.iv_type = (ImageView) convertView.findViewById(R.id.order_type);
                holder.tv_merchant = (TextView) convertView.findViewById(R.id.merchant_name);
                holder.tv_time = (TextView) convertView.findViewById(R.id.order_time);
                holder.tv_type = (TextView) convertView.findViewById(R.id.tv_ordertype);
                holder.tv_state = (TextView) convertView.findViewById(R.id.order_state);
                holder.tv_paynow = (TextView) convertView.findViewById(R.id.pay_now);
                holder.tv_titletime = (TextView) convertView.findViewById(R.id.title_time);
                holder.line = convertView.findViewById(R.id.line);
                holder.tv_money = (TextView) convertView.findViewById(R.id.parkingmoney);
                holder.tv_state.setTag(position);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            OrderInfo item = mDatas.get(position);
            // The order type icon and the pay-now label are hidden on every row of this list.
            holder.iv_type.setVisibility(View.GONE);
            holder.tv_paynow.setVisibility(View.GONE);

            //商户图标
            final String picUrl = item.merchantPic;
            // A non-empty URL is loaded by Glide as a bitmap, scaled and center-cropped to a
            // PIC_WIGHT square, then rounded by BitmapUtils before display; otherwise the default
            // image is set directly.
            if (!CommonUtils.isEmpty(picUrl)) {
                Glide.with(mBaseActivity).load(picUrl).asBitmap()
                        .placeholder(R.drawable.defimg).override(PIC_WIGHT, PIC_WIGHT).centerCrop()
                        .into(new BitmapImageViewTarget(holder.iv_merchant) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                if (resource != null) {
                                    view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    view.setImageBitmap(BitmapUtils.roundCorner(resource, PIC_CORNER));
                                }
                            }
                        });
            } else {
                holder.iv_merchant.setImageResource(R.drawable.defimg);
            }

            //显示时间日期
            String title_time = CommonUtils.getTime(item.time);
            // The first row always shows its header. A later row compares its formatted date with
            // the previous row's: equal strings hide the header and show the divider, while
            // different strings show the header with this row's date and hide the divider.
            if (position == 0) {
                holder.tv_titletime.setText(title_time);
                holder.title.setVisibility(View.VISIBLE);
                holder.line.setVisibility(View.GONE);
            } else if (CommonUtils.getTimeLongToStr(mDatas.get(position).time, mBaseActivity).equals(CommonUtils.getTimeLongToStr(mDatas.get(position - 1).time, mBaseActivity))) {

                holder.title.setVisibility(View.GONE);
                holder.line.setVisibility(View.VISIBLE);
            } else {
                holder.tv_titletime.setText(title_time);
                holder.title.setVisibility(View.VISIBLE);
                holder.line.setVisibility(View.GONE);

            }
            if (item.merchantName != null) {
                holder.tv_merchant.setText(item.merchantName);
            }
            // Duration is time minus accepttime in milliseconds, split into whole hours and
            // leftover whole minutes. For 5,400,000 ms, h = 1 and m = 30, shown as "时长:1小时30分钟".
            long l = item.time - item.accepttime;
            int h = (int) (l / (1000 * 60 * 60));
            int m = (int) ((l - h * (1000 * 60 * 60)) / (1000 * 60));

            // The duration text is written only when orderTypeName is present, even though it
            // shows no type name.
            if (item.orderTypeName != null) {
                holder.tv_type.setText("时长:" + h + "小时" + m + "分钟");
            }
            // The payment line is filled only for a non-zero time, and a zero money hides the
            // amount view.
            if (item.time != 0) {
                holder.tv_state.setTextColor(getResources().getColor(R.color.alpha_grey));
                holder.tv_state.setText("缴费时间" + CommonUtils.getTimeLongToStr(item.time, mBaseActivity) + "　" + CommonUtils.getTimeLong2String(item.time, mBaseActivity));
            }

            if (item.money != 0) {
                holder.tv_money.setVisibility(View.VISIBLE);
                holder.tv_money.setText("￥" + item.money);
            } else {
                holder.tv_money.setVisibility(View.GONE);
            }

            return convertView;
        }

        public class ViewHolder {
            public RelativeLayout title;
            public ImageView iv_merchant;
            public TextView tv_merchant;
            public TextView tv_time;
            public TextView tv_type;
            public TextView tv_state;
            public TextView tv_paynow;
            public TextView tv_titletime;
            public TextView tv_money;
            public ImageView iv_type;
            public View line;

        }

    }

}
