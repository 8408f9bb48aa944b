/*
 * Shows a bottom-anchored payment sheet with a price, a service label, an optional coupon selector
 * and, for advance bookings, a day picker covering today plus 30 days. onCreate builds the date
 * list, binds views and, outside recharge mode, starts a background query for usable coupons that
 * shows or hides the coupon row. A click on a payment button stores mPayType (0 coupon, 1 Alipay,
 * 2 WeChat). TYPE_RECHARGE clicks then run ChargeTask; other types go through doOtherPay, which
 * fills the OrderParam or PayParam given earlier and runs OrderTask or PayTask. Outcomes reach the
 * listener from setOnPayListener, and Alipay results pass through this dialog's own
 * PayReceivedListener methods. setMerchantType and setMoney should come before show, because the
 * coupon query in onCreate reads mMerchantType and mMoney.
 */
package com.android.carwashing.views;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.carwashing.MyApplication;
import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.activity.more.my.MyCouponListActivity;
import com.android.carwashing.common.Setting;
import com.android.carwashing.netdata.bean.CouponNewVo;
import com.android.carwashing.netdata.bean.PayInfo;
import com.android.carwashing.netdata.param.ChargeParam;
import com.android.carwashing.netdata.param.OrderParam;
import com.android.carwashing.netdata.param.PayParam;
import com.android.carwashing.netdata.result.ChargeResult;
import com.android.carwashing.netdata.result.MyCouponListResult;
import com.android.carwashing.netdata.result.UserInfo;
import com.android.carwashing.task.OrderTask;
import com.android.carwashing.task.PayTask;
import com.android.carwashing.utils.AliPay;
import com.android.carwashing.utils.BaseAsyncTask;
import com.android.carwashing.utils.PayReceivedListener;
import com.android.carwashing.utils.ResultHandler;
import com.android.carwashing.utils.WxPay;
import com.valterex.renwoxing.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 支付对话框
 */
public class PayDialog extends Dialog implements View.OnClickListener, PayReceivedListener {

	/**
	 * These codes are only ever compared with == in onClick, doOtherPay and initViews, never
	 * combined as bit flags.
	 */
	public final static int TYPE_PAY = 0x1;// 直接付款下单
	public final static int TYPE_PANICBUY = 0x1000;// 抢单
	public final static int TYPE_ORDER = 0x10001;// 提交订单
	public final static int ValetParkPayBase = 0x1;
	public final static int TYPE_COUPON = 0x10000;// 优惠券购买
	public final static int TYPE_ADVANCE = 0x10;
	public final static int TYPE_RECHARGE = 0x100;
	
	/**
	 * When 1, the coupon picker is started with request code 1026; any other value uses 1025. Set
	 * through setFROM.
	 */
	private int FROM;

	private int mType = 0;// 对话框类型, 见 TYPE_*

	private TextView mServiceName = null;
	private TextView mPrice = null;
	private ImageView mDelta = null;
	private TextView mNotice = null;
	private TextView mCancel = null;
	private Gallery mGallery = null;
	private RelativeLayout mDateRoot = null;
	private BaseActivity mOwnerActivity = null;

	private TextView mCoupon = null;
	private FrameLayout mAlipay = null;// 支付宝支付
	private FrameLayout mWepay = null; // 微信支付
	
	private LinearLayout mLlSelectCoupon;
	private TextView mTvCouponName ;// 优惠券名称
	private TextView mTvCouponMoney;// 优惠券金额

	private List<Date> mDates = null;
	private Calendar cal = null;
	/**
	 * Index into mDates and the gallery; stays 0 (today) until the user moves the gallery.
	 */
	private int mCurDate;//当前的时间选择
	/**
	 * Kept so its text can be reset to the normal size and colour when another day becomes
	 * selected.
	 */
	private View mPreView;// 上一个选中的日期视图

	private boolean isCharge = false; // 是否充值

	private OrderParam mParam = null;// 订单参数
	private PayParam mPayParam = null;// 付款参数

