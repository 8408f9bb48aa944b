/*
 * Runs one payment screen whose layout, title and payment flow are chosen by an order type read
 * from the launching intent. getIntentData fills the order type, merchant, amount and a prebuilt
 * request object; findViews reads that order type, so it has to run after getIntentData.
 * requestOnCreate then loads the user's balance and whether any coupon can be used. Row taps
 * toggle the balance, AliPay and WxPay icons, and changeStillNeedPay keeps the remaining amount
 * and row clickability in step with the coupon and balance. Confirm sends an order, pay or parking
 * request whose callback either finishes at once or hands off to a third-party payment class, and
 * a broadcast receiver catches the WxPay outcome.
 */
package com.android.carwashing.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.carwashing.MyApplication;
import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.activity.more.my.AllOrderActivity;
import com.android.carwashing.activity.more.my.MyCouponListActivity;
import com.android.carwashing.activity.more.my.ParkPayDoneActivity;
import com.android.carwashing.netdata.bean.CouponNewVo;
import com.android.carwashing.netdata.bean.HttpResult;
import com.android.carwashing.netdata.bean.OrderBean;
import com.android.carwashing.netdata.bean.OrderInfo;
import com.android.carwashing.netdata.bean.ParkingParam;
import com.android.carwashing.netdata.bean.PayInfo;
import com.android.carwashing.netdata.param.CanUseCouponListParam;
import com.android.carwashing.netdata.param.OrderParam;
import com.android.carwashing.netdata.param.ParkPayParam;
import com.android.carwashing.netdata.param.PayParam;
import com.android.carwashing.netdata.result.ChargeResult;
import com.android.carwashing.netdata.result.GetUserInfoResult;
import com.android.carwashing.netdata.result.MyCouponListResult;
import com.android.carwashing.task.CanUseCouponListTask;
import com.android.carwashing.task.GetUserInfoTask;
import com.android.carwashing.task.OrderTask;
import com.android.carwashing.task.ParkPayTask;
import com.android.carwashing.task.PayTask;
import com.android.carwashing.utils.AliPay;
import com.android.carwashing.utils.CommonUtils;
import com.android.carwashing.utils.HttpHelper;
import com.android.carwashing.utils.ParkAliPay;
import com.android.carwashing.utils.ParkWxPay;
import com.android.carwashing.utils.PayReceivedListener;
import com.android.carwashing.utils.ResultHandler;
import com.android.carwashing.utils.WxPay;
import com.android.carwashing.utils.WxPayReceiver;
import com.google.gson.Gson;
import com.valterex.renwoxing.R;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 带各种支付方式的 支付界面
 */
