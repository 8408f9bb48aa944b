/*
 * Shows the user's coupons in a pull-to-refresh list with two tabs. mSelectType (0 = left, 1 =
 * right) is sent as "type" with each "myCoupon" request, and getView also uses it to choose each
 * row's behaviour: a pay button on the left tab, a detail link or an already-used label on the
 * right. MyCouponTask replaces demoList with the server list, and the adapter draws whatever
 * demoList holds. Results from the payment and detail screens come back through onActivityResult,
 * which removes the affected entry from demoList and redraws.
 */
package com.android.carwashing.activity.more.my;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.carwashing.MyApplication;
import com.android.carwashing.activity.PayAllTypesActivity;
import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.netdata.bean.Coupon;
import com.android.carwashing.netdata.bean.CouponBean;
import com.android.carwashing.netdata.bean.OrderInfo;
import com.android.carwashing.netdata.result.MyCouponResult;
import com.android.carwashing.task.CouponDetailTask;
import com.android.carwashing.utils.ResultHandler;
import com.fushi.lib.communication.http.JSONAccessor;
import com.fushi.lib.listview.PullToRefreshBase;
import com.fushi.lib.listview.PullToRefreshListView;
import com.fushi.lib.view.OnSingleClickListener;
import com.google.gson.Gson;
import com.valterex.renwoxing.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的优惠券
 * 
 */
public class MyGroupBuyActivity extends BaseActivity {
    
    private FrameLayout mBack;
    private TextView mTitleLeft, mTitleRight;
    private PullToRefreshListView mListView;
    private LinearLayout mTitleBg;
    private MyCouponTask mMyCouponTask;
    private CouponDetailTask mDeleteCouponTask;
    /**
     * Shared by the load task, the adapter, the check-flag helpers and onActivityResult; a
     * successful load clears and refills it, and the two result paths remove single entries.
     */
    private List<CouponBean> demoList;
    private MycouponAdapter mAdapter;
    private SpannableString mRMB;

    /** 当前选中的标签页：0为左侧，1为右侧 **/
    private int mSelectType;
    
    /**
     * When the FROM extra equals this value, the screen opens on the right-hand tab (type 1)
     * instead of the left.
     */
    public static final String FROM_PAY_SUCCESS_STRING = "FROM_PAY_SUCCESS_STRING";

    /**
     * Read once from the intent; null or any other value selects the left tab in requestOnCreate.
     */
    private String FROM;
    
    @Override
    protected void onDestroy() {
        // Cancelling the list task means its onPostExecute will not run against views of a
        // destroyed activity.
        if (mMyCouponTask != null) {
            mMyCouponTask.stop();
        }
        if (mDeleteCouponTask != null) {
            mDeleteCouponTask.stop();
            mDeleteCouponTask = null;
        }
        super.onDestroy();
    }

