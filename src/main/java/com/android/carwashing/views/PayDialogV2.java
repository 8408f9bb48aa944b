/*
 * Builds a payment dialog that collects a fee and a work-order number, lets the user pick a
 * coupon, and places an order paid by balance, Alipay or WeChat. A caller-supplied OrderParam
 * carries the order. isValidInput copies the fields into it, and each payment click then sets the
 * pay type and coupon id before doOrder runs an OrderTask. When the task succeeds, the result's
 * free flag and the pay type decide whether the order is already paid or goes to a payment SDK.
 * Coupon choice goes through MyCouponListActivity, and a text watcher drops the chosen coupon when
 * the amount really changes.
 */
package com.android.carwashing.views;

import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.activity.more.my.MyCouponListActivity;
import com.android.carwashing.common.Setting;
import com.android.carwashing.netdata.bean.CouponNewVo;
import com.android.carwashing.netdata.param.OrderParam;
import com.android.carwashing.netdata.result.ChargeResult;
import com.android.carwashing.task.OrderTask;
import com.android.carwashing.utils.AliPay;
import com.android.carwashing.utils.CommonUtils;
import com.android.carwashing.utils.PayReceivedListener;
import com.android.carwashing.utils.ResultHandler;
import com.android.carwashing.utils.WxPay;
import com.valterex.renwoxing.R;

import java.math.BigDecimal;

public class PayDialogV2 extends Dialog implements View.OnClickListener
{

	private TextView mCancel = null;

	private TextView mBalance = null;

	private ImageView mAliPay = null;

	private ImageView mWePay = null;

	private EditText mEtMoney = null;

	private EditText mEtOrderno = null;

	private TextView mTvMerchantName = null;

	private LinearLayout mLlSelectCoupon = null;

	private TextView mTvCouponName = null;

	private TextView mTvCouponMoney = null;

	private BaseActivity mOwnerActivity = null;

	private String mMerchantName = null;

	private OrderParam mParam = null;

	private CouponNewVo mSeleCoupon = null;

	/**
	 * All setup runs here rather than in onCreate; setContentView must come before findViews,
	 * which looks up views in that layout. setOrderParam must be called before any click, since
	 * onClick and isValidInput write into mParam.
	 */
	public PayDialogV2(BaseActivity context, String merchantName)
	{
		super(context, R.style.dialog);
		setContentView(R.layout.paydialogv2_layout);
		this.mOwnerActivity = context;
		this.mMerchantName = merchantName;
		findViews();
		initData();
		addListeners();
		initViews();
		configureDialog();
	}

	protected void initData()
	{

	}

	protected void configureDialog()
	{
		// Outside taps do not close the dialog, so it closes only through cancel or a payment
		// path. The width is the display width minus 48 px, and with bottom gravity lp.y raises
		// the window 32 px above the bottom edge.
		setCanceledOnTouchOutside(false);

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = Setting.DISPLAY_WIDTH - 48;
		lp.gravity = Gravity.BOTTOM;
		lp.y = 32;
		this.onWindowAttributesChanged(lp);

		getWindow().setWindowAnimations(R.style.dialog_anim);
	}

	protected void findViews()
	{
		mCancel = (TextView) findViewById(R.id.cancel);
		mBalance = (TextView) findViewById(R.id.balance);
		mAliPay = (ImageView) findViewById(R.id.ali);
		mWePay = (ImageView) findViewById(R.id.wepay);
		mEtMoney = (EditText) findViewById(R.id.money);
		mEtOrderno = (EditText) findViewById(R.id.orderno);
		mTvMerchantName = (TextView) findViewById(R.id.merchantname);

		mLlSelectCoupon = (LinearLayout) findViewById(R.id.ll_select_coupon);
		mTvCouponName = (TextView) findViewById(R.id.tv_coupon_name);
		mTvCouponMoney = (TextView) findViewById(R.id.tv_coupon_money);
	}