public class PayAllTypesActivity extends BaseActivity implements
		View.OnClickListener {

	private static String TAG = "PayAllTypesActivity";
	/**
	 * Holds one of the constants below and drives every view and payment branch; set in
	 * getIntentData either directly from the FROM extra or from OrderInfo.orderType.
	 */
	private int ORDER_TYPE;//订单类型		
	/**
	 * FROM values 5, 6 and 7 are matched directly; any other FROM value falls to the branch that
	 * takes the type from the ORDER_INFO extra.
	 */
	public static final int ORDER_LIST_PARK = 1; // 预定订单中的停车订单
	public static final int VALET_PARK = 2; // 代客泊车订单
	public static final int DRIVE = 3; // 代驾买单订单(主动支付)
	public static final int GROUP_BUY_PAY = 4; // 团购先买单后用券(主动支付)
	public static final int DRIVE_MAKE_ORDER = 5; // 代驾下订单支付
	public static final int GROUP_BUY_MAKE_ORDER = 6; // 团购下订单、用战券支付
	public static final int PARK_PAY = 7;//停车缴费
	
	/**
	 * Marker passed to doCouponListTask so that a successful coupon lookup goes on to open the
	 * coupon list; any other string only updates the coupon row.
	 */
	private String SUCCESS_GO_COUPON_LIST = "SUCCESS_GO_COUPON_LIST";
	/**
	 * Request code for MyCouponListActivity, matched in onActivityResult to read the chosen
	 * coupon; 1024 is used separately for the done screen.
	 */
	private final static int SELE_COUPON_CODE_PAY = 1025;

	/**
	 * Filled by getCouponMerchantType and sent as order_type in the coupon query; stays 0 for
	 * ORDER_LIST_PARK and PARK_PAY.
	 */
	private int mGetCouponMerchantType; // 优惠券使用的服务类型， 参数：(1： 代客泊车， 2：
										// 团购， 3：驾车)
	private double mMoney; // 如果创建订单则等于订单金额，如果订单支付则从服务端获取
	private CouponNewVo mSeleCoupon; // 选中的优惠券
	/**
	 * Discount of the chosen coupon as returned by getMoney, 0 when none; subtracted from mMoney
	 * in changeStillNeedPay and doParkPay.
	 */
	private double mSeleCouponMoney;
	@SuppressWarnings("unused")
	private double mUserMoney; // 只在账户余额支付后不足额支付！ 在此界面数额不变
	/**
	 * Computed in changeStillNeedPay as the smaller of the balance and the amount left after the
	 * coupon; sent as use_money.
	 */
	private double mUserMoneyPay; // 使用余额支付的金额

	/**
	 * Set by getPayType on confirm, where 3 means no method row is selected; also copied into
	 * every result and done-screen intent.
	 */
	private int mPayType; // 支付类型， 参数：（0：余额，1：支付宝，2：微信）

	private FrameLayout mBack;
	private TextView mTitle;

	private TextView mTvMerchantName;
	private TextView mTvCarName;
	private TextView mTvTime;
	private TextView mTvDate;
	private TextView mTvMoney;

	private EditText mEtMoney;
	private EditText mEtOrderno;
	private TextView mTvDriveNotice;

	private TextView mTvCouponName;
	private TextView mTvCouponMoney;

	private TextView mTvBalance;
	private TextView  mTvOrderCode;

	private LinearLayout mLlUseCoupon;
	private LinearLayout mLlBalance;
	private LinearLayout mLlAlipay;
	private LinearLayout mLlWeixin;

	private RelativeLayout mRlBalance;
	private RelativeLayout mRlAlipay;
	private RelativeLayout mRlWeixin;

	private ImageView mImgBalance;
	private ImageView mImgAlipay;
	private ImageView mImgWeixin;
	private TextView mTvUnitStillNeedPay;
	private TextView mTvStillNeedPay;
	
    private String MERCHANT_NAME;//商家名称
    private long MERCHANT_ID;//商家Id
    private long EVENT_ID;//团购活動Id
    private String GROUP_BUY_NAME;//团购活動名称
    private Button mPayConfirmBtn;
    /**
     * Listener for the WxPay broadcast; it needs ORDER_TYPE, COUPONID and usedMoney to be set by
     * the time the broadcast arrives.
     */
    private PayReceivedListener.SimplePayReceivedListener mWxPayListener;
    private WxPayReceiver mWxPayReceiver;
    /**
     * Order passed in the ORDER extra; initViews reads its car number, order time and work order
     * for VALET_PARK and DRIVE.
     */
    private OrderBean ORDER;
    /**
     * List position from the caller, echoed back in the result intents.
     */
    private int POS;
    /**
     * Built only for DRIVE_MAKE_ORDER and GROUP_BUY_MAKE_ORDER; confirm adds pay type, coupon id,
     * balance amount and order time before sending.
     */
    private OrderParam mParam;
    /**
     * "5" when paying an existing order and "6" for parking, otherwise read from the EVENT_TYPE
     * extra; passed to the coupon list as its ORDER_TYPE.
     */
    private String EVENTTYPE;//订单类型
    private String MERCHANT_TYPE;
    private String CARNUM;//车牌号
    private ParkPayParam mParkPayParam;
    /**
     * Request for paying an existing order, built from oInfo; null when oInfo is missing, in which
     * case confirm sends nothing.
     */
    private PayParam mPayParam;
    private OrderInfo oInfo;
    private GetUserInfoTask mGetUserInfoTask;
    private CanUseCouponListTask mCouponListTask;
    private TimerTask mTimerTask;
    private Timer mTimer;
    /**
     * Seconds left before the PARK_PAY confirm button is disabled; counted down by startTimerTask.
     */
    private int mCount;
    /**
     * Starts as an empty object and is replaced by the parking fee response; the parking pay calls
     * and the WxPay listener all read it.
     */
    private PayInfo payInfo = new PayInfo();
    /**
     * Coupon id kept when the WxPay parking request returns, so the WxPay success broadcast can
     * reuse it when recording the payment.
     */
    long COUPONID;//缴费券id
    String wxPayOk;
    @Override
    protected void getIntentData() {
    	Intent data = getIntent();
    	wxPayOk = data.getStringExtra("WXPAYOK");
    	int from = data.getIntExtra("FROM", 0);
    	// Make-order cases carry merchant data in extras; the fallback branch pays an order that
    	// already exists.
    	if (DRIVE_MAKE_ORDER == from) {
    		MERCHANT_ID = data.getLongExtra("MERCHANT_ID", 0);
    		MERCHANT_NAME = data.getStringExtra("MERCHANT_NAME");
    		ORDER_TYPE = DRIVE_MAKE_ORDER;
    		// The amount is typed in later; isValidInput copies it into mMoney and mParam before
    		// any request.
    		mMoney = 0d;
    		// getOrderPayParam branches on ORDER_TYPE, so ORDER_TYPE has to be assigned before
    		// this call.
    		mParam = getOrderPayParam();
		}else if (GROUP_BUY_MAKE_ORDER == from) {
			 MERCHANT_ID = data.getLongExtra("MERCHANT_ID", 0);
			 GROUP_BUY_NAME = data.getStringExtra("GROUP_BUY_NAME");
	         EVENT_ID = data.getLongExtra("EVENT_ID", 0);
	         mMoney = data.getDoubleExtra("MONEY", 0.0);
			 ORDER_TYPE = GROUP_BUY_MAKE_ORDER;
			 EVENTTYPE = data.getStringExtra("EVENT_TYPE");
	    	 // ORDER_TYPE, EVENT_ID, GROUP_BUY_NAME and mMoney are all set above, so the built
	    	 // request already holds the group-buy money.
	    	 mParam = getOrderPayParam();
		}else if(PARK_PAY == from){
			ORDER_TYPE = PARK_PAY;
			EVENTTYPE ="6";
			CARNUM = data.getStringExtra("car_licence");
			// The fee is requested only when a plate number was passed; without one, mMoney stays
			// at its default.
			if(CARNUM != null){
	    		getParkingFee(CARNUM);
	    	}
		}else {
			data.getSerializableExtra("ORDER_INFO");
			oInfo=(OrderInfo) data.getSerializableExtra("ORDER_INFO");
			ORDER = (OrderBean) data.getSerializableExtra("ORDER");
			POS = data.getIntExtra("POSITION", 0);
			EVENTTYPE ="5";
			if (oInfo != null) {
				MERCHANT_ID = oInfo.merchantId;
				MERCHANT_NAME = oInfo.merchantName;
			}
			ORDER_TYPE = oInfo.orderType;
			mMoney = oInfo.money;
			// getPayParams needs oInfo and returns null without it.
			mPayParam = getPayParams();
			if (GROUP_BUY_PAY == ORDER_TYPE) {
				GROUP_BUY_NAME = oInfo.detail;
			}else{
				GROUP_BUY_NAME="";
			}
		}

    	// Computed last so it sees the final ORDER_TYPE from whichever branch ran.
    	mGetCouponMerchantType = getCouponMerchantType();
    }
    /**
     * Builds the "order" request; for DRIVE_MAKE_ORDER only the merchant name goes in as detail,
     * because money and work order come later from isValidInput.
     */
    private OrderParam getOrderPayParam() {
    	OrderParam param = new OrderParam();
        param.setAction("order");
        param.setUser_id(MyApplication.mUserInfo.getId());
        param.setMerchant_id(MERCHANT_ID);
        if (DRIVE_MAKE_ORDER == ORDER_TYPE) {
			param.setDetail(MERCHANT_NAME);
		}else if (GROUP_BUY_MAKE_ORDER == ORDER_TYPE) {
			param.setEvent_id(EVENT_ID);
            param.setDetail(GROUP_BUY_NAME);
            param.setMoney(mMoney);//团购
		}
		return param;
    }
    /**
     * Maps order types to the coupon service type, e.g. GROUP_BUY_PAY (4) gives 2 and DRIVE (3)
     * gives 3; unmapped types give 0. The local variable shadows the field, and the caller does
     * the assignment.
     */
    public int getCouponMerchantType() {
    	int mGetCouponMerchantType = 0;
		switch (ORDER_TYPE) {
		case VALET_PARK:
			mGetCouponMerchantType = 1;
			break;
		case GROUP_BUY_PAY:
		case GROUP_BUY_MAKE_ORDER:
			mGetCouponMerchantType = 2;
			break;
		case DRIVE:
		case DRIVE_MAKE_ORDER:
			mGetCouponMerchantType = 3;
			break;
		default:
			break;
		}
    	return mGetCouponMerchantType;
	}
    /**
     * Builds a "payOrder" request whose ids and amount are turned into strings; returns null when
     * ORDER is missing.
     */
    private  ParkPayParam getParkPayParam(){
    	ParkPayParam param = null;
    	if(ORDER != null){
        	param = new ParkPayParam();
        	param.setAction("payOrder");
        	param.setUser_id(new StringBuilder(String.valueOf(MyApplication.mUserInfo.getId())).toString());
        	param.setOrderid(new StringBuilder(String.valueOf(ORDER.getId())).toString());
        	param.setTotal_money(new StringBuilder(String.valueOf(mMoney)).toString());
        }
		return param;
    }
    /**
     * Builds the "setpaytype" request with user and order id only; confirm adds type, coupon and
     * balance amount.
     */
    private  PayParam getPayParams(){
    	PayParam param = null;
    	if(oInfo != null){
        	param = new PayParam();
        	param.setAction("setpaytype");
        	param.setUser_id(MyApplication.mUserInfo.getId());
        	param.setOrder_id(oInfo.id);
        }
		return param;
    }
    @Override
    protected void findViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pay_alltypes);
        // PARK_PAY shows a different title bar with its own ids, so mBack and mTitle point at
        // whichever one is made visible.
        if(PARK_PAY== ORDER_TYPE){
        	findViewById(R.id.layout_park_pay_title).setVisibility(View.VISIBLE);
            mBack = (FrameLayout)findViewById(R.id.titlebar_back);
            mTitle = (TextView)findViewById(R.id.titlebar_title);
            
        }else{
            findViewById(R.id.layout_normal_title).setVisibility(View.VISIBLE);
            mBack = (FrameLayout) findViewById(R.id.title_left_layout);
            mTitle = (TextView) findViewById(R.id.title_text);
        }
        if (VALET_PARK == ORDER_TYPE) {
        	LinearLayout layoutValetPark = (LinearLayout) findViewById(R.id.layout_valet_park);
        	layoutValetPark.setVisibility(View.VISIBLE);
        	mTvMerchantName = (TextView) findViewById(R.id.tv_valet_park_name);
        	mTvCarName = (TextView) findViewById(R.id.tv_valet_park_car_name);
        	mTvTime = (TextView) findViewById(R.id.tv_valet_park_time);
        	mTvDate = (TextView) findViewById(R.id.tv_valet_park_date);
        	mTvMoney = (TextView) findViewById(R.id.tv_valet_park_money);
		}else if (ORDER_LIST_PARK == ORDER_TYPE) {
			LinearLayout layoutOrderListPark = (LinearLayout) findViewById(R.id.layout_order_list_park);
			layoutOrderListPark.setVisibility(View.VISIBLE);
			mTvTime = (TextView) findViewById(R.id.tv_park_time);
			mTvMerchantName = (TextView) findViewById(R.id.tv_park_place);
			mTvMoney = (TextView) findViewById(R.id.tv_park_money);
		}else if(PARK_PAY == ORDER_TYPE){
			findViewById(R.id.layout_park_pay).setVisibility(View.VISIBLE);
			mTvOrderCode = (TextView) findViewById(R.id.tv_order_code);
			mTvMoney = (TextView) findViewById(R.id.tv_order_money);
		} else if (DRIVE == ORDER_TYPE || DRIVE_MAKE_ORDER == ORDER_TYPE) {
        	LinearLayout layoutDrive = (LinearLayout) findViewById(R.id.layout_drive);
    		layoutDrive.setVisibility(View.VISIBLE);
    		mTvMerchantName = (TextView) findViewById(R.id.tv_pay_for);
    		mEtMoney = (EditText) findViewById(R.id.money);
    		mEtOrderno = (EditText) findViewById(R.id.orderno);
    		mTvDriveNotice = (TextView) findViewById(R.id.tv_drive_notice);
    		// For DRIVE the amount and work order come from the existing order, so both fields are
    		// locked.
    		if (DRIVE == ORDER_TYPE) {
    			mEtMoney.setEnabled(false);
    			mEtOrderno.setEnabled(false);
			}
		}else if (GROUP_BUY_PAY == ORDER_TYPE || GROUP_BUY_MAKE_ORDER == ORDER_TYPE){
			LinearLayout layoutGroupBuy = (LinearLayout) findViewById(R.id.layout_group_buy);
        	layoutGroupBuy.setVisibility(View.VISIBLE);
        	mTvMerchantName = (TextView) findViewById(R.id.tv_group_buy_name);
        	mTvMoney = (TextView) findViewById(R.id.tv_group_buy_money);
		}
        
		// 公共部分
		mLlUseCoupon = (LinearLayout) findViewById(R.id.ll_use_coupon);
		mTvCouponName = (TextView) findViewById(R.id.tv_coupon_name);
		mTvCouponMoney = (TextView) findViewById(R.id.tv_coupon_money);
		mLlBalance = (LinearLayout) findViewById(R.id.ll_balance);
		mLlAlipay = (LinearLayout) findViewById(R.id.ll_alipay);
		mLlWeixin = (LinearLayout) findViewById(R.id.ll_weixin);
		mRlBalance = (RelativeLayout) findViewById(R.id.rl_balance);
		mRlAlipay = (RelativeLayout) findViewById(R.id.rl_alipay);
		mRlWeixin = (RelativeLayout) findViewById(R.id.rl_weixin);
		mImgBalance = (ImageView) findViewById(R.id.img_balance);
		mImgAlipay = (ImageView) findViewById(R.id.img_alipay);
		mImgWeixin = (ImageView) findViewById(R.id.img_weixin);
		mTvBalance = (TextView) findViewById(R.id.tv_balance);
		mTvUnitStillNeedPay = (TextView) findViewById(R.id.tv_unit_still_need_pay);
		mTvStillNeedPay = (TextView) findViewById(R.id.tv_still_need_pay);
		mPayConfirmBtn = (Button) findViewById(R.id.pay_confirm_btn);
		// 数据相关
		mSeleCoupon = null;
		mSeleCouponMoney = 0d;
		mUserMoney = 0d;
		mUserMoneyPay = 0d;
		mWxPayListener = new PayReceivedListener.SimplePayReceivedListener() {
            @Override
            public void onSuccess(ChargeResult result) {
                showToast("支付成功");
                // DRIVE_MAKE_ORDER finishes here and then, not being PARK_PAY, also reaches
                // setOkResult.
                if(DRIVE_MAKE_ORDER == ORDER_TYPE){
                	finish();
                }
                if(PARK_PAY==ORDER_TYPE){

                	// For parking, the WxPay payment is recorded afterwards using the coupon id
                	// and balance amount stored when the request was sent.
                	doParkingPay(payInfo,COUPONID,0,usedMoney);
                }else{
                	setOkResult();
                }
            }

            @Override
            public void onFail() {
                showToast("支付失败");
            }

            @Override
            public void onCancle() {
                showToast("支付取消");
            }
        };
        // Listens for the "WXPayEntryActivity" action; it is registered once here and unregistered
        // in onDestroy.
        mWxPayReceiver = new WxPayReceiver(mWxPayListener);
        IntentFilter intentFilter = new IntentFilter("WXPayEntryActivity");
        registerReceiver(mWxPayReceiver, intentFilter);
    }

	@Override
	protected void addListeners() {
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();

			}
		});
		mLlUseCoupon.setOnClickListener(this);
		mRlBalance.setOnClickListener(this);
		mRlAlipay.setOnClickListener(this);
		mRlWeixin.setOnClickListener(this);
		mPayConfirmBtn.setOnClickListener(this);
		// Only DRIVE_MAKE_ORDER has an editable amount, so only that type watches it.
		if(DRIVE_MAKE_ORDER == ORDER_TYPE){
			mEtMoney.addTextChangedListener(new TextWatcher() {
				private String beforeMoney;

				@Override
				public void onTextChanged(CharSequence arg0, int arg1,
						int arg2, int arg3) {
				}

				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1,
						int arg2, int arg3) {
					// Snapshot of the text before the edit, compared in afterTextChanged.
					beforeMoney = mEtMoney.getText().toString().trim();
				}

				@Override
				public void afterTextChanged(Editable arg0) {
					String nowMoney = mEtMoney.getText().toString().trim();
					// Compares numbers, not strings: "01" to "1" or "1." to "1" is the same value
					// and returns early, keeping the coupon. A lone "." counts as 0. If either
					// side is empty, the reset below always runs.
					if (!isEmpty(beforeMoney) && !isEmpty(nowMoney)) {
						if (beforeMoney.equals(".")) {
							beforeMoney = "0";
						}
						if (nowMoney.equals(".")) {
							nowMoney = "0";
						}
						BigDecimal beforeBigD = new BigDecimal(beforeMoney);
						BigDecimal nowBigD = new BigDecimal(nowMoney);
						if (0 == nowBigD.compareTo(beforeBigD)) {// 字符串不相等，但数值相等
							return;// 根据题意，只有数值不相等才
									// 执行以下操作，比如 "01" "1"
						}
					}
					// 文本改变，优惠券作废
					clearSeleCouponInfo();
					canSeleCoupon(true);

					if (0 < mUserMoney) {
						setLlPayTypeClickable(mLlBalance, mRlBalance, mImgBalance, true);
					}else {
						setLlPayTypeClickable(mLlBalance, mRlBalance, mImgBalance, false);
					}
					setLlPayTypeClickable(mLlAlipay, mRlAlipay, mImgAlipay, true);
					setLlPayTypeClickable(mLlWeixin, mRlWeixin, mImgWeixin, true);
					mImgBalance.setSelected(false);
					mImgAlipay.setSelected(false);
					mImgWeixin.setSelected(false);
					mMoney = CommonUtils.String2Double(nowMoney);
					// 订单金额改变，相关view改变（剩余支付金额）
					mTvStillNeedPay.setText(mMoney + "");
				}
			});
		}
	}

	/**
	 * true makes the coupon row tappable; false greys it, drops any chosen coupon and shows "无".
	 */
	private void canSeleCoupon(boolean canSeleCoupon) {
		if (canSeleCoupon) {
			mLlUseCoupon.setClickable(true);
			mLlUseCoupon.setBackgroundColor(Color.TRANSPARENT);
		} else {
			mLlUseCoupon.setClickable(false);
			mLlUseCoupon.setBackgroundColor(Color.parseColor("#f6f6f6"));
			mSeleCoupon = null;
			mSeleCouponMoney = 0;
			mTvCouponName.setText("使用优惠券");
			mTvCouponMoney.setText("无");
		}
	}

	@Override
	protected void initViews() {
		// Fills the visible section for the current type; every branch except DRIVE shows the
		// amount in mTvMoney.
		if (VALET_PARK == ORDER_TYPE) {
        	mTitle.setText("缴费");
        	setText(mTvMerchantName, MERCHANT_NAME);
        	if (!isEmpty(ORDER.getCar_num())) {
        		mTvCarName.setText("车辆   " + ORDER.getCar_num());
			}else {
				mTvCarName.setText("车辆");
			}
            String orderTime = ORDER.getOrder_time();
            setText(mTvTime, CommonUtils.getTimeStrToStr(orderTime, 1, 4));
            setText(mTvDate, CommonUtils.getTimeStrToStr(orderTime, 1, 6));
            mTvMoney.setText("¥  " + mMoney);
		}else if (ORDER_LIST_PARK == ORDER_TYPE) {
			mTitle.setText("订单支付");
			long orderTime = oInfo.orderTime;
            setText(mTvTime, CommonUtils.getTimeLongToStr(orderTime, mBaseActivity));
            setText(mTvMerchantName, MERCHANT_NAME);
            mTvMoney.setText("¥  " + mMoney);
		}else if (PARK_PAY == ORDER_TYPE) {
			mTitle.setText("支付");
			setText(mTvOrderCode, CARNUM);
			mTvBalance.setTextColor(getResources().getColor(R.color.tiffany));
			mTvUnitStillNeedPay.setTextColor(getResources().getColor(R.color.tiffany));
			mTvStillNeedPay.setTextColor(getResources().getColor(R.color.tiffany));
			mPayConfirmBtn.setBackgroundResource(R.drawable.shape_tiffany_little_corner);
			// The PARK_PAY screen allows payment only while the countdown runs.
			startTimerTask();
        }else if (GROUP_BUY_MAKE_ORDER == ORDER_TYPE) {
			mTitle.setText("订单提交");
        	setText(mTvMerchantName, GROUP_BUY_NAME);
            mTvMoney.setText("¥  " + mMoney);
		}else if (GROUP_BUY_PAY == ORDER_TYPE) {
			mTitle.setText("订单支付");
			setText(mTvMerchantName, GROUP_BUY_NAME);
            mTvMoney.setText("¥  " + mMoney);
		}else if (DRIVE == ORDER_TYPE || DRIVE_MAKE_ORDER == ORDER_TYPE) {
			mTitle.setText("订单支付");
			if (!isEmpty(MERCHANT_NAME)) {
				mTvMerchantName.setText("向" + MERCHANT_NAME + "付款");
			}else {
				mTvMerchantName.setText("向付款");
			}
			mTvDriveNotice.setVisibility(View.VISIBLE);
			if (DRIVE == ORDER_TYPE) {
				mEtMoney.setText(mMoney + "");
				setText(mEtOrderno, ORDER.getWork_order());
			}
		}
		// The remaining amount starts as the full amount. For PARK_PAY the fee response rewrites
		// it when it arrives.
		mTvStillNeedPay.setText(mMoney + "");
	}
	/**
	 * Ticks every 1000 ms starting at once, always on the UI thread. Tick k (from 0) leaves 59-k,
	 * so the tick at about 60 s finds 0, greys and disables confirm, and stops the timer.
	 */
	private void startTimerTask(){
		mCount = 60;
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(mCount <= 0){
							mPayConfirmBtn.setBackgroundResource(R.drawable.shape_grey_with_cornor);
							mPayConfirmBtn.setClickable(false);
							mTimer.cancel();
						}else{
						    mCount--;
						}
					}
				});
			}
		};
		mTimer = new Timer();
		mTimer.schedule(mTimerTask,0 , 1000);
	}
	@Override
	protected void requestOnCreate() {
		// The balance is always loaded. DRIVE_MAKE_ORDER skips the coupon check because its amount
		// is not typed yet; tapping the coupon row runs the check instead.
		doGetUserInfoTask();
		if (DRIVE_MAKE_ORDER == ORDER_TYPE) {
			
		}else {
			doCouponListTask("");
		}
	}
	/**
	 * A missing user or blank balance counts as 0, and the balance row is enabled only for a
	 * positive balance.
	 */
	private void doGetUserInfoTask() {
		mGetUserInfoTask = new GetUserInfoTask(mBaseActivity);
		mBaseActivity.addTask(mGetUserInfoTask);
		mGetUserInfoTask
				.setOnSuccessListener(new GetUserInfoTask.onGetUserListener() {
					@Override
					public void GetUserSuccess(GetUserInfoResult result) {
						if ((null == result.getUser())
								|| isEmpty(result.getUser().getBalance())) {
							mUserMoney = 0;
						} else {
							mUserMoney = CommonUtils.String2Double(result
									.getUser().getBalance());
						}
						mTvBalance.setText("¥  " + mUserMoney);
						if (0 < mUserMoney) {
							// 余额可用
							setLlPayTypeClickable(mLlBalance, mRlBalance,
									mImgBalance, true);
						} else {
							// 余额不可用
							setLlPayTypeClickable(mLlBalance, mRlBalance,
									mImgBalance, false);
						}
					}
				});
		mGetUserInfoTask.execute();
	}

	/**
	 * Queries usable coupons for the current mMoney. A non-empty list enables the coupon row and,
	 * with SUCCESS_GO_COUPON_LIST, opens the list; an empty list disables the row and, with the
	 * marker, shows a toast. Network errors and server errors leave the row unchanged.
	 */
	public void doCouponListTask(final String afterSuccess) {
		mCouponListTask = new CanUseCouponListTask(mBaseActivity);
		addTask(mCouponListTask);
		mCouponListTask
				.setmListener(new ResultHandler.OnHandleListener<MyCouponListResult>() {
					@Override
					public void onSuccess(MyCouponListResult result) {
						if (!listNull(result.getCouponlist())) {
							canSeleCoupon(true);
							if (SUCCESS_GO_COUPON_LIST.equals(afterSuccess)) {
								goMyCouponList(EVENTTYPE);
							}
						} else {
							canSeleCoupon(false);
							if (SUCCESS_GO_COUPON_LIST.equals(afterSuccess)) {
								showToast("暂无可用优惠券");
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
		mCouponListTask.execute(getCanUseCouponParam());
	}

	/**
	 * Unlike canSeleCoupon(false), this leaves the coupon row clickable and shows an empty amount.
	 */
	public void clearSeleCouponInfo() {
		mSeleCoupon = null;
		mSeleCouponMoney = 0d;
		mTvCouponName.setText("使用优惠券");
		mTvCouponMoney.setText("");
	}

	private CanUseCouponListParam getCanUseCouponParam() {
		CanUseCouponListParam param = new CanUseCouponListParam();
		param.setAction("myCanUseCoupon");
		param.setUser_id(new StringBuilder(String.valueOf(MyApplication.mUserInfo.getId())).toString());
		param.setOrder_type(new StringBuilder(String.valueOf(mGetCouponMerchantType)).toString());
		// Sends the current mMoney, so for DRIVE_MAKE_ORDER isValidInput must have set it first;
		// onClick makes sure of that.
		param.setOrder_price(new StringBuilder(String.valueOf(mMoney)).toString());
		return param;
	}
	

	@Override
	protected void onDestroy() {
		unregisterReceiver(mWxPayReceiver);
		// The timer is stopped so no tick posts to a destroyed screen.
		if (mTimer != null) {
			mTimer.cancel();
		}
        super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// For DRIVE_MAKE_ORDER every click, row toggles included, needs both fields filled;
		// isValidInput also copies the amount into mMoney and mParam.
		if ((DRIVE_MAKE_ORDER == ORDER_TYPE)
				&& (!isValidInput())) {
			return;
		}
		switch (v.getId()) {
		case R.id.pay_confirm_btn:
			// Confirm needs a chosen coupon or at least one method row; a coupon alone gives pay
			// type 3.
			if (mSeleCoupon == null && !mImgBalance.isSelected()
					&& !mImgAlipay.isSelected() && !mImgWeixin.isSelected()) {
				showToast("请选择支付方式");
				break;
			}
			mPayType = getPayType();
			if (DRIVE_MAKE_ORDER == ORDER_TYPE || GROUP_BUY_MAKE_ORDER== ORDER_TYPE) {
				if (mParam != null) {
					mParam.setType(mPayType);
					if (mSeleCoupon != null) {
						mParam.setCouponid(new StringBuilder(String.valueOf(mSeleCoupon.getId())).toString());
					}
					mParam.setUse_money(new StringBuilder(String.valueOf(mUserMoneyPay)).toString());
					// Order time is sent in the device's local time as text.
					mParam.setOrder_time(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
					doOrder(mParam);
				}
			}else if(PARK_PAY == ORDER_TYPE){
				// 0 stands for "no coupon", and doParkPay checks for it.
				long CouponId = 0;
				if (mSeleCoupon != null) {
					CouponId = mSeleCoupon.getId();
				}
				doParkPay(payInfo,CouponId,mPayType);
			}else {
				if (mPayParam != null) {
					mPayParam.setType(mPayType);
					if (mSeleCoupon != null) {
						mPayParam.setCouponid(new StringBuilder(String.valueOf(mSeleCoupon.getId())).toString());
					}
					mPayParam.setUse_money(new StringBuilder(String.valueOf(mUserMoneyPay)).toString());
					doPay(mPayParam);
				}
			}
			
			break;
		case R.id.ll_use_coupon:
			// The drive amount can change, so usable coupons are checked again first; other types
			// open the list directly.
			if (DRIVE_MAKE_ORDER == ORDER_TYPE) {
				doCouponListTask(SUCCESS_GO_COUPON_LIST);
			}else {
				goMyCouponList(EVENTTYPE);
			}
			break;
		case R.id.rl_balance:
			// The balance can combine with AliPay or WxPay, so only the remaining amount is
			// recalculated.
			mImgBalance.setSelected(!mImgBalance.isSelected() ? true : false);
			// 改变本部分数据的同时也改变支付金额（总和）显示
			changeStillNeedPay();

			break;
		case R.id.rl_alipay:
			// AliPay and WxPay exclude each other: selecting one clears the other.
			mImgAlipay.setSelected(mImgAlipay.isSelected() ? false : true);
			if (mImgAlipay.isSelected()) {
				mImgWeixin.setSelected(false);
			}
			break;
		case R.id.rl_weixin:
			mImgWeixin.setSelected(mImgWeixin.isSelected() ? false : true);
			if (mImgWeixin.isSelected()) {
				mImgAlipay.setSelected(false);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Priority is AliPay, then WxPay, then balance, so balance plus WxPay gives 2, balance alone
	 * gives 0, and nothing selected gives 3.
	 */
	private int getPayType() {
		return mImgAlipay.isSelected() ? 1 : // 支付宝
				(mImgWeixin.isSelected() ? 2 : // 微信
						(mImgBalance.isSelected() ? 0 : // 余额
								3)); // 先买单后用券
	}

	/**
	 * TYPE 2 and the price as text are passed to the coupon list; the choice comes back through
	 * SELE_COUPON_CODE_PAY.
	 */
	private void goMyCouponList(String eventType) {
		Intent intent = new Intent(mBaseActivity,MyCouponListActivity.class);
		intent.putExtra("TYPE", 2);
		intent.putExtra("ORDER_PRICE", mMoney + "");
		intent.putExtra("ORDER_TYPE",eventType);
		startActivityForResult(intent, SELE_COUPON_CODE_PAY);

	}

	/**
	 * Besides checking for empty fields, a passing check writes the amount to mMoney and mParam
	 * and the work order to mParam.
	 */
	private boolean isValidInput() {
		if (TextUtils.isEmpty(mEtMoney.getText().toString().trim())) {
			showToast("请输入费用");
			mEtMoney.requestFocus();
			return false;
		}

		if (TextUtils.isEmpty(mEtOrderno.getText().toString().trim())) {
			showToast("请输入工单号");
			mEtOrderno.requestFocus();
			return false;
		}
		mMoney = CommonUtils.String2Double(mEtMoney.getText().toString()
				.trim());
		mParam.setMoney(mMoney);
		mParam.setWork_order(mEtOrderno.getText().toString().trim());
		return true;
	}

	/**
	 * When getFree() is 0 the pay type decides: 0 or 3 go straight to the done screen through
	 * setResultOk, 1 starts AliPay whose success does the same, and 2 starts WxPay whose outcome
	 * comes through the broadcast receiver. Any other getFree() value shows success and returns
	 * through setOkResult. Failures show a toast only for balance payments.
	 */
	private void doPay(final PayParam param) {
    	if (param != null) {
        	PayTask task = new PayTask(mBaseActivity);
        	task.setCallBackListener(new ResultHandler.OnHandleListener<ChargeResult>() {

				@Override
				public void onSuccess(ChargeResult result) {
					if (result.getFree() == 0) {
						if (param.getType() == 0 || param.getType() == 3) {
							mBaseActivity.showToast("支付成功");
							setResultOk();
							
						}else if (param.getType() == 1) {
							AliPay ap = new AliPay(mBaseActivity, result);
							ap.setPayReceivedListener(new PayReceivedListener.SimplePayReceivedListener() {
								@Override
								public void onSuccess(ChargeResult result) {
									setResultOk();
								}
							});
							ap.pay();

						}else if (param.getType() == 2) {
							new WxPay(mBaseActivity, result).pay();
						}
					}else{
						mBaseActivity.showToast("支付成功");
						setOkResult();
					}
				}

				@Override
				public void onNetError() {
					if (param.getType() == 0) {
						mBaseActivity.showToast("支付失败");
					}
				}

				@Override
				public void onError(int code, String message) {
					if (param.getType() == 0) {
						mBaseActivity.showToast("支付失败");
					}

				}
			});
        	task.execute(param);
        	addTask(task);
        }
    }
	/**
	 * Same branching as doPay, with the pay type held as a string, but every success path returns
	 * through setOkResult rather than the done screen.
	 */
	private void doParkPay(final ParkPayParam param) {
    	if (param != null) {
        	ParkPayTask task = new ParkPayTask(mBaseActivity);
        	task.setCallBackListener(new ResultHandler.OnHandleListener<ChargeResult>() {

				@Override
				public void onSuccess(ChargeResult result) {
					if (result.getFree() == 0) {
						if (param.getType().equals("0") || param.getType().equals("3")) {
							mBaseActivity.showToast("支付成功");
							setOkResult();
							
						}else if (param.getType().equals("1")) {
							AliPay ap = new AliPay(mBaseActivity, result);
							ap.setPayReceivedListener(new PayReceivedListener.SimplePayReceivedListener() {
								@Override
								public void onSuccess(ChargeResult result) {
									setOkResult();
								}
							});
							ap.pay();

						}else if (param.getType().equals("2")) {
							new WxPay(mBaseActivity, result).pay();
						}
					}else{
						mBaseActivity.showToast("支付成功");
						setOkResult();
					}
				}

				@Override
				public void onNetError() {
					if (param.getType().equals("0")) {
						mBaseActivity.showToast("支付失败");
					}
				}

				@Override
				public void onError(int code, String message) {
					if (param.getType().equals("0")) {
						mBaseActivity.showToast("支付失败");
					}
				}
			});
        	task.execute(param);
        	addTask(task);
        }
    }
	/**
	 * With getFree() 0, the type picks balance or coupon-only success, AliPay, or WxPay; with 1 it
	 * succeeds at once; other values do nothing. GROUP_BUY_MAKE_ORDER goes on to the order list
	 * through setOkResult, and other types just finish. mParam and param are the same object here.
	 */
	private void doOrder(final OrderParam param) {
    	if (param != null) {
        	OrderTask task = new OrderTask(mBaseActivity);
        	task.setCallBackListener(new ResultHandler.OnHandleListener<ChargeResult>() {
				
				@Override
				public void onSuccess(ChargeResult result) {
					if (result.getFree() == 0) {
						Log.i(TAG, "团购"+param.getType());
						if (mParam.getType() == 0 || param.getType() == 3) {
							mBaseActivity.showToast("支付成功");
							if (GROUP_BUY_MAKE_ORDER == ORDER_TYPE) {
								setOkResult();
							}else {
								finish();
							}
						}else if (mParam.getType() == 1) {
							AliPay ap = new AliPay(mBaseActivity, result);
							ap.setPayReceivedListener(new PayReceivedListener.SimplePayReceivedListener() {
								@Override
								public void onSuccess(ChargeResult result) {
									if (GROUP_BUY_MAKE_ORDER == ORDER_TYPE) {
										setOkResult();
									}else {
										finish();
									}
								}
							});
							ap.pay();

						}else if (mParam.getType() == 2) {
							new WxPay(mBaseActivity, result).pay();
						}
					} else if (result.getFree() == 1) {
						mBaseActivity.showToast("支付成功");
						if (GROUP_BUY_MAKE_ORDER == ORDER_TYPE) {
							setOkResult();
						}else {
							finish();
						}
					}
				}

				@Override
				public void onNetError() {
					if (param.getType() == 0) {
						mBaseActivity.showToast("支付失败");
					}
				}

				@Override
				public void onError(int code, String message) {
					if (param.getType() == 0) {
						mBaseActivity.showToast("支付失败");
					}
				}
			});
        	task.execute(param);
        }
    }
	/**
	 * Builds the result intent with POSITION, PAY_TYPE and TYPE when MERCHANT_TYPE is set. For
	 * GROUP_BUY_MAKE_ORDER the same intent, extras included, opens AllOrderActivity above a
	 * cleared back stack before this screen finishes.
	 */
	private void setOkResult() {
		Intent intent = new Intent();
        intent.putExtra("POSITION", POS);
        if (!isEmpty(MERCHANT_TYPE)) {
			intent.putExtra("TYPE", MERCHANT_TYPE);
		}
        intent.putExtra("PAY_TYPE",mPayType);
        setResult(RESULT_OK, intent);
        if(GROUP_BUY_MAKE_ORDER == ORDER_TYPE){
            intent.setClass(mBaseActivity, AllOrderActivity.class);
            intent.putExtra("EXTRA_MERCHANTID", MERCHANT_ID);
            intent.putExtra("NEED_LOC", false);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        finish();
	}
	/**
	 * Opens the done screen for a result instead of finishing, so onActivityResult can pass its
	 * POSITION back to the caller.
	 */
	private void setResultOk() {
		Intent intent = new Intent(mBaseActivity, ParkPayDoneActivity.class)
        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("PAY_TYPE",mPayType);
        intent.putExtra("POSITION", POS);
        intent.putExtra("ORDER_TYPE",ORDER_TYPE);
        intent.putExtra("EXTRA_OBJECT", getDate());
        startActivityForResult(intent, 1024);
	}
	/**
	 * Reads only oInfo, so it fits the existing-order path where oInfo was passed in; the merchant
	 * name gets a "--" suffix.
	 */
	private ParkPayDoneActivity.Data getDate() {
		ParkPayDoneActivity.Data data = new ParkPayDoneActivity.Data();
		data.money = (float) oInfo.money;
		data.serviceName = oInfo.detail;
		data.bookDate = CommonUtils.getTimeLongToStr(oInfo.orderTime,
				mBaseActivity);
		data.merchantName = oInfo.merchantName + "--";
		data.merhantId = oInfo.merchantId;
		data.orderNo = oInfo.id + "";
		data.orderNoForCancel = oInfo.id + "";
		data.payWay = mPayType;
		return data;
	}
	/**
	 * Parking version built from payInfo, with a fixed service name and the entry time as the
	 * booking date.
	 */
	private ParkPayDoneActivity.Data getParkDate() {
		ParkPayDoneActivity.Data data = new ParkPayDoneActivity.Data();
		data.money = (float) payInfo.fee;
		data.serviceName = "缴费";
		data.bookDate = CommonUtils.getTimeLongToStr(payInfo.inTime,
				mBaseActivity);
		data.merchantName = payInfo.merchantName + "--";
		data.merhantId = payInfo.merchantId;
		data.payWay = mPayType;
		return data;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Applies the returned coupon, then recalculates the remaining amount with the new
		// discount.
		if ((requestCode == SELE_COUPON_CODE_PAY) && (resultCode == RESULT_OK)
				&& (data != null)) {
			mSeleCoupon = (CouponNewVo) data
					.getSerializableExtra("COUPON");
			changeSeleCouponShow(); // 选中优惠券，相关view改变
			// 优惠券选择成功后，总金额改变，相关view改变（剩余支付金额）
			changeStillNeedPay();
		}

		if ((requestCode == 1024) && (resultCode == RESULT_OK)
				&& (data != null)) {
			// -1 means the done screen gave no position, and then this screen stays open;
			// otherwise the caller gets POSITION and HAS_PAY.
			int pos = data.getIntExtra("POSITION", -1);
			if (pos != -1) {
				Intent intent = new Intent();
				intent.putExtra("POSITION",pos);
				intent.putExtra("HAS_PAY", true);
				setResult(RESULT_OK,intent);
				finish();
			}
		}
	}

	/**
	 * Example: amount 50, coupon 10, balance 30 selected leaves 40; 30 < 40 gives mUserMoneyPay
	 * 30, shows 10 and keeps AliPay and WxPay open. With balance 60 it pays 40, shows 0 and closes
	 * both, which also deselects them.
	 */
	private void changeStillNeedPay() {
		double stillNeedPay = calDoubleSubtract(mMoney, mSeleCouponMoney);
		// 总金额改变
		if (stillNeedPay > 0) {
			// 总金额大于0才可使用余额
			if (0 < mUserMoney) {
				// 余额可用
				setLlPayTypeClickable(mLlBalance, mRlBalance, mImgBalance, true);
				
				if (mImgBalance.isSelected()) {
					// 余额选中并>0
					if (mUserMoney >= stillNeedPay) {
						// 余额可完全支付，第三方支付关闭
						mUserMoneyPay = stillNeedPay;
						stillNeedPay = 0;
						setLlPayTypeClickable(mLlAlipay, mRlAlipay, mImgAlipay, false);
						setLlPayTypeClickable(mLlWeixin, mRlWeixin, mImgWeixin, false);
					} else {
						// 余额不足，第三方支付打开
						mUserMoneyPay = mUserMoney;
						stillNeedPay = calDoubleSubtract(stillNeedPay,
								mUserMoney);
						setLlPayTypeClickable(mLlAlipay, mRlAlipay, mImgAlipay, true);
						setLlPayTypeClickable(mLlWeixin, mRlWeixin, mImgWeixin, true);
					}
				} else {
					// 余额未选中并>0
					mUserMoneyPay = 0;
					// 第三方支付打开
					setLlPayTypeClickable(mLlAlipay, mRlAlipay, mImgAlipay, true);
					setLlPayTypeClickable(mLlWeixin, mRlWeixin, mImgWeixin, true);
				}

			} else {
				// 余额不可用
				setLlPayTypeClickable(mLlBalance, mRlBalance, mImgBalance, false);
				
				mUserMoneyPay = 0d;
				// 第三方支付打开
				setLlPayTypeClickable(mLlAlipay, mRlAlipay, mImgAlipay, true);
				setLlPayTypeClickable(mLlWeixin, mRlWeixin, mImgWeixin, true);
			}
		}else {
			// 优惠券使其总金额<=0.不可支付！！！
			// 注意：如果订单金额为0，则不用显示
			if (mMoney != 0) {  
				setLlPayTypeClickable(mLlBalance, mRlBalance, mImgBalance, false);
				setLlPayTypeClickable(mLlAlipay, mRlAlipay, mImgAlipay, false);
				setLlPayTypeClickable(mLlWeixin, mRlWeixin, mImgWeixin, false);
			}
			mUserMoneyPay = 0d;
			stillNeedPay = 0d;
		}
		mTvStillNeedPay.setText(stillNeedPay + "");
	}

	/**
	 * Subtracts through decimal strings, so 0.3 - 0.1 gives 0.2 rather than 0.19999999999999998.
	 */
	private double calDoubleSubtract(double money, double couponMoney) {
		BigDecimal moneyBig = new BigDecimal(money + "");
		BigDecimal seleCouponMoney = new BigDecimal(couponMoney + "");
		return moneyBig.subtract(seleCouponMoney).doubleValue();
	}

	/**
	 * Disabling also deselects the icon, so getPayType cannot pick a method that was just greyed;
	 * enabling never reselects one.
	 */
	private void setLlPayTypeClickable(LinearLayout ll, RelativeLayout rl,
			ImageView img, boolean clickable) {
		if (clickable) {
			ll.setClickable(true);
			ll.setBackgroundColor(Color.TRANSPARENT);
			rl.setClickable(true);
		} else {
			ll.setClickable(false);
			ll.setBackgroundColor(Color.parseColor("#f6f6f6"));
			img.setSelected(false);
			rl.setClickable(false);
		}
	}

	/**
	 * The label follows the coupon type. The shown discount is capped at the amount, but
	 * mSeleCouponMoney is not: a 20 coupon on 15 shows "-¥ 15.0", and changeStillNeedPay then
	 * takes the branch for 0 or less.
	 */
	private void changeSeleCouponShow() {
		if (mSeleCoupon != null) {
			switch (mSeleCoupon.getType()) {
			case 0:
				mTvCouponName.setText("满减券");
				break;
			case 1:
				mTvCouponName.setText("代金券");
				break;
			case 2:
				mTvCouponName.setText("抵用券");
				break;
			default:
				break;
			}
			mSeleCouponMoney = mBaseActivity.getMoney(mSeleCoupon);
			if (mSeleCouponMoney <= mMoney) {
				mTvCouponMoney.setText("-¥ " + mSeleCouponMoney);
			}else{
				mTvCouponMoney.setText("-¥ " + mMoney);
			}
		} else {
			mSeleCouponMoney = 0;
			mTvCouponName.setText("使用优惠券");
			mTvCouponMoney.setText("");
		}
	}
	/***
	 * 获取停车费用
	 */
	private void getParkingFee(String carNum){
		// The plate number goes into the URL path, so it is URL-encoded; if encoding fails, the
		// raw value is used.
		try {
			carNum=URLEncoder.encode(carNum,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpHelper.sendGetRequest("http://parking.example/carwashing/api/parking/getParkingFee/"+carNum,PayInfo.class, new HttpHelper.HttpGetRequestCallback<PayInfo>() {
			
			@Override
			public void onFinished(HttpResult<PayInfo> result) {
				// Only a response with data replaces payInfo and mMoney; otherwise both keep their
				// previous values.
				if (result.data != null) {
					payInfo = result.data;
					mMoney=payInfo.fee;
					mTvMoney.setText("￥"+payInfo.fee);
					mTvStillNeedPay.setText(payInfo.fee+"");
				}
			}
		});
	}
	/**
	 * The base is the full fee, or mMoney minus the coupon when one is chosen. A nonzero p.free
	 * records the payment with no coupon and nothing charged. Balance alone below the amount due
	 * is refused. AliPay and WxPay are charged the amount due, or the fee minus the balance when
	 * the balance is also selected, e.g. fee 12.5 and balance 5 give 7.50. Type 3 proceeds only
	 * when nothing is due.
	 */
	private void doParkPay(PayInfo p,long couponId, int type) {
		Log.i(TAG, "支付方式-->"+type);
		// US symbols keep "." as the decimal point, so Double.parseDouble can read the formatted
		// value in any device locale.
		DecimalFormat df = new DecimalFormat("######0.00", new DecimalFormatSymbols(Locale.US));  
		double money = p.fee;
		if(couponId != 0){
			money = mMoney - mSeleCouponMoney;
		}
		double due = money;
		if(p.free == 0){
			if (mImgBalance.isSelected() && !mImgAlipay.isSelected()
					&& !mImgWeixin.isSelected() && due > mUserMoney) {
				showToast("余额不足");
			}else {
				usedMoney = 0;
				// When the balance is combined with a third-party method, the whole balance is
				// recorded as used; the WxPay broadcast and the AliPay callback read this field
				// later.
				if((mImgBalance.isSelected() && mImgAlipay.isSelected()) || (mImgBalance.isSelected() && mImgWeixin.isSelected())){
					usedMoney = mUserMoney;
				}
				if(type == 0){
					usedMoney = p.fee;
					doParkingPay(p,couponId, type,usedMoney);
				}
				if(type == 1){
					if(!mImgBalance.isSelected()){
						money = due;
					}else{
						money = p. fee-mUserMoney;
					}
				  doParkingPayAliPay(p,couponId,type,Double.parseDouble(df.format(money)));
				}
				if(type == 2){
					if(!mImgBalance.isSelected()){
						money = due;
					}else{
						money = p. fee-mUserMoney;
					}
					doParkingPayWxPay(p,couponId,type,Double.parseDouble(df.format(money)));
				}
				if(type == 3){
					if(due > 0){
						showToast("请选择支付方式");
					}else{
						doParkingPay(p,couponId,type,0D);
					}
				}
			}
			
			
		}else{
			doParkingPay(p,0,0,0D);
		}
			
	}

	/**
	 * Shared between doParkPay and the later AliPay and WxPay success callbacks, which read it
	 * after the request returns.
	 */
	double usedMoney = 0;
	private ParkingParam info;
	/**
	 * Records a parking payment and, only on success, opens the done screen with TAG 3 and the
	 * parking data, leaving this screen open. This record always has payType 0 and aliPayMoney 0;
	 * the usedMoney parameter hides the field of the same name.
	 */
	private void doParkingPay(PayInfo p ,long couponId,int type ,double usedMoney) {
		Log.i(TAG,"------"+usedMoney);
		info = new ParkingParam();
		info.userId = MyApplication.mUserInfo.getId();
		info.couponId = couponId;
		info.merchantName= p.merchantName;
		info.payType = 0;
		info.fee = p.fee;
		info.usedMoney = usedMoney;
		info.merchantId = p.merchantId;
		info.carNumber = p.carNumber;
		info.aliPayMoney = 0;
		info.inTime = p.inTime;
		HttpHelper.sendPostRequest("https://parking.example/carwashing/api/parking/payParkingFee",info,new HttpHelper.HttpPostRequestCallback<ParkingParam>() {
			@Override
			public void onFinished(com.android.carwashing.netdata.bean.Result result) {
				if(result.success){
					Intent intent = new Intent();
					intent.setClass(mBaseActivity, ParkPayDoneActivity.class);
                	intent.putExtra("TAG", 3);
					intent.putExtra("PAY_TYPE",mPayType);
			        intent.putExtra("POSITION", 0);
			        intent.putExtra("ORDER_TYPE",ORDER_TYPE);
			        intent.putExtra("EXTRA_OBJECT", getParkDate());
					startActivity(intent);
					Log.i(TAG, result.message+"---支付成功---");
				}
			}
		});
	}
	/**
	 * Sends the third-party share as aliPayMoney and the fee minus it as usedMoney. A non-null
	 * response is parsed into pay parameters for ParkAliPay, and its success records the payment
	 * with pay type 0 and the usedMoney field.
	 */
	private void doParkingPayAliPay(PayInfo pInfo,final long couponId,int type,double money) {
		Log.i(TAG, "--支付宝->"+money);
		info = new ParkingParam();
		info.userId = MyApplication.mUserInfo.getId();
		info.couponId = couponId;
		info.merchantName= pInfo.merchantName;
		info.payType = type;
		info.fee = pInfo.fee;
		info.usedMoney = pInfo.fee - money;
		info.merchantId = pInfo.merchantId;
		info.carNumber = pInfo.carNumber;
		info.aliPayMoney = money;
		HttpHelper.sendPostDataRequest("https://parking.example/carwashing/api/parking/getAliPayParam", info, new HttpHelper.HttpPostDataRequestCallback<ParkingParam>() {
			@Override
			public void onFinished(String result)   {
				if(result != null){
					 Gson gson =new Gson();
					 PayInfo info =gson.fromJson(result,
							 PayInfo.class);
					 ParkAliPay ap = new ParkAliPay(mBaseActivity, info);
						ap.setPayReceivedListener(new PayReceivedListener.SimplePayReceivedListener() {
							@Override
							public void onParkSuccess(PayInfo result) {
								doParkingPay(payInfo,couponId,0,usedMoney);
							}
						});
						ap.pay();
					 }
				}
		});
		
	}
	/**
	 * Unlike the AliPay path, usedMoney comes from the field set in doParkPay. The response is
	 * parsed and handed to ParkWxPay; the success arrives through the broadcast receiver, which
	 * reads COUPONID, so it is stored here.
	 */
	private void doParkingPayWxPay(PayInfo pInfo,final long couponId,int type,double money) {
		Log.i(TAG, "--微信->"+money);
		info = new ParkingParam();
		info.userId = MyApplication.mUserInfo.getId();
		info.couponId = couponId;
		info.merchantName= pInfo.merchantName;
		info.payType = type;
		info.fee = pInfo.fee;
		info.usedMoney = usedMoney;
		info.merchantId = pInfo.merchantId;
		info.carNumber = pInfo.carNumber;
		info.aliPayMoney = money;
		HttpHelper.sendPostDataRequest("https://parking.example/carwashing/api/parking/getWXPayParam", info, new HttpHelper.HttpPostDataRequestCallback<ParkingParam>() {
			@Override
			public void onFinished(String result)   {
				Log.i(TAG, result);
				 Gson gson =new Gson();
				 PayInfo info =gson.fromJson(result,
						 PayInfo.class);
				 ParkWxPay wxPay = new ParkWxPay(mBaseActivity, info);
				wxPay.pay();
				COUPONID = couponId;
			}
		});
		
	}
}
