/*
 * Lists the logged-in user's unpaid parking charges and lets one of them be chosen for payment.
 * Each onResume clears the list and the selection, fetches the user's charges over HTTP, keeps
 * only those with a plate number, and switches between the "nothing to pay" and "has charges"
 * layouts. PayAdapter draws the rows and stores the chosen row index in sPosition, which both
 * initTotalSele and the settle button read. Settling opens PayAllTypesActivity for the selected
 * plate. The other buttons open the garage, the payment records, or a dialog for paying for
 * another car.
 */
package com.android.carwashing.activity.parkPay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.carwashing.MyApplication;
import com.android.carwashing.activity.PayAllTypesActivity;
import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.netdata.bean.HttpResult;
import com.android.carwashing.netdata.bean.PayInfo;
import com.android.carwashing.utils.CommonUtils;
import com.android.carwashing.utils.HttpHelper;
import com.android.carwashing.views.DialogPayForOthers;
import com.fushi.lib.view.OnSingleClickListener;
import com.valterex.renwoxing.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ParkingFeeActivity extends BaseActivity implements View.OnClickListener {
    private static String TAG = "ParkingFeeActivity";

    private FrameLayout mBack;                 //返回
    private TextView mTitle;                   //标题

    private FrameLayout mFlTitleRight;

    private TextView mTvTitleRight;            //右上方
    private ImageView rightImg;               //右方图片
    private TextView payInfo;                  //交易记录
    private TextView pMentInfo;               //交易记录2

    //两种显示状态的布局
    private LinearLayout mLlNoNeedPay; //当没有需要缴费的时候，显示此布局
    private LinearLayout mLlHasNeedPay;//当有需要缴费的时候，显示此布局

    //我的车库布局
    private LinearLayout mLlMyGarageNo;  //无需要缴费的时候，显示此布局
    private LinearLayout mLlMyGarageHas;  //有需要缴费的时候，显示此布局
    private ListView mListView; //需要缴费的车辆列表
    private TextView mTvSeleTotalMoney;  //选中的需要缴费的金额

    //缴费按钮
    private Button mBtnPayForOthersHas; //有车牌为他人缴费
    private Button mBtnPayForOthersNo; //无车牌为他人缴费
    private Button mBtnSettleCounts; //有车牌结算

    private PayAdapter mAdapter;

    private DialogPayForOthers mPayForOthersDialog;        //为他人缴费

    /**
     * Set to zero in findViews and not changed elsewhere in this class, so initTotalSele writes
     * 0.0 to the total. The row click handler then overwrites that text with the tapped row's fee.
     */
    private BigDecimal mSeleMoney;
    /**
     * Backing list for PayAdapter. getNeedPayTask appends to it and onResume empties it, so it
     * holds only the latest fetch.
     */
    private List<PayInfo> payInfos = new ArrayList<>();

    /**
     * Index into payInfos of the single selected row, or -1 when nothing is selected. Only one car
     * can be settled at a time.
     */
    private int sPosition = -1;

    @Override
    protected void getIntentData() {

    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        setContentView(R.layout.park_pay_layout);
        //标题
        mBack = (FrameLayout) findViewById(R.id.titlebar_back);
        mTitle = (TextView) findViewById(R.id.titlebar_title);
        mFlTitleRight = (FrameLayout) findViewById(R.id.titlebar_right);
        mTvTitleRight = (TextView) findViewById(R.id.titlebar_right_text);
        rightImg = (ImageView) findViewById(R.id.titlebar_right_img);
        payInfo = (TextView) findViewById(R.id.paymentInfo);

        //初始化布局
        mLlNoNeedPay = (LinearLayout) findViewById(R.id.ll_no_need_pay);
        mLlHasNeedPay = (LinearLayout) findViewById(R.id.ll_has_need_pay);
        //我的车库
        mLlMyGarageNo = (LinearLayout) findViewById(R.id.ll_my_garage_no);
        mLlMyGarageHas = (LinearLayout) findViewById(R.id.ll_my_garage_has);

        mListView = (ListView) findViewById(R.id.listview);
        mTvSeleTotalMoney = (TextView) findViewById(R.id.tv_sele_total_money);

        //按钮：为他人缴费，结算
        mBtnPayForOthersNo = (Button) findViewById(R.id.btn_pay_for_others_no);
        mBtnPayForOthersHas = (Button) findViewById(R.id.btn_pay_for_others_has);
        mBtnSettleCounts = (Button) findViewById(R.id.btn_settle_accounts);
        mSeleMoney = new BigDecimal(0);
        pMentInfo = (TextView)findViewById(R.id.paymentInfo_has);

        // The adapter is attached before any data arrives; getCount returns 0 until a fetch fills
        // payInfos.
        mAdapter = new PayAdapter();
        mListView.setAdapter(mAdapter);

    }

    @Override
    protected void addListeners() {

        mBack.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                finish();
            }
        });

        // Each of these views is handled by the shared onClick below, which switches on the view
        // id.
        mFlTitleRight.setOnClickListener(this);
        payInfo.setOnClickListener(this);
        //各种页面的跳转
        mLlMyGarageNo.setOnClickListener(this);
        mLlMyGarageHas.setOnClickListener(this);

        //为他人缴费
        mBtnPayForOthersNo.setOnClickListener(this);
        mBtnPayForOthersHas.setOnClickListener(this);

        //结算
        mBtnSettleCounts.setOnClickListener(this);
        pMentInfo.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        mTitle.setText("缴费");
        mTvTitleRight.setVisibility(View.GONE);
        rightImg.setVisibility(View.GONE);
    }

    @Override
    protected void requestOnCreate() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list must be cleared before fetching because getNeedPayTask appends. Without the
        // clear, coming back from the payment screen would show each charge twice. Resetting
        // sPosition also stops an old index from pointing at a row that changed or vanished in the
        // new fetch.
        payInfos.clear();
        sPosition = -1;
        initTotalSele();
        getNeedPayTask();
    }

    /*
    * 获取需要交费的车辆信息
    * */
    private void getNeedPayTask() {
        // Asks for the charges of the logged-in user's id and parses the body as a PayInfo array.
        HttpHelper.sendGetRequest("http://www.api-host.example/carwashing/api/parking/getMyParkingFee/" + MyApplication.mUserInfo.getId(), PayInfo[].class, new HttpHelper.HttpGetRequestCallback<PayInfo[]>() {
            @Override
            public void onFinished(HttpResult<PayInfo[]> result) {
                // A null data array is treated like an empty one. Entries without a carNumber are
                // dropped, so they can neither be shown nor settled.
                if (result.data != null) {
                    for (PayInfo i : result.data) {
                        if (i.carNumber != null) {
                            payInfos.add(i);
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
                // After each fetch exactly one of the two layouts is visible. For example, two
                // charges with plates show the list, while a single charge whose plate is null
                // shows the empty layout.
                if (payInfos.size() == 0) {
                    mLlNoNeedPay.setVisibility(View.VISIBLE);
                    mLlHasNeedPay.setVisibility(View.GONE);
                } else {
                    mLlNoNeedPay.setVisibility(View.GONE);
                    mLlHasNeedPay.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_my_garage_has: //我的车库有车的时候跳转
            case R.id.ll_my_garage_no: //我的车库没有车的时候跳转
                goActivity(MyGarageActivity.class);
                break;
            case R.id.paymentInfo_has:
            case R.id.paymentInfo: //缴费记录
                goActivity(ParkRecordListActivity.class);
                break;
            case R.id.ll_sele_all:  //全选
                initTotalSele();
                break;
            case R.id.btn_pay_for_others_has: //有车牌为他人缴费
            case R.id.btn_pay_for_others_no: //无车牌为他人缴费
                showPayForOthersDialog();
                break;
            case R.id.btn_settle_accounts: //结算
                // With nothing selected, the user gets the toast and no payment screen opens.
                if (sPosition == -1) {  //当没有选择时，弹出Toast
                    showToast("请选择要结算的车辆");
                    break;
                }
                String plateNums = "";
                if (sPosition != -1) {
                    // sPosition always refers to a row of the current payInfos, because onResume
                    // resets it whenever the list is rebuilt.
                    PayInfo info = payInfos.get(sPosition);
                    plateNums = info.carNumber;
                }
                doInitOrderTask(plateNums);
                break;
        }
    }


    /**
     * Creates the dialog once and reuses it. A tap while it is already showing does nothing, and
     * each new showing starts with an empty plate field.
     */
    public void showPayForOthersDialog() {
        if (mPayForOthersDialog == null) {
            mPayForOthersDialog = new DialogPayForOthers(mBaseActivity);
        }
        if (!mPayForOthersDialog.isShowing()) {
            mPayForOthersDialog.setPlateNum("");
            mPayForOthersDialog.show();
        }
    }
    /**
     * Refreshes the total and the settle button label from the current state. The label reads
     * 结算(1) when a row is selected, since selection is limited to one car, and 结算 otherwise.
     */
    private  void initTotalSele() {
        mTvSeleTotalMoney.setText(mSeleMoney.doubleValue() + "");
        if (sPosition != -1) {//选中车辆数
            mBtnSettleCounts.setText("结算(1)");
        } else {
            mBtnSettleCounts.setText("结算");
        }
    }
    /**
     * Sends FROM 7 and the plate under car_licence with request code 1027. When the payment screen
     * closes, onResume fetches the list again, so it shows whatever charges the server returns at
     * that point.
     */
    private void doInitOrderTask(String plateNums) {
        Intent intent = new Intent(mBaseActivity,PayAllTypesActivity.class);
        intent.putExtra("FROM", 7);
        intent.putExtra("car_licence", plateNums);
        mBaseActivity.startActivityForResult(intent, 1027);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only hands the result to the base class. The list refresh after paying comes from
        // onResume, not from this result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /*
    * 缴费的Adapter
    * */
    private class PayAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return payInfos == null ? 0 : payInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return payInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolderChild holder;
            // Recycled rows reuse the ViewHolderChild stored in the view's tag, so the
            // findViewById lookups run only when a row is first inflated.
            if (convertView == null) {
                holder = new ViewHolderChild();
                convertView = mBaseActivity.getLayoutInflater().inflate(R.layout.item_park_pay_car, parent, false);
                holder.rlSeleCar = (RelativeLayout) convertView.findViewById(R.id.rl_sele_car);
                holder.imgSeleCar = (ImageView) convertView.findViewById(R.id.img_sele_car);
                holder.tvPlateNum = (TextView) convertView.findViewById(R.id.tv_plate_num);
                holder.tvCarMoney = (TextView) convertView.findViewById(R.id.tv_car_money);
                holder.merName = (TextView) convertView.findViewById(R.id.parkmer_name);
                holder.tv_inTime = (TextView) convertView.findViewById(R.id.inTime);
                holder.tv_totalTime = (TextView) convertView.findViewById(R.id.totalTime);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolderChild) convertView.getTag();
            }
            final PayInfo item = payInfos.get(position);
            holder.tvPlateNum.setText(item.carNumber);
            holder.tvCarMoney.setText("￥" + item.fee);
            final ViewHolderChild child = holder;
            final int pos = position;
            // The listener is set again on every bind because a recycled row may now show a
            // different position. pos and item are captured so a tap acts on the row currently
            // displayed.
            holder.rlSeleCar.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The image's selected flag mirrors sPosition == position, so tapping the
                    // selected row clears the selection and tapping any other row moves it there.
                    // For example, with row 1 selected, tapping row 1 sets sPosition to -1 and the
                    // button back to 结算, while tapping row 0 selects row 0.
                    if (child.imgSeleCar.isSelected()) {
                        sPosition = -1;
                    } else {
                        sPosition = pos;
                    }

                    initTotalSele();

                    // When a row is selected, runs after initTotalSele and replaces the amount it
                    // wrote with the tapped row's fee.
                    if (sPosition != -1) {
                        mTvSeleTotalMoney.setText(item.fee + "");
                    }
                    // Redraws the visible rows so that only the row at sPosition keeps its
                    // selected image.
                    notifyDataSetChanged();
                }
            });
            if (sPosition == position) {
                holder.imgSeleCar.setSelected(true);
            } else {
                holder.imgSeleCar.setSelected(false);
            }
            // 停车场名称
            holder.merName.setText(item.merchantName);
            // 入场时间
            long time = item.inTime;
            // The entry time is two CommonUtils formats of the same timestamp, joined by a
            // full-width space.
            String inTime = CommonUtils.getTimeLongToStr(time, mBaseActivity)+"　"+ CommonUtils.getTimeLong2String(time,mBaseActivity);
            // With an inTime of 0 the entry-time text is cleared.
            if (time != 0) {
                holder.tv_inTime.setText("入场时间:" + inTime);
            } else {
                holder.tv_inTime.setText("");
            }

            //取当前时间为发车时间并计算停车时长
            long minTime = time;
            // Duration runs from entry to the clock at bind time, so it only changes when the row
            // is drawn again.
            long maxTime = System.currentTimeMillis();
            long duration = maxTime - minTime;
            getTotalTime(duration,holder.tv_totalTime);

            return convertView;
        }

        /**
         * Splits milliseconds into whole hours and the leftover minutes, dropping seconds. For
         * example, 3,720,000 ms gives 停车时长:1小时2分钟. The boxed Long is unboxed for the arithmetic.
         */
        public void getTotalTime(Long time, TextView tvtime){
            int hour = (int) (time / (60 * 60 * 1000));
            int minute = (int) ((time - (long) hour * 60 * 60 * 1000) / (60 * 1000));
            tvtime.setText("停车时长:" + hour + "小时" + minute + "分钟");

        }

        /**
         * Caches one row's views in the row's tag so rebinding skips repeated lookups.
         */
        private class ViewHolderChild {
            public RelativeLayout rlSeleCar;
            public ImageView imgSeleCar;
            public TextView tvPlateNum;
            public TextView tvCarMoney;
            public TextView merName;
            public TextView tv_inTime;
            public TextView tv_totalTime;
        }
    }
}
