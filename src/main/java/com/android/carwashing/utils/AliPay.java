/*
 * Starts an Alipay SDK payment for an order described by a ChargeResult and reports the outcome
 * through toasts on the activity and an optional listener. pay builds the quoted key=value order
 * string, signs it with the private key carried in the result, URL-encodes only the signature, and
 * appends it together with the sign type. The SDK call blocks, so it runs on a new thread. That
 * thread posts its raw result string to a Handler created with this object, which turns the status
 * into a toast and a listener call.
 */
package com.android.carwashing.utils;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.netdata.result.ChargeResult;
import com.android.carwashing.widget.alipay.PayResult;
import com.android.carwashing.widget.alipay.SignUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class AliPay {

	private ChargeResult mResult;
	
	private BaseActivity mActivity;
	
	public AliPay(BaseActivity activity,ChargeResult result){
		mActivity = activity;
		mResult = result;
	}
	
	public void pay(){

		String orderInfo = getOrderInfo();
		
		// If URL encoding fails, the stack trace is printed and the unencoded signature is kept.
		String sign = sign(orderInfo,mResult.getPrivate_key());
		try {
			/**
			 * 仅需对sign 做URL编码
			 */
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		/**
		 * 完整的符合支付宝参数规范的订单信息
		 */
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();
		
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(mActivity);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);

				// Posting through the handler moves the result back to the thread that created
				// this object, where the toasts and listener calls run.
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	
	/**
	 * 获取订单信息
	 * @return
	 */
	public String getOrderInfo(){
		// Each value is wrapped in double quotes and pairs are joined with "&", for example
		// partner="p"&seller_id="s"; a null getter result appears as the text null.
		String orderInfo = "partner=" + "\"" + mResult.getPartner() + "\"";

		orderInfo += "&seller_id=" + "\"" + mResult.getSeller_id() + "\"";

		orderInfo += "&out_trade_no=" + "\"" + mResult.getOut_trade_no() + "\"";

		orderInfo += "&subject=" + "\"" + mResult.getSubject() + "\"";

		orderInfo += "&body=" + "\"" + mResult.getBody() + "\"";

		orderInfo += "&total_fee=" + "\"" + mResult.getTotal_fee() + "\"";

		orderInfo += "&notify_url=" + "\"" + mResult.getNotify_url() + "\"";

		// 接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";

		// 设置未付款交易的超时时间：30分钟
		orderInfo += "&it_b_pay=\"30m\"";

		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
		orderInfo += "&return_url=\"m.alipay.com\"";
		return orderInfo;
	}
	
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	@SuppressLint("HandlerLeak") 
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签
				String resultInfo = payResult.getResult();
				// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					mActivity.showToast("支付成功");
					if(mPayReceivedListener != null){
						mPayReceivedListener.onSuccess(mResult);
					}
				} else {
					// “8000”代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						mActivity.showToast("支付结果确认中");
						if(mPayReceivedListener != null){
							mPayReceivedListener.onConfirm();
						}
					} else {
						// 其他值就判断为支付失败
						mActivity.showToast("支付失败");
						if(mPayReceivedListener != null){
							mPayReceivedListener.onFail();
						}
					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				mActivity.showToast("检查结果为：" + msg.obj);
			}
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * 生产签名信息
	 * @param content
	 * 			待签名订单信息
	 * @param key
	 * 			商家私钥
	 * @return
	 */
	public String sign(String content, String key) {
		return SignUtils.sign(content, key);
	}
	
	public String getSignType() {
		return "sign_type=" + "\"" + "RSA" + "\"";
	}
	
	/**
	 * 产生外部订单号
	 * 
	 * @return
	 */
	public String getOutTradeNo() {
		// The result is the ten-character timestamp with the random int's text appended, truncated
		// to fifteen characters.
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
		Date date = new Date();
		String key = format.format(date);

		Random r = new Random();
		key = key + r.nextInt();
		key = key.substring(0, 15);
		return key;
	}
	
	public PayReceivedListener mPayReceivedListener;

	public void setPayReceivedListener(PayReceivedListener payReceivedListener) {
		this.mPayReceivedListener = payReceivedListener;
	}
}