	protected void addListeners()
	{
		mCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				dismiss();
			}
		});
		mBalance.setOnClickListener(this);
		mAliPay.setOnClickListener(this);
		mWePay.setOnClickListener(this);
		mLlSelectCoupon.setOnClickListener(this);
		mEtMoney.addTextChangedListener(new TextWatcher()
		{
			// Holds the trimmed text captured just before each edit, so afterTextChanged can
			// compare old and new amounts.
			private String beforeMoney = null;

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
			{
				beforeMoney = mEtMoney.getText().toString().trim();
			}

			@Override
			public void afterTextChanged(Editable arg0)
			{
				String nowMoney = mEtMoney.getText().toString().trim();
				// 与上一次的值相比较，如果不相同，清除已经选择的优惠券信息
				if (!mOwnerActivity.isEmpty(beforeMoney) && !mOwnerActivity.isEmpty(nowMoney))
				{
					if (beforeMoney.equals("."))
						beforeMoney = "0";
					if (nowMoney.equals("."))
						nowMoney = "0";

					BigDecimal beforeBigD = new BigDecimal(beforeMoney);
					BigDecimal nowBigD = new BigDecimal(nowMoney);
					if (nowBigD.compareTo(beforeBigD) == 0)
						return;
				}

				clearSeleCouponInfo();
			}
		});
	}

	protected void initViews()
	{
		try
		{
			mTvMerchantName.setText("向" + mMerchantName + "付款");
		}
		catch (NullPointerException e)
		{
		}
	}

	@Override
	public void onClick(View v)
	{
		// Runs for every clicked id, including the coupon row. A missing fee or order number shows
		// a toast and stops here, so no order or coupon list starts.
		if (!isValidInput())
		{
			return;
		}

		switch (v.getId())
		{
		// The pay type codes sent to the order are 0 for balance, 1 for Alipay and 2 for WeChat.
		// The coupon id goes as a string, or as null when no coupon is chosen.
		case R.id.balance:
			if (mParam != null)
			{
				mParam.setType(0);
				mParam.setCouponid(mSeleCoupon != null ? String.valueOf(mSeleCoupon.getId()) : null);
				doOrder(mParam);
			}
			break;
		case R.id.ali: // 支付宝
			if (mParam != null)
			{
				mParam.setType(1);
				mParam.setCouponid(mSeleCoupon != null ? String.valueOf(mSeleCoupon.getId()) : null);
				doOrder(mParam);
			}
			break;
		case R.id.wepay:
			if (mParam != null)
			{
				mParam.setType(2);
				mParam.setCouponid(mSeleCoupon != null ? String.valueOf(mSeleCoupon.getId()) : null);
				doOrder(mParam);
			}
			break;
		case R.id.ll_select_coupon: // 跳转至优惠券列表
			if (isValidInput())
			{
				// Opens the coupon list for the result with request code 1025, passing the order
				// money that isValidInput has just stored in mParam as ORDER_PRICE.
				Intent intent = new Intent(mOwnerActivity, MyCouponListActivity.class);
				intent.putExtra("TYPE", 2);
				intent.putExtra("ORDER_TYPE", "3");
				// 订单的金额
				intent.putExtra("ORDER_PRICE", String.valueOf(mParam.getMoney()));
				mOwnerActivity.startActivityForResult(intent, 1025);
			}
			break;
		default:
			break;
		}
	}

	public void showSelectCouponInfo(CouponNewVo coupon)
	{
		// A non-null coupon is stored and its name and amount are shown through the owner
		// activity's helpers. A null coupon only resets the label and amount text.
		if (coupon != null)
		{
			mSeleCoupon = coupon;
			mOwnerActivity.setText(mTvCouponName, coupon.getName());
			mOwnerActivity.setText(mTvCouponMoney, mOwnerActivity.getMoney(coupon) + "");
		}
		else
		{
			mTvCouponName.setText("请选择优惠券");
			mTvCouponMoney.setText("");
		}
	}

	public void changeShowMoney(CouponNewVo coupon)
	{
		if (coupon != null)
		{
			// The subtraction uses BigDecimal to avoid double rounding, for example 50.0 minus
			// 12.5 gives "37.5". A coupon worth more than the order, such as 10 minus 15, shows
			// "0.0". A null coupon changes nothing.
			double couponMoney = mOwnerActivity.getMoney(coupon);
			double showMoney = BigDecimal.valueOf(mParam.getMoney()).subtract(BigDecimal.valueOf(couponMoney)).doubleValue();
			mEtMoney.setText(showMoney < 0 ? 0.0 + "" : showMoney + "");
		}

	}

	public void clearSeleCouponInfo()
	{
		mSeleCoupon = null;
		mTvCouponName.setText("请选择优惠券");
		mTvCouponMoney.setText("");
	}

	private boolean isValidInput()
	{
		// Checks the fee first, then the order number, and shows one toast for the first empty
		// field.
		if (TextUtils.isEmpty(mEtMoney.getText().toString()))
		{
			mOwnerActivity.showToast("请输入费用");
		}
		else if (TextUtils.isEmpty(mEtOrderno.getText().toString()))
		{
			mOwnerActivity.showToast("请输入工单号");
		}
		else
		{
			// 不是选择了优惠券才去设置加载的参数
			if (mSeleCoupon == null)
			{
				// While a coupon is selected, mParam keeps the money and order number captured
				// before it was chosen. An amount that changeShowMoney writes into the field is
				// therefore not copied back here.
				mParam.setMoney(CommonUtils.String2Double(mEtMoney.getText().toString().trim()));
				mParam.setWork_order(mEtOrderno.getText().toString().trim());
			}
			return true;
		}
		return false;
	}

	private void doOrder(OrderParam param)
	{
		if (param != null)
		{
			new OrderTask(mOwnerActivity).setCallBackListener(new ResultHandler.OnHandleListener<ChargeResult>()
			{

				@Override
				public void onSuccess(ChargeResult result)
				{
					// A free flag of 1 means nothing is left to pay, so it is reported as success
					// at once. A flag of 0 is routed by pay type, and any other value does
					// nothing.
					if (result.getFree() == 0)
					{
						if (mParam.getType() == 0)
						{

							mOwnerActivity.showToast("支付成功");
							dismiss();
							clearInputInfo();
							clearSeleCouponInfo();

						}
						else if (mParam.getType() == 1)
						{
							// --- Ali Pay
							AliPay ap = new AliPay(mOwnerActivity, result);
							// For Alipay, inputs and coupon are cleared only in the SDK's success
							// callback, so a failed or cancelled payment leaves the dialog filled
							// in.
							ap.setPayReceivedListener(new PayReceivedListener.SimplePayReceivedListener()
							{
								@Override
								public void onSuccess(ChargeResult result)
								{
									mOwnerActivity.showToast("支付成功");
									dismiss();
									clearInputInfo();
									clearSeleCouponInfo();
								}
							});
							ap.pay();
						}
						else if (mParam.getType() == 2)
						{
							// --- WX Pay
							WxPay wx = new WxPay(mOwnerActivity, result);
							// The WeChat path dismisses right after starting the payment and does
							// not clear the inputs or the coupon, unlike the other paths.
							wx.pay();
							dismiss();
						}

					}
					else if (result.getFree() == 1)
					{
						mOwnerActivity.showToast("支付成功");
						dismiss();
						clearInputInfo();
						clearSeleCouponInfo();
					}
				}

				@Override
				public void onNetError()
				{
				}

				@Override
				public void onError(int errorCode, String errorInfo)
				{
				}
			}).execute(param);
		}
	}

	public void clearInputInfo()
	{
		mEtMoney.setText("");
		mEtOrderno.setText("");
	}

	/**
	 * The dialog calls setters on this same object (type, coupon id, money, work order), so the
	 * caller's OrderParam is changed in place.
	 */
	public void setOrderParam(OrderParam param)
	{
		mParam = param;
	}
}
