/*
 * Lets the user pick a day, hour and minute for a booking at one merchant, choose a car, and
 * submit the booking. The base-activity hooks read the merchant id and order type from the intent
 * and load minimum lead times from preferences or the network. They then choose a layout and a
 * ViewControler subclass by order type, and fetch merchant detail; a successful fetch fills the
 * merchant text and starts loading the user's cars. Three PickerViews write mDay, mHour and
 * mMinute, and each change recomputes the remaining-time label against mCurTimeStemp, which a
 * one-second timer refreshes. Confirm checks opening hours, the car and the lead time, then either
 * places the order here or opens PayActivity.
 */
package com.android.carwashing.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.carwashing.MyApplication;
import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.activity.more.CarWashPayDoneActivity;
import com.android.carwashing.activity.more.ParkingPayDoneActivity;
import com.android.carwashing.activity.more.ValetParkOrderOkActivity;
import com.android.carwashing.listener.OnAuthClickListener;
import com.android.carwashing.netdata.bean.CarBean;
import com.android.carwashing.netdata.bean.MerchantBean;
import com.android.carwashing.netdata.param.BaseParam;
import com.android.carwashing.netdata.param.MerchantIdParam;
import com.android.carwashing.netdata.param.OrderParam;
import com.android.carwashing.netdata.result.ChargeResult;
import com.android.carwashing.netdata.result.MerchantDetailResult;
import com.android.carwashing.netdata.result.MyCarsResult;
import com.android.carwashing.netdata.result.OrderTimeDiffResult;
import com.android.carwashing.task.GetMerchantDetailTask;
import com.android.carwashing.task.OrderTask;
import com.android.carwashing.task.OrderTimeDiffTask;
import com.android.carwashing.utils.BaseAsyncTask;
import com.android.carwashing.utils.ResultHandler;
import com.android.carwashing.views.CarNumDialog;
import com.android.carwashing.views.PickerView;
import com.fushi.lib.view.OnSingleClickListener;
import com.google.gson.Gson;
import com.valterex.renwoxing.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 停车场预约界面
 */
