/*
 * Shows the detail of one parking reservation and lets the user pay for it, cancel it, rate it or
 * book again. The launching intent supplies the order id, the list position, the merchant id and a
 * serialized OrderInfo. OrderDetailTask fetches the order, and initDatas then lays out the screen
 * according to the order's status code. Status 7 starts a one-second Timer that counts down the
 * time left to pay and fetches the detail again when it reaches zero. Results from the payment,
 * evaluation and cancel flows go back to the caller with POSITION, so the caller can update that
 * row of its list.
 */
package com.android.carwashing.activity.more.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.carwashing.MyApplication;
import com.android.carwashing.activity.ParkingBookActivity;
import com.android.carwashing.activity.PayAllTypesActivity;
import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.activity.map.ParkDetailActivity;
import com.android.carwashing.netdata.bean.OrderBean;
import com.android.carwashing.netdata.bean.OrderInfo;
import com.android.carwashing.netdata.param.CancelOrderParam;
import com.android.carwashing.netdata.result.BaseResult;
import com.android.carwashing.netdata.result.OrderDetailResult;
import com.android.carwashing.task.CancelOrderTask;
import com.android.carwashing.task.CommonAsyncTask;
import com.android.carwashing.utils.CommonUtils;
import com.android.carwashing.utils.ResultHandler;
import com.android.carwashing.views.DialogConfirm;
import com.fushi.lib.view.OnSingleClickListener;
import com.valterex.renwoxing.R;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is its own click listener for the merchant row, the phone row, the evaluate text
 * and the bottom button. The back frame and the pay button have separate listeners.
 */