	private int mPayType;// 支付方式
	private PayReceivedListener mPayCallBack;// 支付结果回调
	private String mContent;// 服务内容
	private double mMoney;// 金额

	private ChargeTask mChargeTask;// 充值任务
	private int mMerchantType;// 商家类型
	private long mChargeId;// 充值 id
	private UserInfo mUserInfo;
	private CouponNewVo mSeleCoupon;// 选择的优惠券，如果这个存在就使用这个,默认为null不使用
	private CouponListTask mCouponListTask;

	/**
	 * @param context
	 * @param type
	 *            对话框类型, 见 TYPE_*
	 */
	public PayDialog(BaseActivity context, int type) {
		// mMoney stays 0 here, so the price shows "0.0元" unless setMoney is called.
		super(context, R.style.dialog);
		mOwnerActivity = context;
		mType = type;
		mContent = "充值金额";
	}

	/**
	 * 充值对话框时调用
	 * 
	 * @param context
	 * @param type
	 * @param num
	 */
	public PayDialog(BaseActivity context, int type, double num, long chargeId) {
		super(context, R.style.dialog);
		mOwnerActivity = context;
		mType = type;
		mMoney = num;
		mChargeId = chargeId;
		mContent = "充值金额";
	}

	/**
	 * 充值对话框，ischarge 为 true 时隐藏 coupon 支付入口
	 * 
	 * @param context
	 * @param type
	 * @param num
	 * @param chargeId
	 * @param ischarge
	 */
	public PayDialog(BaseActivity context, int type, double num, long chargeId, boolean ischarge) {
		super(context, R.style.dialog);
		mOwnerActivity = context;
		mType = type;
		mMoney = num;
		mChargeId = chargeId;
		isCharge = ischarge;
		mContent = "充值金额";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paydialog_layout);
		// ChargeTask reads the user id from this instance, while the coupon query reads
		// MyApplication.mUserInfo instead.
		mUserInfo = new UserInfo(mOwnerActivity);
		// Order matters: findViews installs a DayAdapter that reads mDates, and addListeners and
		// initViews use view fields that findViews assigns. showDelta(false) runs last, so it
		// hides the delta arrow even after initViews showed it for TYPE_ADVANCE.
		initData();
		findViews();
		addListeners();
		initViews();
		configureDialog();
		showDelta(false);
		// In recharge mode no coupon query runs, so the coupon row keeps whatever visibility the
		// layout gives it.
		if (!isCharge) {
			doCouponListTask();
		}
	}

	/**
	 * Fills mDates with 31 entries: now, then 30 successive days, each at the current time of day.
	 * cal keeps that same "now" as the reference DayAdapter uses for its labels.
	 */
	protected void initData() {

		mDates = new ArrayList<Date>();
		cal = Calendar.getInstance();
		// The clone is advanced instead of cal, so cal still marks the starting moment.
		Calendar tmp = (Calendar) cal.clone();
		mDates.add(tmp.getTime());

		for (int i = 0; i < 30; i++) {
			tmp.add(Calendar.DAY_OF_YEAR, 1);
			mDates.add(tmp.getTime());
		}

	}

	/**
	 * Touching outside does not close the sheet. Its width is the display width minus 48, it sits
	 * at the bottom and is raised by 32.
	 */
	protected void configureDialog() {
		setCanceledOnTouchOutside(false);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = Setting.DISPLAY_WIDTH - 48;
		lp.gravity = Gravity.BOTTOM;
		lp.y = 32;
		// getAttributes returns the window's live parameters; this hands the edited copy back so
		// the new size and position take effect.
		onWindowAttributesChanged(lp);
		getWindow().setWindowAnimations(R.style.dialog_anim);
	}

	protected void findViews() {
		mServiceName = (TextView) findViewById(R.id.service_name);
		mPrice = (TextView) findViewById(R.id.service_price);
		mDelta = (ImageView) findViewById(R.id.iv_delta);
		mNotice = (TextView) findViewById(R.id.tv_warn);
		mCancel = (TextView) findViewById(R.id.cancel);
		mGallery = (Gallery) findViewById(R.id.datepick);
		mGallery.setAdapter(new DayAdapter());
		mDateRoot = (RelativeLayout) findViewById(R.id.dateroot);

		mCoupon = (TextView) findViewById(R.id.coupon);
		mAlipay = (FrameLayout) findViewById(R.id.alipay);
		mWepay = (FrameLayout) findViewById(R.id.wepay);
		mLlSelectCoupon = (LinearLayout) findViewById(R.id.ll_select_coupon);
		mTvCouponName = (TextView) findViewById(R.id.tv_coupon_name);
		mTvCouponMoney = (TextView) findViewById(R.id.tv_coupon_money);

		// Recharge dialogs hide the coupon payment button and its separator line.
		if (isCharge) {
			mCoupon.setVisibility(View.GONE);
			findViewById(R.id.pd_line).setVisibility(View.GONE);
		}
	}

	protected void addListeners() {
		mCancel.setOnClickListener(this);
		mCoupon.setOnClickListener(this);
		mAlipay.setOnClickListener(this);
		mWepay.setOnClickListener(this);
		mLlSelectCoupon.setOnClickListener(this);
		// The selected day is drawn at 22dip in blue and the previous one goes back to 16dip in
		// near-black. The position is recorded for doOtherPay and getOrderDate.
		mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
				((TextView) view).setTextColor(Color.parseColor("#0084c8"));

				if (mPreView != null) {
					((TextView) mPreView).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
					((TextView) mPreView).setTextColor(Color.parseColor("#0c0c0c"));
				}
				mPreView = view;
				mCurDate = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		// mPayType is set before the request is dispatched, because doOtherPay copies it into the
		// parameters and the result handlers branch on it.
		switch (v.getId()) {
		case R.id.coupon:// 优惠券支付
			mPayType = 0;
			// A recharge through the coupon route asks for confirmation first. Alipay and WeChat
			// recharges start at once.
			if (mType == TYPE_RECHARGE) {
				final ConfirmDialog confirm = new ConfirmDialog(mOwnerActivity, "确定充值？");
				confirm.setOnButtonClickListener(new ConfirmDialog.OnButtonClickListener() {

					@Override
					public void onConfirm() {
						confirm.dismiss();
						doChargeRequest(0);
					}

					@Override
					public void onCancel() {
						confirm.dismiss();
					}
				});
				confirm.show();
			} else {
				doOtherPay();
			}
			break;
		case R.id.alipay:
			mPayType = 1;// 支付宝支付
			if (mType == TYPE_RECHARGE) {
				doChargeRequest(1);
			} else {
				doOtherPay();
			}
			break;
		case R.id.wepay:
			mPayType = 2;// 微信支付
			if (mType == TYPE_RECHARGE) {
				doChargeRequest(2);
			} else {
				doOtherPay();
			}
			break;
		case R.id.cancel:
			dismiss();
			break;
		case R.id.ll_select_coupon:
			// 选择优惠券
			Intent intent = new Intent(mOwnerActivity, MyCouponListActivity.class);
			intent.putExtra("TYPE", 2);//支付选择的优惠券
			intent.putExtra("ORDER_TYPE", mMerchantType + "");
			intent.putExtra("ORDER_PRICE",mMoney + "");
			if(FROM == 1){
				mOwnerActivity.startActivityForResult(intent, 1026);
			}else{
				mOwnerActivity.startActivityForResult(intent, 1025);
			}
			break;
		}
	}
 
	public void setFROM(int fROM) {
		FROM = fROM;
	}

	/**
	 * 需要直接付款时调用
	 */
	private void doOtherPay() {
		// TYPE_PAY and TYPE_PANICBUY place an order with no date, and TYPE_ADVANCE also sends the
		// chosen day. TYPE_COUPON and TYPE_ORDER pay through PayParam. Any other type, or a null
		// parameter object, makes the click do nothing.
		if (mType == TYPE_PANICBUY || mType == TYPE_PAY) {
			if (mParam != null) {
				mParam.setType(mPayType);
				if (mSeleCoupon != null) {
					// The coupon id is sent as a string. Without a selected coupon, the
					// parameter's couponid keeps whatever it already held.
					mParam.setCouponid(mSeleCoupon.getId()+"");
				}
				doOrder(mParam);
			}
		} else if (mType == TYPE_ADVANCE) {
			if (mParam != null) {
				mParam.setType(mPayType);
				if (mSeleCoupon != null) {
					mParam.setCouponid(mSeleCoupon.getId()+"");
				}
				// Uses the gallery item at mCurDate with the time of day captured in initData. For
				// example, item 2 becomes the day after tomorrow at that same clock time,
				// formatted as yyyy-MM-dd HH:mm:ss.
				mParam.setOrder_time(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(mGallery
						.getAdapter().getItem(mCurDate)));
				doOrder(mParam);
			}
		} else if (mType == TYPE_COUPON || mType == TYPE_ORDER) {
			if (mPayParam != null) {
				mPayParam.setType(mPayType);
				if (mSeleCoupon != null) {
					mPayParam.setCouponid(mSeleCoupon.getId()+"");
				}
				doPay(mPayParam);
			}
		}
	}

	/**
	 * 充值请求
	 */
	private void doChargeRequest(int type) {
		// Without a network the click has no effect. Any earlier ChargeTask is stopped first, so
		// only the newest charge request reports back.
		if (mOwnerActivity.isNetworkAvailable()) {
			if (mChargeTask != null) {
				mChargeTask.stop();
			}
			mChargeTask = new ChargeTask(mOwnerActivity, type);
			mChargeTask.execute();
		}
	}

	public int getPayType() {
		return mPayType;
	}

	/**
	 * 获取选择的预约时间
	 * 
	 * @return 选择的Date
	 */
	public Date getOrderDate() {
		// Valid only after onCreate, because the gallery and its adapter are created in findViews.
		return (Date) mGallery.getAdapter().getItem(mCurDate);
	}

	private void doOrder(final OrderParam param) {
		if (param != null) {
			new OrderTask(mOwnerActivity).setCallBackListener(new ResultHandler.OnHandleListener<ChargeResult>() {

				@Override
				public void onSuccess(ChargeResult result) {
					// onOrderSuccess is sent for every successful order, before the free flag is
					// checked.
					if (mPayCallBack != null) {
						mPayCallBack.onOrderSuccess(result);
					}
					// 判断是否免费
					if (result.getFree() == 0) {

						// The branches read the type stored in mParam, which doOtherPay set from
						// mPayType.
						if (mParam.getType() == 0) {
							mOwnerActivity.showToast("支付成功");
							dismiss();
							if (mPayCallBack != null) {
								mPayCallBack.onSuccess(result);
							}
						} else if (mParam.getType() == 1) {
							AliPay ap = new AliPay(mOwnerActivity, result);
							ap.setPayReceivedListener(PayDialog.this);
							ap.pay();
							dismiss();
						} else if (mParam.getType() == 2) {
							WxPay wp = new WxPay(mOwnerActivity, result);
							wp.pay();
							dismiss();
						}
					} else if (result.getFree() == 1) {
						mOwnerActivity.showToast("支付成功");
						dismiss();
						if (mPayCallBack != null) {
							mPayCallBack.onSuccess(result);
						}
					}

				}

				@Override
				public void onNetError() {
					// Failures are reported only for route 0. For Alipay or WeChat the dialog
					// stays open and no callback fires.
					if (mParam.getType() == 0) {
						mOwnerActivity.showToast("支付失败");
						dismiss();
						if (mPayCallBack != null) {
							mPayCallBack.onFail();
						}
					}
				}

				@Override
				public void onError(int code, String message) {
					if (mParam.getType() == 0) {
						mOwnerActivity.showToast("支付失败");
						dismiss();
						if (mPayCallBack != null) {
							mPayCallBack.onFail();
						}
					}
				}
			}).execute(param);
		}
	}

	private void doPay(final PayParam param) {
		if (param != null) {
			new PayTask(mOwnerActivity).setCallBackListener(new ResultHandler.OnHandleListener<ChargeResult>() {

				@Override
				public void onSuccess(ChargeResult result) {
					// Same flow as doOrder, except that onOrderSuccess is never sent and every
					// nonzero free value counts as paid.
					if (result.getFree() == 0) {
						if (param.getType() == 0) {
							mOwnerActivity.showToast("支付成功");
							dismiss();
							if (mPayCallBack != null) {
								mPayCallBack.onSuccess(result);
							}
						} else if (param.getType() == 1) {
							AliPay ap = new AliPay(mOwnerActivity, result);
							ap.setPayReceivedListener(PayDialog.this);
							ap.pay();
							dismiss();
						} else if (param.getType() == 2) {
							WxPay wp = new WxPay(mOwnerActivity, result);
							wp.pay();
							dismiss();
						}
					} else {
						mOwnerActivity.showToast("支付成功");
						dismiss();
						if (mPayCallBack != null) {
							mPayCallBack.onSuccess(result);
						}
					}
				}

				@Override
				public void onNetError() {
					if (param.getType() == 0) {
						mOwnerActivity.showToast("支付失败");
						dismiss();
						if (mPayCallBack != null) {
							mPayCallBack.onFail();
						}
					}
				}

				@Override
				public void onError(int code, String message) {
					if (param.getType() == 0) {
						mOwnerActivity.showToast("支付失败");
						dismiss();
						if (mPayCallBack != null) {
							mPayCallBack.onFail();
						}
					}
				}
			}).execute(param);
		}
	}

	/**
	 * 设置参数
	 * 
	 * @param param
	 */
	public void setOrderParam(OrderParam param) {
		mParam = param;
	}

	// 显示选择优惠券信息
	public void showSelectCouponInfo(CouponNewVo cc) {
		// A null coupon resets the labels but leaves mSeleCoupon as it was; clearSeleCouponInfo
		// also drops the selection.
		if (cc != null) {
			mSeleCoupon = cc;
			mOwnerActivity.setText(mTvCouponName, cc.getName());
			mOwnerActivity.setText(mTvCouponMoney, mOwnerActivity.getMoney(cc)+"");
		} else {
			mTvCouponName.setText("请选择优惠券");
			mTvCouponMoney.setText("");
		}
	}
	
	//寻找优惠券差比出价格
	public void changeShowMoney(CouponNewVo cc){
		if(cc != null){
			double couponMoney = mOwnerActivity.getMoney(cc);
			// Example: mMoney 30 with a coupon worth 10 shows "20.0元". With a coupon worth 35 the
			// result is -5, which is clamped and shows "0.0元". A null coupon leaves the price
			// unchanged.
			double showMoney = mMoney - couponMoney ;
			mPrice.setText(showMoney < 0.00 ? 0.00 + "元" : showMoney + "元");
		}
	}
	
	//清空选择优惠券信息
	public void clearSeleCouponInfo(){
		mSeleCoupon = null;
		mTvCouponName.setText("请选择优惠券");
		mTvCouponMoney.setText("");
	}

	public void setPayParam(PayParam param) {
		mPayParam = param;
	}

	protected void initViews() {
		// Zero or a negative amount shows "0.0元".
		if (mMoney > 0) {
			mPrice.setText(mMoney + "元");
		} else {
			mPrice.setText("0.0元");
		}
		mServiceName.setText(mContent);

		// Only TYPE_ADVANCE shows the day picker. Recharge, coupon and order dialogs also hide the
		// notice, while pay and panic-buy dialogs keep it.
		if (mType == TYPE_ADVANCE) {
			mDateRoot.setVisibility(View.VISIBLE);
			mDelta.setVisibility(View.VISIBLE);
		} else if (mType == TYPE_PAY || mType == TYPE_PANICBUY) {
			mDateRoot.setVisibility(View.GONE);
			mDelta.setVisibility(View.GONE);
		} else if (mType == TYPE_RECHARGE || mType == TYPE_COUPON || mType == TYPE_ORDER) {
			mDateRoot.setVisibility(View.GONE);
			mDelta.setVisibility(View.GONE);
			mNotice.setVisibility(View.GONE);
		}
	}

	/**
	 * Counts whole days by truncating the millisecond difference; for example, 36 hours apart
	 * gives 1.
	 */
	public int getDays(Date sd, Date ed) {
		long delta = ed.getTime() - sd.getTime();
		return (int) (delta / (24 * 60 * 60 * 1000));
	}

	/**
	 * 显示提醒
	 * 
	 * @param content
	 */
	public PayDialog showWarn(String content) {
		// A null content is ignored. The notice view exists only after onCreate, so this must be
		// called after show. It returns this so calls can be chained.
		if (content != null) {
			if (mNotice.getVisibility() == View.GONE) {
				mNotice.setVisibility(View.VISIBLE);
			}
			mNotice.setText(content);
		}
		return this;
	}

	@Deprecated
	public PayDialog showDelta(boolean show) {
		if (show) {
			mDelta.setVisibility(View.VISIBLE);
		} else {
			mDelta.setVisibility(View.GONE);
		}
		return this;
	}

	/**
	 * 设置对话框服务内容
	 * 
	 * @param content
	 */
	public PayDialog setContent(String content) {
		// Can be called before show: the stored text is applied later by initViews, and directly
		// when the view already exists.
		if (content != null) {
			mContent = content;
			if (mServiceName != null) {
				mServiceName.setText(content);
			}
		}
		return this;
	}

	/**
	 * Maps "1"→0, "2"→2, "3"→1 and anything else, including null, →3. The value is sent as the
	 * order type to the coupon picker and the coupon query.
	 */
	public void setMerchantType(String type) {
		if ("1".equals(type)) {
			mMerchantType = 0;
		} else if ("2".equals(type)) {
			mMerchantType = 2;
		} else if ("3".equals(type)) {
			mMerchantType = 1;
		} else {
			mMerchantType = 3;
		}
	}

	/**
	 * 设置费用
	 * 
	 * @param money
	 */
	public PayDialog setMoney(double money) {
		// Updates the text only once the views exist. The coupon query reads mMoney only when
		// onCreate runs, so later changes do not refresh coupon availability.
		mMoney = money;
		if (mPrice != null) {
			mPrice.setText(money + "元");
		}
		return this;
	}

	public void setOnPayListener(PayReceivedListener listener) {
		mPayCallBack = listener;
	}

	/**
	 * These forward to mPayCallBack; they are how Alipay results from doOrder and doPay reach the
	 * caller.
	 */
	@Override
	public void onFail() {
		if (mPayCallBack != null) {
			mPayCallBack.onFail();
		}
	}

	@Override
	public void onConfirm() {
		if (mPayCallBack != null) {
			mPayCallBack.onConfirm();
		}
	}

	@Override
	public void onSuccess(ChargeResult result) {
		if (mPayCallBack != null) {
			mPayCallBack.onSuccess(result);
		}
	}

	@Override
	public void onCancle() {
		if (mPayCallBack != null) {
			mPayCallBack.onCancle();
		}
	}

	/**
	 * Reads mUserInfo, mMoney and mChargeId from the dialog when it runs. type is the payment
	 * route, 0, 1 or 2.
	 */
	private class ChargeTask extends BaseAsyncTask<ChargeParam, Void, ChargeResult> {
		private int type;

		public ChargeTask(Context context, int type) {
			super(context);
			this.type = type;
		}

		@Override
		protected ChargeResult doInBackground(ChargeParam... params) {
			ChargeParam param = new ChargeParam();
			param.setAction("charge");
			param.setUser_id(mUserInfo.getId());
			param.setNum(mMoney);
			param.setType(type);
			param.setCharge_id(mChargeId);
			// Builds a fresh ChargeParam and ignores the execute arguments. accessor comes from
			// BaseAsyncTask.
			return accessor.execute("http://www.server.example/carwashing/order", param, ChargeResult.class);
		}

		@Override
		public void stop() {
			super.stop();
			if (mChargeTask != null) {
				mChargeTask.cancel(true);
				mChargeTask = null;
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(ChargeResult result) {
			super.onPostExecute(result);

			ResultHandler.Handle(mOwnerActivity, result, new ResultHandler.OnHandleListener<ChargeResult>() {

				@Override
				public void onSuccess(ChargeResult result) {
					if (result != null) {
						// code为1支付成功
						if (result.getCode() == 1) {
							if (type == 0) {
								mOwnerActivity.showToast("充值成功");
								dismiss();
							} else if (type == 1) {
								AliPay ap = new AliPay(mOwnerActivity, result);
								// An Alipay recharge uses its own listener, which only shows a
								// toast and closes the dialog; it does not forward to
								// mPayCallBack.
								ap.setPayReceivedListener(new PayReceivedListener.SimplePayReceivedListener() {
									@Override
									public void onSuccess(ChargeResult result) {
										mOwnerActivity.showToast("充值成功");
										dismiss();
									}
								});
								ap.pay();
								dismiss();
							} else if (type == 2) {
								WxPay wp = new WxPay(mOwnerActivity, result);
								wp.pay();
								dismiss();
							}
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
	 * Labels each date relative to cal. A new TextView is built on every call, without reusing
	 * convertView.
	 */
	class DayAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mDates.size();
		}

		@Override
		public Object getItem(int position) {
			return mDates.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv = new TextView(mOwnerActivity);
			tv.setText(position + "");
			Date date = mDates.get(position);
			// Example: position 0 is 0 days away and shows "今天"; position 5 shows its day of the
			// month, such as "17". The position text set above is always replaced.
			switch (getDays(cal.getTime(), date)) {

			case 0:
				tv.setText("今天");
				break;
			case 1:
				tv.setText("明天");
				break;
			case 2:
				tv.setText("后天");
				break;
			default:
				tv.setText(new SimpleDateFormat("dd").format(date));
				break;
			}

			return tv;
		}
	}

	/**
	 * The dialog does nothing with these two callbacks.
	 */
	@Override
	public void onOrderSuccess(ChargeResult result) {
	}

	@Override
	public void onParkSuccess(PayInfo mResult) {
	}
	
	/**
	 * Stores the coupon that doOtherPay will send, without changing the labels or the price.
	 */
	public void  setmSeleCoupon(CouponNewVo coupon){
		mSeleCoupon = coupon;
	}
	
	/**
	 * Every call starts a new query. The task is registered with the owner activity before it
	 * runs.
	 */
	public void doCouponListTask(){
		mCouponListTask = new CouponListTask(mOwnerActivity);
		mOwnerActivity.addTask(mCouponListTask);
		mCouponListTask.execute();
	}
	
	private class CouponListTask extends BaseAsyncTask<Void, Void, MyCouponListResult> {

		public CouponListTask(Context context) {
			super(context);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected MyCouponListResult doInBackground(Void... params) {
			HashMap<String, Object> mapParams = new HashMap<String, Object>();
			// Sends the user, the action name, the mapped merchant type and the current amount;
			// the user id comes from the application-wide user info.
			mapParams.put("user_id", MyApplication.mUserInfo.getId());
			mapParams.put("action", "myCanUseCoupon");
			mapParams.put("order_type",mMerchantType);
			mapParams.put("order_price",mMoney);// 订单金额
			return accessor.execute("http://www.server.example/carwashing/coupon", mapParams, MyCouponListResult.class);
		}

		@Override
		protected void onPostExecute(MyCouponListResult result) {
			super.onPostExecute(result);

			ResultHandler.Handle(mOwnerActivity, result, new ResultHandler.OnHandleListener<MyCouponListResult>() {

				@Override
				public void onSuccess(MyCouponListResult result) {
					// 判断是否有满足条件的优惠券
					if (!BaseActivity.listNull(result.getCouponlist())) {
						mLlSelectCoupon.setVisibility(View.VISIBLE);
					} else {
						mLlSelectCoupon.setVisibility(View.GONE);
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
}