public class ParkingBookActivity extends BaseActivity
        implements ResultHandler.OnHandleListener<MerchantDetailResult> {
    /**
     * Response of the last successful order; getDate reads the order numbers from it, so it must
     * be assigned before getDate runs.
     */
    private ChargeResult mChargeResult;
    private LinearLayout mBack;
    private LinearLayout mModify;
    private ScrollView mScrollView;
    private Button mConfirm;
    private TextView mCarNum = null;
    private TextView mCurTime = null;
    private TextView mTimeLeft = null;
    private TextView mName;
    private TextView mTitle = null;
    private TextView mNotice = null;
    private TextView mLocation = null;
    /**
     * Current time with the seconds field zeroed; the reference point for the remaining-time label
     * and the lead-time check on confirm.
     */
    private long mCurTimeStemp = 0;
    private Timer mTimer;
    /**
     * Minimum lead times in minutes per order type; they stay 0 until the cache or the network
     * supplies them.
     */
    private int mParkingTime;
    private int mWashingTime;
    private int mValetTime;

    /**
     * Maps each day-picker label to a Date on that day; only the calendar day is used, since
     * callers overwrite hour and minute with the picker values.
     */
    private HashMap<String, Date> mDate;
    /**
     * Key into mDate for the selected day; it must always be a key that init put there, or
     * calcutePeriod and confirm fail on a null Date.
     */
    private String mDay;
    private int mHour;


    private int mMinute;
    PickerView hour_pv;
    PickerView minute_pv;
    PickerView day_pv;
    /**
     * Set on each ACTION_DOWN in dispatchTouchEvent and kept for the rest of that gesture.
     */
    boolean isHourPickerScroll;
    boolean isMinPickerScroll;
    boolean isDayPickerScroll;

    /**
     * Labels for yesterday, today and tomorrow; init relies on this index order when it builds
     * mDate.
     */
    private String[] DAYS = new String[]{"昨", "今", "明"};
    private long mMerchantId;
    private long mBookTimeStemp;
    /**
     * Stays 0 when the intent has no ORDER_TYPE; getViewControler then returns null, which the
     * try/catch blocks around mViewControler absorb.
     */
    private int mOrderType = 0;
    private OrderTask mOrderTask;

    public final static int TYPE_PARKING = 1;// 预定车位
    public final static int TYPE_DRIVE = 2;// 代驾时间
    public final static int TYPE_VALETPARKING = 3;// 代客泊车


    private GetMerchantDetailTask mGetMerchantDetail = null;
    private MerchantBean mResult = null;
    private List<CarBean> mCars = null;
    private CarBean mSelectedCar;
    private CarNumDialog mCarNumDialog;
    /**
     * One of the three BaseControler subclasses picked by order type; it owns listener setup,
     * picker setup and merchant display.
     */
    private ViewControler mViewControler = null;

    @Override
    protected void getIntentData() {
        Intent intent = getIntent();
        // -1 marks a missing merchant id; requestOnCreate then skips the detail request, so
        // mResult stays null and the confirm and modify buttons do nothing.
        mMerchantId = intent.getLongExtra("EXTRA_MERCHANTID", -1);
        mOrderType = intent.getIntExtra("ORDER_TYPE", 0);
        // A cached JSON copy of the lead times is preferred over a request. If parsing fails on
        // the first value, the other two are skipped as well and keep 0.
        String data = mPreferences.getString("PREF_KEY_TIME_DIFF", "");
        if (!TextUtils.isEmpty(data)) {
            Gson gson = new Gson();
            try {
                OrderTimeDiffResult res = gson.fromJson(data, OrderTimeDiffResult.class);
                mParkingTime = Integer.valueOf(res.getParking_time());
                mWashingTime = Integer.valueOf(res.getWashing_time());
                mValetTime = Integer.valueOf(res.getValet_time());
            } catch (Exception e) {
                // do noting
            }

        } else {
            // No cache yet: fetch the lead times, then store the raw result as JSON under the same
            // key that is read above.
            OrderTimeDiffTask task = new OrderTimeDiffTask(getApplicationContext());
            task.setCallBackListener(new ResultHandler.OnHandleListener<OrderTimeDiffResult>() {
                @Override
                public void onSuccess(OrderTimeDiffResult result) {
                    try {
                        mParkingTime = Integer.valueOf(result.getParking_time());
                        mWashingTime = Integer.valueOf(result.getWashing_time());
                        mValetTime = Integer.valueOf(result.getValet_time());
                    } catch (Exception e) {
                        // nothing
                    }
                    SharedPreferences spf =
                            getSharedPreferences("CAR_WASHING_CACHE", Context.MODE_PRIVATE);
                    // commit writes synchronously on the callback thread; the fields above are set
                    // even if the conversion threw part way.
                    spf.edit().putString("PREF_KEY_TIME_DIFF", new Gson().toJson(result)).commit();
                }

                // On failure the lead times stay 0, which the confirm check treats as no minimum.
                @Override
                public void onNetError() {
                    // do nothing
                }

                @Override
                public void onError(int code, String message) {
                    // do nothing
                }
            });
            BaseParam param = new BaseParam();
            param.setAction("orderTimeDiff");
            addTask(task.execute(param));
        }
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        // Depends on mOrderType having been read from the intent first. Both layouts must contain
        // every id looked up below, or later calls on these views throw.
        if (TYPE_VALETPARKING == mOrderType) {
            setContentView(R.layout.activity_valet_park_book);
        } else {
            setContentView(R.layout.activity_parking_book);
        }
        mBack = (LinearLayout) findViewById(R.id.parking_book_titlebar_back);
        mModify = (LinearLayout) findViewById(R.id.park_book_modify);
        mScrollView = (ScrollView) findViewById(R.id.park_book_scroll);
        mConfirm = (Button) findViewById(R.id.park_book_confirm);
        mName = (TextView) findViewById(R.id.pb_placename);
        mCarNum = (TextView) findViewById(R.id.tv_carnum);
        mCurTime = (TextView) findViewById(R.id.tv_curtime);
        mTimeLeft = (TextView) findViewById(R.id.tv_timeleft);
        mTitle = (TextView) findViewById(R.id.tv_titlebar_title);
        mNotice = (TextView) findViewById(R.id.tv_notice);
        mLocation = (TextView) findViewById(R.id.tv_location);
        // The hour picker is looked up by the id minute_pv and the minute picker by second_pv.
        hour_pv = (PickerView) findViewById(R.id.minute_pv);
        minute_pv = (PickerView) findViewById(R.id.second_pv);
        day_pv = (PickerView) findViewById(R.id.day_pv);
        if (TYPE_VALETPARKING == mOrderType) {
            hour_pv.setmColorText(Color.parseColor("#5f5f5f"));
            minute_pv.setmColorText(Color.parseColor("#5f5f5f"));
            day_pv.setmColorText(Color.parseColor("#5f5f5f"));
        }
        // Null for any order type other than 1, 2 or 3.
        mViewControler = getViewControler(mOrderType);
        // Refreshes only mCurTimeStemp and the clock text each second, on the UI thread. The
        // remaining-time label is recomputed only when a picker changes.
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        mCurTimeStemp = System.currentTimeMillis();
                        Date tmp = new Date(mCurTimeStemp);
                        tmp.setSeconds(0);
                        mCurTimeStemp = tmp.getTime();
                        mCurTime.setText("当前时间"
                                + new SimpleDateFormat("HH:mm").format(tmp));
                    }
                });

            }
        }, 0, 1000);
    }

    @Override
    protected void addListeners() {
        try {
            // A null controller makes this throw; the catch leaves the screen with no click
            // listeners.
            mViewControler.setListener();
        } catch (NullPointerException e) {
        }
    }

    @Override
    protected void initViews() {
        try {
            mViewControler.init();
        } catch (NullPointerException e) {
        }
    }

    @Override
    protected void requestOnCreate() {
        // Merchant detail is the first step of the load chain: its success stores mResult and then
        // requests the car list.
        if (mMerchantId != -1 && isNetworkAvailable()) {
            mGetMerchantDetail = new GetMerchantDetailTask(mBaseActivity);
            mGetMerchantDetail.setCallBackListener(this);
            MerchantIdParam param = new MerchantIdParam();
            param.setAction("detail");
            param.setMerchant_id(String.valueOf(mMerchantId));
            param.setLocation(mBaseActivity.getLngLat());
            addTask(mGetMerchantDetail.execute(param));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The rects are recomputed on every event, so they follow the pickers as the ScrollView
        // moves them.
        Rect rect = new Rect();
        Rect rect1 = new Rect();
        Rect rect2 = new Rect();
        day_pv.getGlobalVisibleRect(rect);
        hour_pv.getGlobalVisibleRect(rect1);
        minute_pv.getGlobalVisibleRect(rect2);
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 按下时记录触点落在哪个选择器内, 后续事件交给该选择器处理
            if (rect.contains((int) ev.getX(), (int) ev.getY())) {
                isDayPickerScroll = true;
            } else {
                isDayPickerScroll = false;
            }
            if (rect1.contains((int) ev.getX(), (int) ev.getY())) {
                isHourPickerScroll = true;
            } else {
                isHourPickerScroll = false;
            }
            if (rect2.contains((int) ev.getX(), (int) ev.getY())) {
                isMinPickerScroll = true;
            } else {
                isMinPickerScroll = false;
            }
        }
        if (isDayPickerScroll) {
            day_pv.dispatchTouchEvent(ev);
            return true;
        }
        if (isHourPickerScroll) {
            hour_pv.dispatchTouchEvent(ev);
            return true;
        }
        if (isMinPickerScroll) {
            minute_pv.dispatchTouchEvent(ev);
            return true;
        }
        // Touches that began outside all three pickers follow normal dispatch.
        boolean bb = super.dispatchTouchEvent(ev);
        return bb;
    }

    @Override
    public void onSuccess(MerchantDetailResult result) {
        // A response without a merchant is ignored; mResult and the car list then stay unset.
        if (result.getMerchant() != null) {
            MerchantBean mb = result.getMerchant();
            mResult = mb;
            try {
                mViewControler.initWithMerchantInfo(mb);
            } catch (NullPointerException e) {
            }

            // 获取车辆信息
            addTask(new GetCarsTask(mBaseActivity).execute());
        }
    }

    @Override
    public void onNetError() {
        // do nothing
    }

    @Override
    public void onError(int code, String message) {
        // do nothing
    }

    /** 获取车辆列表并选中默认车辆 */
    private class GetCarsTask extends BaseAsyncTask<Void, Void, MyCarsResult> {

        public GetCarsTask(Context context) {
            super(context);
        }

        @Override
        protected MyCarsResult doInBackground(Void... params) {
            // Requires MyApplication.mUserInfo to be non-null; the user id is sent as the only
            // filter.
            HashMap<String, Object> mapParams = new HashMap<String, Object>();
            mapParams.put("action", "myCars");
            mapParams.put("user_id", MyApplication.mUserInfo.getId());
            return accessor.execute("http://www.carwash-server.example/carwashing/my", mapParams, MyCarsResult.class);
        }

        @Override
        protected void onPostExecute(MyCarsResult result) {
            super.onPostExecute(result);
            ResultHandler.Handle(mBaseActivity, result, new ResultHandler.OnHandleListener<MyCarsResult>() {

                @Override
                public void onSuccess(MyCarsResult result) {
                    // The list object is cleared and refilled in place rather than replaced, so
                    // the same reference stays in mCars across reloads.
                    if (mCars == null) {
                        mCars = new ArrayList<CarBean>();
                    } else {
                        mCars.clear();
                    }
                    if (!listNull(result.getCar_list())) {
                        mCars.addAll(result.getCar_list());
                    }
                    // Stops at the first car with is_default == 1. For cars flagged 0, 1, 1, the
                    // second is selected. If none is flagged, mSelectedCar and the label keep
                    // their earlier values, possibly null.
                    for (int i = 0; i < mCars.size(); i++) {
                        if (mCars.get(i).getIs_default() == 1) {
                            mSelectedCar = mCars.get(i);
                            setText(mCarNum, mCars.get(i).getCar_licence());
                            break;
                        }
                    }
                }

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
     * 根据订单类型获取界面控制器
     * 
     * @param type 订单类型
     */
    public ViewControler getViewControler(int type) {
        // Only the three TYPE_ constants map to a controller; any other value returns null.
        BaseControler control = null;
        switch (type) {
            case TYPE_DRIVE:
                control = new DriverControler();
                break;
            case TYPE_PARKING:
                control = new ParkingControler();
                break;
            case TYPE_VALETPARKING:
                control = new ValetParkingControler();
                break;
        }
        return control;
    }

    /**
     * 执行下单任务
     * 
     * @param orderParam
     */
    private void doOrderTask(final OrderParam orderParam) {
        // Registered with addTask before execute, and run with a reduced copy of the parameters
        // that getOrderTaskParam builds.
        mOrderTask = new OrderTask(mBaseActivity);
        mOrderTask.setCallBackListener(new ResultHandler.OnHandleListener<ChargeResult>() {
            @Override
            public void onSuccess(ChargeResult result) {
                // Stored first because getDate reads the order numbers from mChargeResult.
                mChargeResult = result;
                // 根据类型跳转去支付完成界面
                if (mOrderType == TYPE_PARKING) {
                    // A parking booking finishes this screen after opening the result screen.
                    // Other types leave it on the back stack.
                    Intent intent = new Intent(mBaseActivity, ParkingPayDoneActivity.class);
                    intent.putExtra("EXTRA_OBJECT", getDate(orderParam));
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(mBaseActivity, ValetParkOrderOkActivity.class);
                    intent.putExtra("EXTRA_OBJECT", getDate(orderParam));
                    startActivity(intent);
                }
            }

            @Override
            public void onNetError() {
                // do nothing
            }

            @Override
            public void onError(int code, String message) {
                // do nothing
            }

        });
        addTask(mOrderTask);
        OrderParam orderTaskParam = getOrderTaskParam(orderParam);
        mOrderTask.execute(orderTaskParam);
    }

    /**
     * Copies only user, merchant, merchant name as detail, money, time and car number into a fresh
     * parameter object with action "order" and type 1. Bus type, car colour, car mark and picture
     * are not sent.
     */
    private OrderParam getOrderTaskParam(OrderParam orderParam) {
        OrderParam param = new OrderParam();
        param.setAction("order");
        param.setUser_id((MyApplication.mUserInfo.getId()));
        param.setMerchant_id(orderParam.getMerchant_id());
        param.setDetail(orderParam.getMerchantName());
        param.setMoney(orderParam.getMoney());
        param.setOrder_time(orderParam.getOrder_time());
        param.setCar_num(orderParam.getCar_num());
        param.setType(1);
        return param;
    }

    /**
     * Builds the data for the result screen from the booking parameters and the order response. It
     * throws if called before mChargeResult is assigned.
     */
    private CarWashPayDoneActivity.Data getDate(OrderParam param) {
        CarWashPayDoneActivity.Data date = new CarWashPayDoneActivity.Data();
        date.type = 2;

        date.merchantName = param.getMerchantName();
        date.merchantTel = param.getMerchantTel();
        date.money = (float) param.getMoney();
        date.merhantId = param.getMerchant_id();
        date.serviceName = param.getDetail();
        date.bookDate = param.getOrder_time();
        date.orderNo = mChargeResult.getOut_trade_no();
        date.orderNoForCancel = mChargeResult.getOrder_id();
        date.payWay = "支付宝";
        return date;
    }

    /**
     * 界面控制器基类
     */
    public class BaseControler implements ViewControler {

        @Override
        public void setListener() {
            mBack.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void doOnClick(View v) {
                    finish();
                }
            });
            // The car dialog is created once, with the current mCars, and reused. Each time it
            // opens it is told the current selection.
            mModify.setOnClickListener(new OnAuthClickListener(mBaseActivity) {

                @Override
                public void doOnClick(View v) {
                    if (mResult != null) {
                        if (mCarNumDialog == null) {
                            mCarNumDialog = new CarNumDialog(mBaseActivity, mCars);
                            mCarNumDialog.setOnChangeListener(new CarNumDialog.OnChangeListener() {

                                @Override
                                public void onChange(CarBean selectedCar) {
                                    // The dialog's choice replaces the selection and the plate
                                    // label together.
                                    mSelectedCar = selectedCar;
                                    setText(mCarNum, mSelectedCar.getCar_licence());
                                }
                            });
                        }
                        mCarNumDialog.setmSelectedCar(mSelectedCar);
                        mCarNumDialog.show();
                    }
                }
            });
            mConfirm.setOnClickListener(new OnAuthClickListener(mBaseActivity) {

                @Override
                public void doOnClick(View v) {
                    // Nothing happens until merchant detail has loaded.
                    if (mResult == null) {
                        return;
                    }
                    // Checks, in order: the picked hour and minute fall within opening hours (the
                    // day is ignored); a car is selected; the car has a plate. Only then does it
                    // build the order.
                    if (isDuringOpenTime(mHour, mMinute, mResult.getOpen_time())) {
                        if (mSelectedCar == null) {
                            showToast("请选择车辆信息");
                        } else if (isEmpty(mSelectedCar.getCar_licence())) {
                            showToast("车牌号为空,请先前往车辆管理填写车牌号");
                        } else {
                            OrderParam orderParam = getOrderParam();
                            // 停车场预定直接下单
                            if (mOrderType == TYPE_PARKING) {
                                // Parking bookings are ordered at once, without the lead-time
                                // check below.
                                doOrderTask(orderParam);
                            } else {
                                // getTimeDiff gives 0 for the driver type and for any minimum that
                                // was never loaded. In that case no minimum lead time applies
                                // beyond the booking not being in the past.
                                int timeDiff = getTimeDiff(mOrderType);
                                if (timeDiff < 0) {
                                    showToast("预约时间必须为" + timeDiff + "分钟后");
                                } else {
                                    // The booking instant is the selected day's date with the
                                    // picked hour and minute; seconds come from the day's stored
                                    // Date, whose seconds field was zeroed.
                                    Date d = new Date(mDate.get(mDay).getTime());
                                    d.setHours(mHour);
                                    d.setMinutes(mMinute);
                                    long second = getSecond(mCurTimeStemp, d.getTime());
                                    // Only this exact combination switches to a strict check that
                                    // the booking is after now. The division by 60.0 keeps
                                    // fractions, so a booking in the current minute (0) is
                                    // rejected and one a minute ahead passes.
                                    if (mOrderType == TYPE_VALETPARKING && timeDiff == 70) {
                                        timeDiff = 0;
                                        if (second / 1000 / 60.0 > timeDiff) {

                                        } else {
                                            showToast("预约时间必须大于当前时间");
                                            return;
                                        }
                                    } else {
                                        // Integer minutes compared inclusively. For example, now
                                        // 10:00 and booking 10:30 gives 1,800,000 ms, which is 30
                                        // minutes; that passes for a lead time of 30 and fails for
                                        // 45.
                                        if (second / 1000 / 60 >= timeDiff) {

                                        } else {
                                            showToast("预约时间必须为" + timeDiff + "分钟后");
                                            return;
                                        }
                                    }
                                    // Valet bookings are ordered here; driver bookings go to
                                    // PayActivity with the full parameters and the type.
                                    if (mOrderType == TYPE_VALETPARKING) {
                                        doOrderTask(orderParam);
                                    } else {
                                        Intent intent = new Intent(mBaseActivity, PayActivity.class);
                                        intent.putExtra("ORDER_PARAM", orderParam);
                                        intent.putExtra("EXTRA_TYPE", mOrderType);
                                        startActivity(intent);
                                    }
                                }
                            }
                        }
                    } else {
                        showToast("商家营业时间为:" + mResult.getOpen_time());
                    }
                }
            });
        }

        /**
         * 包装订单参数
         */
        protected OrderParam getOrderParam() {
            OrderParam param = new OrderParam();
            param.setUser_id((MyApplication.mUserInfo.getId()));
            param.setMerchant_id(mMerchantId);
            param.setMerchantName(mResult.getName());
            param.setMerchantTel(mResult.getPhone());
            param.setBusType(mOrderType);
            // 车辆信息
            param.setCar_color(mSelectedCar.getCar_color());
            param.setCar_num(mSelectedCar.getCar_licence());
            param.setCar_mark(mSelectedCar.getCar_type());
            param.setCar_picid(mSelectedCar.getPic());
            // Valet uses the map price; other types use the VIP or regular order money from the
            // merchant extension. If the extension is null, the catch leaves money at whatever
            // OrderParam holds by default.
            try {
                if (mOrderType == TYPE_VALETPARKING) {
                    param.setMoney(mResult.getMap_price());
                } else {
                    if (isGoldOrCrowdUser(MyApplication.mUserInfo)) {
                        param.setMoney(mResult.getMerchantExtend().getVip_order_money());
                    } else {
                        param.setMoney(mResult.getMerchantExtend().getOrder_money());
                    }
                }
            } catch (NullPointerException e) {
            }

            // Formatted with seconds. Because the stored day Dates have their seconds zeroed, a
            // pick of 14:05 tomorrow becomes that date at 14:05:00.
            Date date = new Date(mDate.get(mDay).getTime());
            date.setHours(mHour);
            date.setMinutes(mMinute);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            param.setOrder_time(dateFormat.format(date));
            param.setDetail(mResult.getName());
            return param;
        }

        @Override
        public void init() {
            mCurTimeStemp = System.currentTimeMillis();
            Date tmp = new Date(mCurTimeStemp);
            tmp.setSeconds(0);

            mCurTimeStemp = tmp.getTime();
            mCurTime.setText("当前时间"
                    + new SimpleDateFormat("HH:mm").format(tmp));

            List<String> days = new ArrayList<String>();
            List<String> data = new ArrayList<String>();
            List<String> seconds = new ArrayList<String>();

            if (mDate == null) {
                mDate = new HashMap<String, Date>();
            }

            // Parking and valet offer only today and tomorrow, keyed "今" and "明", each a multiple
            // of 24 hours after now.
            if (mOrderType == TYPE_PARKING || mOrderType == TYPE_VALETPARKING) {
                long tStemp = mCurTimeStemp;

                for (int i = 0; i < 2; i++) {
                    days.add(DAYS[i + 1]);
                    mDate.put(DAYS[i + 1], new Date(tStemp));
                    tStemp += 60 * 60 * 24 * 1000;
                }

            } else {
                // Other types start at yesterday and offer eight days. The first three are keyed
                // by DAYS and the rest by day of month. If today is the 10th, the keys are 昨, 今,
                // 明, 12, 13, 14, 15, 16.
                long tStemp = mCurTimeStemp - 60 * 60 * 24 * 1000;

                for (int i = 0; i < 8; i++) {
                    Date d = null;
                    if (i == 0 || i == 1 || i == 2) {
                        d = new Date(tStemp);
                        days.add(DAYS[i]);
                        mDate.put(DAYS[i], new Date(tStemp));
                    } else {
                        d = new Date(tStemp);
                        days.add(new StringBuilder().append(d.getDate()).toString());
                        mDate.put(new StringBuilder().append(d.getDate()).toString(), d);
                    }
                    tStemp += 60 * 60 * 24 * 1000;
                }
            }

            for (int i = 0; i < 24; i++) {
                // "%2d" pads single digits with a space, so " 7"; the select listeners trim before
                // converting.
                data.add(String.format("%2d", i));
            }
            for (int i = 0; i < 60; i++) {
                seconds.add(String.format("%2d", i));
            }

            day_pv.setData(days);
            day_pv.setOnSelectListener(new PickerView.onSelectListener() {

                @Override
                public void onSelect(String text) {
                    // Each picker change updates its field and recomputes the remaining-time label
                    // at once.
                    mDay = text.trim();
                    calcutePeriod();
                }
            });
            hour_pv.setData(data);
            hour_pv.setOnSelectListener(new PickerView.onSelectListener() {

                @Override
                public void onSelect(String text) {
                    mHour = String2Int(text.trim());
                    calcutePeriod();
                }
            });
            minute_pv.setData(seconds);
            minute_pv.setOnSelectListener(new PickerView.onSelectListener() {

                @Override
                public void onSelect(String text) {

                    mMinute = String2Int(text.trim());
                    calcutePeriod();

                }
            });

            // mDay, mHour and mMinute are assigned directly below instead of relying on the select
            // listeners. calcutePeriod then fills the label for the default booking, which is the
            // current minute today.
            if (mOrderType == TYPE_PARKING || mOrderType == TYPE_VALETPARKING) {
                day_pv.setSelected(0, 1);
            } else {
                day_pv.setSelected(1);
            }
            mDay = DAYS[1];
            hour_pv.setSelected(tmp.getHours());
            minute_pv.setSelected(tmp.getMinutes());
            mHour = tmp.getHours();
            mMinute = tmp.getMinutes();

            calcutePeriod();
        }

        /**
         * Empty in the base class; subclasses decide which merchant fields to show.
         */
        @Override
        public void initWithMerchantInfo(MerchantBean mb) {

        }
    }

    /**
     * 司机代驾界面控制器
     */
    public class DriverControler extends BaseControler {
        @Override
        public void setListener() {
            super.setListener();

        }

        @Override
        public void initWithMerchantInfo(MerchantBean mb) {
            super.initWithMerchantInfo(mb);
            if (mb != null) {
                setText(mName, mb.getName());
                setText(mLocation, mb.getAddress());
            }
        }

        @Override
        public void init() {
            super.init();
            mTitle.setText("抵达时间");
            mNotice.setText("您只需确定代驾时间\n稍后服务人员会跟您联系");
            mName.setTextColor(Color.parseColor("#767676"));
            mModify.setVisibility(View.INVISIBLE);
            mConfirm.setText("确认");
        }

    }

    /**
     * 停车场预定控制器
     */
    public class ParkingControler extends BaseControler {
        @Override
        public void setListener() {
            super.setListener();

        }

        @Override
        public void initWithMerchantInfo(MerchantBean mb) {
            super.initWithMerchantInfo(mb);
            if (mb != null) {
                setText(mName, mb.getName());
                setText(mLocation, mb.getAddress());
            }
        }

        @Override
        public void init() {
            super.init();
            mTitle.setText("预约时间");
            mNotice.setText("为保证您能顺利停车，请预估好预约的时间。\n稍后会有订单确认信息发送给您，请留意。");
            mName.setTextColor(Color.parseColor("#43A7A9"));
            mConfirm.setText("预订车位");
        }

    }

    /**
     * 代客泊车
     */
    public class ValetParkingControler extends BaseControler {
        @Override
        public void setListener() {
            super.setListener();

        }

        @Override
        public void initWithMerchantInfo(MerchantBean mb) {
            super.initWithMerchantInfo(mb);
            if (mb != null) {
                setText(mName, mb.getName());
                try {
                    // A null address or a formatting failure leaves the location text unchanged.
                    StringBuilder sb = new StringBuilder(getDistance(mb.getDistance()));
                    sb.append("　　" + mb.getAddress());
                    mLocation.setText(sb);
                } catch (NullPointerException | IllegalFormatException e) {
                }
            }
        }

        @Override
        public void init() {
            super.init();
            mTitle.setText("抵达时间");
            mNotice.setText("您只需计算好抵达时间,稍后服务人员会跟您联系。");
            mName.setTextColor(Color.parseColor("#767676"));
            mModify.setVisibility(View.VISIBLE);
            mConfirm.setText("预约");
        }
    }

    /**
     * 界面View状态控制器
     */
    public interface ViewControler {
        void setListener();

        void initWithMerchantInfo(MerchantBean mb);

        void init();
    }

    /**
     * Divides by 1000 and formats two decimals with a KM suffix; 1234.0 gives "1.23KM".
     */
    public String getDistance(double distance) {
        return new StringBuilder(
                String.format("%.2f", distance / 1000))
                        .append("KM").toString();
    }

    /**
     * Rebuilds the booking instant from the selected day, hour and minute and shows how far it is
     * from mCurTimeStemp. mDay must be a key in mDate.
     */
    private void calcutePeriod() {
        Date d = new Date(mDate.get(mDay).getTime());
        d.setHours(mHour);
        d.setMinutes(mMinute);
        setText(mTimeLeft, getPeriod(mCurTimeStemp, d.getTime()));
    }

    /**
     * Over 24 hours gives a fixed "one day later" text; over 5 hours gives whole hours, so 6h10m
     * shows 6. Anything down to 100 ms in the past gives HH:MM, so 2h35m (9,300,000 ms) shows
     * 02:35 and -50 ms shows 00:00. Anything earlier gives N/A.
     */
    private String getPeriod(long curTimeStemp, long bookTimeStemp) {
        if (getSecond(curTimeStemp, bookTimeStemp) > (long) 1000 * 60 * 60 * 24) {
            return "一天后";
        } else if (getSecond(curTimeStemp, bookTimeStemp) > (long) 1000 * 60 * 60 * 5) {
            return "还有" + (bookTimeStemp - curTimeStemp) / 3600
                    / 1000 + "小时";
        } else if (getSecond(curTimeStemp, bookTimeStemp) >= -100) {
            return "还有"
                    + String.format("%02d",
                            (bookTimeStemp - curTimeStemp) / 3600
                                    / 1000)
                    + ":"
                    + String.format(
                            "%02d", (bookTimeStemp - curTimeStemp) % (60 * 60 * 1000) / 1000
                                    / 60);
        } else {
            return "N/A";
        }
    }

    /**
     * 判断预约时间是否在营业时间之内
     * 
     * @param hour 预约小时
     * @param minute 预约分钟
     * @param openTime 商家营业时间
     */
    private boolean isDuringOpenTime(int hour, int minute, String openTime) {
        boolean result = false;
        SimpleDateFormat df = new SimpleDateFormat("HH:mm");
        if (TextUtils.isEmpty(openTime)) {
            return result;// 营业时间为空,返回false
        } else {
            String nowTimeString = hour + ":" + minute;
            long nowTime;
            try {
                nowTime = df.parse(nowTimeString).getTime();
                // 如果营业时间无法解析,返回false
                String[] times = openTime.split("-");
                long time0 = df.parse(times[0]).getTime();
                long time1 = df.parse(times[1]).getTime();
                if (time0 <= nowTime && time1 >= nowTime) {
                    return true;
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Difference in milliseconds; positive when the booking is after the reference time.
     */
    private long getSecond(long curTimeStemp, long bookTimeStemp) {
        return bookTimeStemp - curTimeStemp;
    }

    /**
     * 获取预定时间差
     * 
     * @param type
     */
    private int getTimeDiff(int type) {
        int result = 0;
        switch (type) {
            case ParkingBookActivity.TYPE_PARKING:
                result = mParkingTime;
                break;
            case ParkingBookActivity.TYPE_VALETPARKING:
                result = mValetTime;
                break;
        }
        return result;

    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the timer from posting UI updates after the activity is destroyed.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When request 1018 returns with RESULT_OK (-1), the car list is reloaded and the default
        // car is selected again.
        if (requestCode == 1018 && resultCode == -1) {
            addTask(new GetCarsTask(mBaseActivity).execute());
        }
    }
}