public class ParkBookDetailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Seconds left to pay. It is seeded from getPay_last_time and drops by one on each timer tick,
	 * on the UI thread.
	 */
	private int mSecLeft;
	/**
	 * Order id from the intent, 0 if absent. Both the detail request and the cancel request send
	 * it.
	 */
	private long ORDER_ID;
	private long MERCHANT_ID;
	private String MERCHANT_NAME;
	/**
	 * Row index in the caller's list. Every result intent this screen sets or sends carries it
	 * back.
	 */
	private int POSITION;
	/**
	 * Stays null until the detail request succeeds. initDatas shows an empty layout while it is
	 * null.
	 */
	private OrderBean mOrder;
	private OrderDetailTask mOrderDetailTask;
	private FrameLayout mBack;
	private TextView mTitle;
	private LinearLayout mLlCountDown;
	private TextView mTvCountDown;
	private Button mBtnPay;
	/**
	 * Pay type returned by the payment screen. It is stored before getDate copies it into the
	 * pay-done Data.
	 */
	private int mPayType;
	private View mViewTopDivider;
	private LinearLayout mLlMerchantName;
	private TextView mTvMerchantName;
	private TextView mTvMerchantAddress;
	private RelativeLayout mRlMerchantPhone;
	private LinearLayout mLlOrderStatus;
	private View mLineBelowLlOrderStatus;
	private TextView mTvOrderStatus;
	private TextView mTvEvaluate;
	private TextView mTvOrderTime;
	private TextView mTvPlateNum;
	private TextView mTvUserPhone;
	private TextView mTvOrderCode;
	private TextView mTvMakeOrderTime;
	private TextView mTvOrderNum;
	private TextView mTvTotalMoney;
	private Button mBtnBottom;
	/**
	 * Read from the intent, -1 if absent. It is passed unchanged to ParkPayDoneActivity.
	 */
	private int tag;

	/**
	 * Set only while a status-7 countdown runs. stopCountDown cancels and nulls both fields.
	 */
	private Timer mTimer;
	private TimerTask mTimerTask;
	private DialogConfirm mDialogConfirm;

	/**
	 * The caller's serialized order. The payment screen and getDate use it; the detail request
	 * does not refresh it.
	 */
	private OrderInfo orderInfo;

	/**
	 * Request codes that onActivityResult compares to tell which screen returned.
	 */
	private static final int REQUEST_ORDER = 1024;
	private static final int REQUEST_PAY = 1027;
	private static final int REQUEST_EVALUATE = 1011;

	@Override
	protected void getIntentData() {
		Intent intent = getIntent();
		orderInfo = (OrderInfo) intent.getSerializableExtra("ORDER_INFO");
		ORDER_ID = intent.getLongExtra("ORDER_ID", 0);
		POSITION = intent.getIntExtra("POSITION", 0);
		MERCHANT_ID = intent.getLongExtra("MERCHANT_ID", 0);
		tag = intent.getIntExtra("TAG", -1);
	}

	@Override
	protected void findViews(Bundle savedInstanceState) {
		setContentView(R.layout.park_book_detail_layout);
		mBack = (FrameLayout) findViewById(R.id.title_left_layout);
		mTitle = (TextView) findViewById(R.id.title_text);
		/** top **/
		mLlCountDown = (LinearLayout) findViewById(R.id.ll_count_down);
		mTvCountDown = (TextView) findViewById(R.id.tv_count_down);
		mBtnPay = (Button) findViewById(R.id.btn_pay);
		mViewTopDivider = findViewById(R.id.view_top_divider);
		/** middle **/
		mLlMerchantName = (LinearLayout) findViewById(R.id.ll_merchant_name);
		mTvMerchantName = (TextView) findViewById(R.id.tv_merchant_name);
		mTvMerchantAddress = (TextView) findViewById(R.id.tv_merchant_address);
		mRlMerchantPhone = (RelativeLayout) findViewById(R.id.rl_phone);
		mLlOrderStatus = (LinearLayout) findViewById(R.id.ll_order_status);
		mLineBelowLlOrderStatus = findViewById(R.id.line_below_ll_order_status);
		mTvOrderStatus = (TextView) findViewById(R.id.tv_order_status);
		mTvEvaluate = (TextView) findViewById(R.id.tv_evaluate);
		mTvOrderTime = (TextView) findViewById(R.id.tv_order_time);
		mTvPlateNum = (TextView) findViewById(R.id.tv_plate_num);
		mTvUserPhone = (TextView) findViewById(R.id.tv_phone);
		mTvOrderCode = (TextView) findViewById(R.id.tv_order_code);
		mTvMakeOrderTime = (TextView) findViewById(R.id.tv_make_order_time);
		mTvOrderNum = (TextView) findViewById(R.id.tv_num);
		mTvTotalMoney = (TextView) findViewById(R.id.tv_total_money);
		/** bottom **/
		mBtnBottom = (Button) findViewById(R.id.btn_bottom);
		// The cancel-confirmation dialog is built once and reused. Its confirm handler is attached
		// in addListeners.
		mDialogConfirm = new DialogConfirm(mBaseActivity);
		mDialogConfirm.setTitle("取消预约");
		mDialogConfirm.setLeftBtn("否");
		mDialogConfirm.setRightBtn("是");
	}

	@Override
	protected void addListeners() {
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mLlMerchantName.setOnClickListener(this);
		mRlMerchantPhone.setOnClickListener(this);
		mBtnPay.setOnClickListener(new PayOrderListener());
		mTvEvaluate.setOnClickListener(this);
		mBtnBottom.setOnClickListener(this);

		// Only the confirm button is hooked. The dialog closes first, then the cancel request
		// starts.
		mDialogConfirm.setmListener(new DialogConfirm.onBtnsListener() {

			@Override
			public void confirmClick(int pos) {
				mDialogConfirm.dismiss();
				doCancleOrderTask();
			}
		});
	}

	/**
	 * Builds the pay-done screen's Data from the intent's orderInfo, not from the fetched mOrder.
	 * Money is cast to float, ids become strings by appending "", and "--" is appended to the
	 * merchant name. It reads mPayType, so the caller must set that field before calling.
	 */
	private ParkPayDoneActivity.Data getDate() {
		ParkPayDoneActivity.Data data = new ParkPayDoneActivity.Data();
		data.money = (float) orderInfo.money;
		data.serviceName = orderInfo.detail;
		data.bookDate = CommonUtils.getTimeLongToStr(orderInfo.orderTime, mBaseActivity);
		data.merchantName = orderInfo.merchantName + "--";
		data.merhantId = orderInfo.merchantId;
		data.orderNo = orderInfo.id + "";
		data.orderNoForCancel = orderInfo.id + "";
		data.payWay = mPayType;
		return data;
	}

	@Override
	protected void initViews() {
		mTitle.setText("预约详情");
	}

	@Override
	protected void requestOnCreate() {
		doOrderDetailTask();
	}

	/**
	 * Creates a new task on every call and registers it with addTask before running it. This lets
	 * the countdown trigger a fresh fetch.
	 */
	private void doOrderDetailTask() {
		mOrderDetailTask = new OrderDetailTask(mBaseActivity);
		addTask(mOrderDetailTask);
		mOrderDetailTask.execute();
	}

	/**
	 * Each listed status sets the visibility of the countdown, pay button, status row and bottom
	 * button itself, so a refetch with a new status replaces the old layout. An unlisted status
	 * hits default and leaves the previous visibilities, but the common fields after the switch
	 * are still filled.
	 */
	private void initDatas() {
		if (mOrder != null) {
			setText(mTvMerchantName, mOrder.getMerchantname());
			setText(mTvMerchantAddress, mOrder.getMerchantaddress());
			switch (mOrder.getStatus()) {
			case 0: {// 0未处理
				mLlCountDown.setVisibility(View.GONE);
				mBtnPay.setVisibility(View.GONE);
				mViewTopDivider.setVisibility(View.VISIBLE);
				mLlOrderStatus.setVisibility(View.VISIBLE);
				mLineBelowLlOrderStatus.setVisibility(View.VISIBLE);
				mTvOrderStatus.setTextColor(getResources().getColor(R.color.green2));
				mTvOrderStatus.setText("等待接单");
				mTvEvaluate.setVisibility(View.GONE);
				mBtnBottom.setBackgroundResource(R.drawable.shape_pink_with_cornor);
				mBtnBottom.setText("取消订单");
				mBtnBottom.setVisibility(View.VISIBLE);
			}
				break;
			case 2: {// 2已支付
				mLlCountDown.setVisibility(View.GONE);
				mBtnPay.setVisibility(View.GONE);
				mViewTopDivider.setVisibility(View.VISIBLE);
				mLlOrderStatus.setVisibility(View.VISIBLE);
				mLineBelowLlOrderStatus.setVisibility(View.VISIBLE);
				mTvOrderStatus.setTextColor(getResources().getColor(R.color.full));
				mTvOrderStatus.setText("已支付");
				mTvEvaluate.setVisibility(View.GONE);
				mBtnBottom.setBackgroundResource(R.drawable.shape_pink_with_cornor);
				mBtnBottom.setText("取消订单");
				mBtnBottom.setVisibility(View.VISIBLE);
			}
				break;
			case 3: {// 3已评价
				mLlCountDown.setVisibility(View.GONE);
				mBtnPay.setVisibility(View.GONE);
				mViewTopDivider.setVisibility(View.VISIBLE);
				mLlOrderStatus.setVisibility(View.VISIBLE);
				mLineBelowLlOrderStatus.setVisibility(View.VISIBLE);
				mTvOrderStatus.setTextColor(getResources().getColor(R.color.grey));
				mTvOrderStatus.setText("已评价");
				mTvEvaluate.setVisibility(View.GONE);
				mBtnBottom.setVisibility(View.GONE);
			}
				break;
			case 4: {// 4已取消
				mLlCountDown.setVisibility(View.GONE);
				mBtnPay.setVisibility(View.GONE);
				mViewTopDivider.setVisibility(View.VISIBLE);
				mLlOrderStatus.setVisibility(View.VISIBLE);
				mLineBelowLlOrderStatus.setVisibility(View.VISIBLE);
				mTvOrderStatus.setTextColor(getResources().getColor(R.color.grey));
				mTvOrderStatus.setText("已取消");
				mTvEvaluate.setVisibility(View.GONE);
				mBtnBottom.setBackgroundResource(R.drawable.shape_tiffany_little_corner);
				mBtnBottom.setText("重新预约");
				mBtnBottom.setVisibility(View.VISIBLE);
			}
				break;
			case 6: {// 6被拒绝
				mLlCountDown.setVisibility(View.GONE);
				mBtnPay.setVisibility(View.GONE);
				mViewTopDivider.setVisibility(View.VISIBLE);
				mLlOrderStatus.setVisibility(View.VISIBLE);
				mLineBelowLlOrderStatus.setVisibility(View.VISIBLE);
				mTvOrderStatus.setTextColor(getResources().getColor(R.color.red));
				mTvOrderStatus.setText("被拒绝");
				mTvEvaluate.setVisibility(View.GONE);
				mBtnBottom.setBackgroundResource(R.drawable.shape_tiffany_little_corner);
				mBtnBottom.setText("重新预约");
				mBtnBottom.setVisibility(View.VISIBLE);
			}
				break;
			// Pay pending: the countdown and pay button replace the status row. startTimerTask
			// reads mOrder, which is already set when this runs.
			case 7: {// 7待支付
				mLlCountDown.setVisibility(View.VISIBLE);
				mBtnPay.setVisibility(View.VISIBLE);
				mViewTopDivider.setVisibility(View.GONE);
				mLlOrderStatus.setVisibility(View.GONE);
				mLineBelowLlOrderStatus.setVisibility(View.GONE);
				mBtnBottom.setBackgroundResource(R.drawable.shape_pink_with_cornor);
				mBtnBottom.setText("取消订单");
				mBtnBottom.setVisibility(View.VISIBLE);
				startTimerTask();
			}
				break;
			// Parked: evaluation is offered and the bottom button is hidden, so onClick never sees
			// status 10 there.
			case 10: {// 10已停车
				mLlCountDown.setVisibility(View.GONE);
				mBtnPay.setVisibility(View.GONE);
				mViewTopDivider.setVisibility(View.VISIBLE);
				mLlOrderStatus.setVisibility(View.VISIBLE);
				mLineBelowLlOrderStatus.setVisibility(View.VISIBLE);
				mTvOrderStatus.setTextColor(getResources().getColor(R.color.tiffany));
				mTvOrderStatus.setText("已停车");
				mTvEvaluate.setVisibility(View.VISIBLE);
				mBtnBottom.setVisibility(View.GONE);
			}
				break;
			// Not parked: the screen offers both evaluation and cancellation.
			case 11: {// 11未停车
				mLlCountDown.setVisibility(View.GONE);
				mBtnPay.setVisibility(View.GONE);
				mViewTopDivider.setVisibility(View.VISIBLE);
				mLlOrderStatus.setVisibility(View.VISIBLE);
				mLineBelowLlOrderStatus.setVisibility(View.VISIBLE);
				mTvOrderStatus.setTextColor(getResources().getColor(R.color.green2));
				mTvOrderStatus.setText("未停车");
				mTvEvaluate.setVisibility(View.VISIBLE);
				mBtnBottom.setBackgroundResource(R.drawable.shape_pink_with_cornor);
				mBtnBottom.setText("取消订单");
				mBtnBottom.setVisibility(View.VISIBLE);
			}
				break;
			default:
				break;
			}
			mTvOrderTime.setText(CommonUtils.getTimeStrToStr(mOrder.getOrder_time(), 1, 9));
			setText(mTvPlateNum, mOrder.getCar_num());
			setText(mTvUserPhone, mOrder.getUserphone());
			setText(mTvOrderCode, mOrder.getId() + "");
			mTvMakeOrderTime.setText(CommonUtils.getTimeStrToStr(mOrder.getTime(), 1, 8));
			mTvOrderNum.setText(mOrder.getBuycount() + "");
			// The amount is shown after a yuan sign and a space.
			mTvTotalMoney.setText("¥ " + mOrder.getMoney());
		} else {
			mLlCountDown.setVisibility(View.GONE);
			mBtnPay.setVisibility(View.GONE);
			mViewTopDivider.setVisibility(View.VISIBLE);
			mTvMerchantName.setText("");
			mTvMerchantAddress.setText("");
			mLlOrderStatus.setVisibility(View.VISIBLE);
			mLineBelowLlOrderStatus.setVisibility(View.VISIBLE);
			mTvOrderStatus.setText("");
			mTvEvaluate.setVisibility(View.GONE);
			mTvOrderTime.setText("");
			mTvPlateNum.setText("");
			mTvUserPhone.setText("");
			mTvOrderCode.setText("");
			mTvMakeOrderTime.setText("");
			mTvOrderNum.setText("");
			mTvTotalMoney.setText("¥");
			mBtnBottom.setVisibility(View.GONE);
		}
	}

	/**
	 * Fetches one order's detail in the background and, on success, stores it in mOrder and
	 * redraws the screen.
	 */
	private class OrderDetailTask extends CommonAsyncTask<Void, Void, OrderDetailResult> {
		public OrderDetailTask(BaseActivity baseActivity) {
			super(baseActivity);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected OrderDetailResult doInBackground(Void... params) {
			// The request carries action "detail", the logged-in user's id from
			// MyApplication.mUserInfo and ORDER_ID.
			HashMap<String, Object> mapParams = new HashMap<String, Object>();
			mapParams.put("action", "detail");
			mapParams.put("user_id", MyApplication.mUserInfo.getId());
			mapParams.put("order_id", ORDER_ID);
			return accessor.execute("http://parking.example/carwashing/order", mapParams, OrderDetailResult.class);
		}

		@Override
		protected void onPostExecute(OrderDetailResult result) {
			super.onPostExecute(result);
			stop();
			// Only success changes the screen. On network or server errors the handlers are empty,
			// so the previous display remains.
			ResultHandler.Handle(mBaseActivity, result, new ResultHandler.OnHandleListener<OrderDetailResult>() {
				@Override
				public void onSuccess(OrderDetailResult result) {
					mOrder = result.getOrderInfo();
					initDatas();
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
	 * Schedules a tick with delay 0 and period 1000 ms, so the first label appears at once. Each
	 * tick posts to the UI thread, so mSecLeft and the views change only on the main thread.
	 */
	private void startTimerTask() {
		mSecLeft = mOrder.getPay_last_time();
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (mSecLeft <= 0) {
							// Stopping before the refetch means that, if the order is still status
							// 7, initDatas starts one new Timer rather than a second one beside
							// this one.
							stopCountDown();
							doOrderDetailTask();
						} else {
							// The label format depends on the time left. 3725 s gives 1 hour and
							// 3725/60%60 = 2 minutes, shown as hours and minutes. 125 s gives 2
							// minutes 5 seconds. 45 s shows seconds only.
							if (mSecLeft / 60 / 60 >= 1) {
								long hour = mSecLeft / 60 / 60;
								long min = mSecLeft / 60 % 60;
								mTvCountDown.setText(hour + "小时" + min + "分钟");
							} else if (mSecLeft / 60 >= 1) {
								long min = mSecLeft / 60;
								long sec = mSecLeft % 60;
								mTvCountDown.setText(min + "分钟" + sec + "秒");
							} else {
								mTvCountDown.setText(mSecLeft + "秒");
							}
							mSecLeft--;
						}
					}
				});
			}
		};
		mTimer = new Timer();
		mTimer.schedule(mTimerTask, 0, 1000);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A position sent back from the order screen is passed on with HAS_PAY, and this screen
		// closes.
		if ((requestCode == REQUEST_ORDER) && (resultCode == Activity.RESULT_OK)) {
			if (data != null) {
				int pos = data.getIntExtra("POSITION", -1);
				if (pos != -1) {
					Intent intent = new Intent();
					intent.putExtra("POSITION", pos);
					intent.putExtra("HAS_PAY", true);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			}
		}
		// After payment, mPayType is recorded and ParkPayDoneActivity opens with the Data, order
		// type and tag. This screen stays open.
		if ((requestCode == REQUEST_PAY) && (resultCode == Activity.RESULT_OK)) {
			if (data != null) {
				int payType = data.getIntExtra("PAY_TYPE", 0);
				Intent intent = new Intent(mBaseActivity, ParkPayDoneActivity.class);
				mPayType = payType;
				intent.putExtra("POSITION", POSITION);
				intent.putExtra("EXTRA_OBJECT", getDate());
				intent.putExtra("ORDER_TYPE", (int) orderInfo.orderType);
				intent.putExtra("TAG", tag);
				startActivity(intent);
			}
		}
		// Evaluation sets a result but does not finish. HAS_EVALUATE is added only for status 11,
		// using the status from the last fetch.
		if ((requestCode == REQUEST_EVALUATE) && (resultCode == Activity.RESULT_OK)) {
			Intent intent = new Intent();
			intent.putExtra("POSITION", POSITION);
			if (11 == mOrder.getStatus()) {
				intent.putExtra("HAS_EVALUATE", true);
			}
			setResult(Activity.RESULT_OK, intent);
		}
	}

	/**
	 * Opens the payment screen with the intent's orderInfo. The reply is handled under
	 * REQUEST_PAY.
	 */
	private class PayOrderListener extends OnSingleClickListener {
		public PayOrderListener() {
		}

		@Override
		public void doOnClick(View v) {
			Intent intent = new Intent(mBaseActivity, PayAllTypesActivity.class);
			intent.putExtra("ORDER_INFO", orderInfo);
			intent.putExtra("POSITION", POSITION);
			startActivityForResult(intent, REQUEST_PAY);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_evaluate: {
			Intent intentEvaluate = new Intent(mBaseActivity, EvaluateActivity.class);
			intentEvaluate.putExtra("MERCHANT_ID", MERCHANT_ID);
			intentEvaluate.putExtra("ORDER_ID", mOrder.getId());
			intentEvaluate.putExtra("POSITION", POSITION);
			startActivityForResult(intentEvaluate, REQUEST_EVALUATE);
		}
			break;
		case R.id.ll_merchant_name: {
			Intent intent = new Intent(mBaseActivity, ParkDetailActivity.class);
			intent.putExtra("EXTRA_MERCHANTID", MERCHANT_ID);
			startActivity(intent);
		}
			break;
		// The merchant's phone number comes from the fetched order, so nothing happens before the
		// detail arrives.
		case R.id.rl_phone: {
			if (mOrder != null) {
				call(mBaseActivity, mOrder.getMerchantphone());
			}
		}
			break;
		case R.id.btn_bottom: {
			// Statuses 0, 2, 7 and 11 show the cancel button, so the click opens the confirmation
			// dialog. Statuses 4 and 6 show "book again", which opens a new booking with
			// ORDER_TYPE 1 for the same merchant.
			if ((0 == mOrder.getStatus()) || (2 == mOrder.getStatus()) || (11 == mOrder.getStatus())
					|| (7 == mOrder.getStatus())) {
				mDialogConfirm.show();
			} else if ((6 == mOrder.getStatus()) || (4 == mOrder.getStatus())) {
				Intent intent = new Intent(mBaseActivity, ParkingBookActivity.class);
				intent.putExtra("EXTRA_MERCHANTID", MERCHANT_ID);
				intent.putExtra("ORDER_TYPE", 1);
				startActivity(intent);
			}
		}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		stopCountDown();
		super.onDestroy();
	}

	/**
	 * Can be called repeatedly. Nulling the fields lets a later startTimerTask create a new Timer,
	 * because a cancelled java.util.Timer cannot schedule again.
	 */
	private void stopCountDown() {
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	/**
	 * Sends the user and order ids as strings with action "cancelOrder". On success it returns
	 * POSITION, adds HAS_CANCLE only when the status was 11 or 7, and finishes. Failures leave the
	 * screen open with no message.
	 */
	private void doCancleOrderTask() {
		CancelOrderParam param = new CancelOrderParam();
		param.setAction("cancelOrder");
		param.setUser_id(String.valueOf(MyApplication.mUserInfo.getId()));
		param.setOrder_id(String.valueOf(ORDER_ID));

		CancelOrderTask task = new CancelOrderTask(mBaseActivity);
		task.setCallBackListener(new ResultHandler.OnHandleListener<BaseResult>() {
			@Override
			public void onSuccess(BaseResult t) {
				showToast("取消成功");
				Intent intent = new Intent();
				intent.putExtra("POSITION", POSITION);
				if (((11 == mOrder.getStatus())||(7 == mOrder.getStatus()))) {
					intent.putExtra("HAS_CANCLE", true);
				}
				setResult(Activity.RESULT_OK, intent);
				finish();
			}

			@Override
			public void onNetError() {

			}

			@Override
			public void onError(int code, String message) {

			}
		});

		// The task that execute returns is registered with addTask.
		addTask(task.execute(param));
	}
}