    @Override
    protected void getIntentData() {
        FROM = getIntent().getStringExtra("FROM");
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_group_buy);
        mBack = (FrameLayout) findViewById(R.id.titlebar_back);
        mTitleLeft = (TextView) findViewById(R.id.tv_titlebar_tab_left);
        mTitleRight = (TextView) findViewById(R.id.tv_titlebar_tab_right);
        mTitleBg = (LinearLayout) findViewById(R.id.titlebar_tab);
        mListView = (PullToRefreshListView) findViewById(R.id.mycoupon_list);
        demoList = new ArrayList<CouponBean>();
        mRMB = new SpannableString("¥");
        // Built once and appended in front of every row's price, so all rows share the same 17dp
        // currency sign.
        mRMB.setSpan(new AbsoluteSizeSpan(17, true), 0, mRMB.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    protected void addListeners() {
        mBack.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                finish();
            }
        });
        // Only pull-down is active (requestOnCreate sets PULL_FROM_START), and each pull refetches
        // the coupons of the tab selected at that time.
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                doMyCouponTask();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });

        mTitleLeft.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // A tab click only sets mSelectType and restyles the header; the new value takes
                // effect in the next MyCouponTask request and in getView.
                mSelectType = 0;
                mTitleLeft.setTextColor(Color.parseColor("#ffffff"));
                mTitleRight.setTextColor(Color.parseColor("#0096cd"));
                mTitleBg.setBackgroundResource(R.drawable.bg_chattab1);
                mListView.setRefreshing();
            }
        });
        mTitleRight.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                mSelectType = 1;
                mTitleLeft.setTextColor(Color.parseColor("#0096cd"));
                mTitleRight.setTextColor(Color.parseColor("#ffffff"));
                mTitleBg.setBackgroundResource(R.drawable.bg_chattab);
                mListView.setRefreshing();
            }
        });
    }

    /**
     * Joins the ids of checked, non-null entries with commas and then drops the trailing comma;
     * e.g. checked ids "3" and "7" give "3,7", and no checked entries give an empty result.
     */
    public String getDeleteIds() {
        String result = "";
        if (demoList != null) {
            for (int i = 0; i < demoList.size(); i++) {
                if (demoList.get(i) != null && demoList.get(i).isCheck()) {
                    result = result + demoList.get(i).getId() + ",";
                }
            }
        }
        if (!isEmpty(result)) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    /**
     * Counts checked, non-null entries with the same test as getDeleteIds; a null list counts as
     * 0.
     */
    private int getCheckNum() {
        int result = 0;
        if (demoList != null) {
            for (int i = 0; i < demoList.size(); i++) {
                if (demoList.get(i) != null && demoList.get(i).isCheck()) {
                    result++;
                }
            }
            return result;
        }
        return result;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void requestOnCreate() {
        
        // The adapter reads demoList directly, so findViews must already have created the list and
        // the views used below.
        mAdapter = new MycouponAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Arriving from a successful payment opens the right tab; every other entry opens the
        // left. Header colours and background match what the tab click listeners set.
        if (FROM_PAY_SUCCESS_STRING.equals(FROM)) {
            mSelectType = 1;
            mTitleLeft.setTextColor(Color.parseColor("#0096cd"));
            mTitleRight.setTextColor(Color.parseColor("#ffffff"));
            mTitleBg.setBackgroundResource(R.drawable.bg_chattab);
        } else {
            mSelectType = 0;
            mTitleLeft.setTextColor(Color.parseColor("#ffffff"));
            mTitleRight.setTextColor(Color.parseColor("#0096cd"));
            mTitleBg.setBackgroundResource(R.drawable.bg_chattab1);
        }

        // Initial load for the chosen tab; later loads come from pull-to-refresh.
        doMyCouponTask();
    }

    /**
     * Keeps at most one list request in flight: the previous task is stopped before the new one
     * replaces it in mMyCouponTask.
     */
    private void doMyCouponTask() {
        if (mMyCouponTask != null) {
            mMyCouponTask.stop();
        }
        mMyCouponTask = new MyCouponTask();
        mMyCouponTask.execute();
    }

    /**
     * Fetches the coupon list for the current tab and replaces demoList on success; on error or
     * network failure the list is left as it was.
     */
    private class MyCouponTask extends AsyncTask<Void, Void, MyCouponResult> {
        JSONAccessor accessor;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected MyCouponResult doInBackground(Void... params) {
            accessor = new JSONAccessor(mBaseActivity, 1);
            HashMap<String, Object> mapParams = new HashMap<String, Object>();
            mapParams.put("action", "myCoupon");
            mapParams.put("user_id", MyApplication.mUserInfo.getId());
            // Read when the background work runs, so the request uses whichever tab is selected at
            // that moment.
            mapParams.put("type", mSelectType);
            return accessor.execute("http://www.carwash-service.example/carwashing/my", mapParams, MyCouponResult.class);
        }

        @Override
        protected void onPostExecute(MyCouponResult result) {
            super.onPostExecute(result);
            // Releases the accessor and clears mMyCouponTask before handling the result, so a
            // refresh started from here creates a fresh task.
            stop();
            mListView.onRefreshComplete();
            ResultHandler.Handle(mBaseActivity, result, new ResultHandler.OnHandleListener<MyCouponResult>() {
                @Override
                public void onSuccess(MyCouponResult result) {
                    // Clearing first makes the list mirror the server exactly; a null or empty
                    // coupon_list leaves it empty.
                    demoList.clear();
                    if (!MyGroupBuyActivity.this.listNull(result.getCoupon_list())) {
                        demoList.addAll(result.getCoupon_list());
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

        private void stop() {
            if (accessor != null) {
                accessor.stop();
                accessor = null;
            }
            // The identity check keeps an older task from cancelling or clearing a newer one that
            // doMyCouponTask has already stored. Calling cancel on a task that has already
            // finished has no effect.
            if (mMyCouponTask == this) {
                mMyCouponTask.cancel(true);
                mMyCouponTask = null;
            }
        }
    }

    private class MycouponAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return demoList == null ? 0 : demoList.size();
        }

        @Override
        public Object getItem(int positon) {
            return demoList.get(positon);
        }

        @Override
        public long getItemId(int positon) {
            return positon;
        }

        @Override
        public View getView(final int pos, View view, ViewGroup parent) {
            // A new row is inflated on every call; the recycled view is not used, so no per-row
            // state carries over between positions.
            View itemView = getLayoutInflater().inflate(R.layout.item_my_group_buy, null);
            ImageView arrow = (ImageView) itemView.findViewById(R.id.my_coupon_arrow);
            TextView pic = (TextView) itemView.findViewById(R.id.my_coupon_photo);
            TextView couponName = (TextView) itemView.findViewById(R.id.tv_coupon_name);
            TextView merchantName = (TextView) itemView.findViewById(R.id.tv_coupon_merchant_name);
            TextView valid = (TextView) itemView.findViewById(R.id.valid_date);
            Button pay = (Button) itemView.findViewById(R.id.my_coupon_pay);
            TextView hasUse = (TextView) itemView.findViewById(R.id.tv_has_use);
            hasUse.setVisibility(View.GONE);
            
            // Both parts come from the same bean. The order is only passed to the payment screen;
            // the coupon drives everything shown.
            final Coupon item = demoList.get(pos).getCouponInfo();
            final OrderInfo order = demoList.get(pos).getOrderinfo();
            // The currency sign is appended first, so the price appended below follows it in the
            // same TextView.
            pic.append(mRMB);

            if (item != null) {
                SpannableString money;
                /** 对价格特殊字符类型的处理 */
                if (!mBaseActivity.isEmpty(item.getPrice())) {
                    // A price with exactly one dot and an all-zero fraction is shown without it:
                    // "25.00" shows "25", "25.50" stays "25.50", and "25" (no dot) or "1.2.3"
                    // (three parts) are shown unchanged.
                    if (item.getPrice().split("\\.").length == 2) {
                        int pointStr = Integer.parseInt(item.getPrice().split("\\.")[1]);
                        if (pointStr == 0) {
                            money = new SpannableString(item.getPrice().split("\\.")[0]);
                        } else {
                            money = new SpannableString(item.getPrice());
                        }
                    } else {
                        money = new SpannableString(item.getPrice());
                    }
                    // The price is drawn at 32dp and bold, larger than the 17dp currency sign.
                    money.setSpan(new AbsoluteSizeSpan(32, true), 0, money.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // 加粗
                    money.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, money.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                } else {
                    // A missing price shows as "0" with the same styling, so every row keeps the
                    // same layout.
                    money = new SpannableString("0");
                    money.setSpan(new AbsoluteSizeSpan(32, true), 0, money.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    money.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, money.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                }
                pic.append(money);

                if (!mBaseActivity.isEmpty(item.getName())) {
                    couponName.setText("优惠券名称：" + item.getName());
                } else {
                    couponName.setText("优惠券名称：");
                }

                if (item.getMerchantInfo() != null && !mBaseActivity.isEmpty(item.getMerchantInfo().getName())) {
                    merchantName.setText("优惠券商家：" + item.getMerchantInfo().getName());
                } else {
                    merchantName.setText("优惠券商家：");
                }

                if (!mBaseActivity.isEmpty(item.getValidity())) {
                    valid.setText("有效期限：" + item.getValidity());
                } else {
                    valid.setText("有效期限：");
                }

                // The pay button appears only on the left tab. It carries the row's order and
                // position, which request 1027 in onActivityResult uses to remove the row.
                if (mSelectType == 0) {
                    pay.setVisibility(View.VISIBLE);
                    pay.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mBaseActivity, PayAllTypesActivity.class);
                            intent.putExtra("ORDER_INFO", order);
                            intent.putExtra("POSITION", pos);
                            startActivityForResult(intent, 1027);
                        }
                    });
                } else {
                    pay.setVisibility(View.GONE);
                }
            } else {
                // A row without coupon info shows "0", empty labels and no pay button on either
                // tab.
                SpannableString money = new SpannableString("0");
                money.setSpan(new AbsoluteSizeSpan(32, true), 0, money.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                money.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, money.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                pic.append(money);
                couponName.setText("优惠券名称：");
                merchantName.setText("优惠券商家：");
                valid.setText("有效期限：");
                pay.setVisibility(View.GONE);
            }

            // On the left tab rows are not clickable and hide the arrow. On the right tab the
            // arrow always shows, but rows with status "1" or "2" show the used label instead of
            // opening the detail screen.
            if (mSelectType == 0) {
                itemView.setClickable(false);
                arrow.setVisibility(View.GONE);
            } else {
                if ((!"1".equals(demoList.get(pos).getStatus())) && (!"2".equals(demoList.get(pos).getStatus()))) {
                    itemView.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void doOnClick(View v) {
                            if (item != null) {
                                Intent intent = new Intent(MyGroupBuyActivity.this, MyCouponDetailActivity.class);
                                // The whole bean is passed as JSON, not just the coupon, and the
                                // detail screen answers through request 1009.
                                intent.putExtra("COUPON", new Gson().toJson(demoList.get(pos)));
                                startActivityForResult(intent, 1009);
                            }
                        }
                    });
                } else {
                    hasUse.setVisibility(View.VISIBLE);
                    itemView.setClickable(false);
                }
                arrow.setVisibility(View.VISIBLE);
            }

            return itemView;
        }

        /**
         * Toggles the check flag of the entry at pos and swaps the icon to match; getDeleteIds and
         * getCheckNum read these flags.
         */
        private class SelListener extends OnSingleClickListener {
            ImageView iv;
            int pos;

            public SelListener(ImageView iv, int pos) {
                super();
                this.iv = iv;
                this.pos = pos;
            }

            @Override
            public void doOnClick(View v) {
                if (demoList.get(pos).isCheck()) {
                    iv.setImageResource(R.drawable.mycoupon_unselect);
                    demoList.get(pos).setCheck(false);
                } else {
                    iv.setImageResource(R.drawable.mycoupon_select);
                    demoList.get(pos).setCheck(true);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Detail screen result: removes the first entry whose string id matches the returned long
        // id. For example, 42 is compared as "42", and a missing extra reads as 0.
        if (requestCode == 1009) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    long id = data.getLongExtra("COUPON", 0);
                    for (int i = 0; i < demoList.size(); i++) {
                        // Only the first match is removed; break also stops the index loop right
                        // after removal changes the list size.
                        if ((id + "").equals(demoList.get(i).getId())) {
                            demoList.remove(i);
                            mAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        } else if (requestCode == 1027) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // Relies on POSITION being the row index that the pay button sent, and on
                    // demoList being unchanged since the payment screen was opened.
                    int pos = data.getIntExtra("POSITION", -1);// 得到集合位置
                    demoList.remove(pos); // 移除成功的优惠券
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

}
