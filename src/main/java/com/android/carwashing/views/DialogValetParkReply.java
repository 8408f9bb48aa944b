/*
 * Shows a centered valet-parking message with one confirm button and, in the paying case, opens
 * the payment screen for the order. Callers set the text with setContent and the mode with
 * setmType. For mode 1 they also set the order with setmOrderId before the user taps confirm.
 * Confirm closes the dialog and, in mode 1, runs an order-detail request. On success the returned
 * order goes to PayAllTypesActivity both as a reduced OrderInfo and as the full OrderBean.
 */
package com.android.carwashing.views;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.android.carwashing.MyApplication;
import com.android.carwashing.activity.PayAllTypesActivity;
import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.netdata.bean.OrderBean;
import com.android.carwashing.netdata.bean.OrderInfo;
import com.android.carwashing.netdata.result.OrderDetailResult;
import com.android.carwashing.task.CommonAsyncTask;
import com.android.carwashing.utils.ResultHandler;
import com.valterex.renwoxing.R;

import java.util.HashMap;

public class DialogValetParkReply extends Dialog {
	private TextView mContent = null;
	private Button mConfirm = null;
	private BaseActivity mBaseActivity;
	private int mType;//1 去支付 2 不去支付
	private String mOrderId;
	private OrderDetailTask mOrderDetailTask;

	public DialogValetParkReply(BaseActivity activity) {
		super(activity, R.style.dim_dialog);
		mBaseActivity = activity;
		initViews();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void initViews() {
		setContentView(R.layout.dialog_valetpark_reply_layout);
		setCanceledOnTouchOutside(true);

		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wl.dimAmount = 0.5f;
		wl.gravity = Gravity.CENTER;
		window.setAttributes(wl);

		mContent = (TextView) findViewById(R.id.tv_content);
		mConfirm = (Button) findViewById(R.id.btn_confirm);

		addListeners();
	}
	
	/**
	 * Any value other than 1, including the default 0, counts as no payment: it gives the button
	 * the plain label and makes confirm only close. The button already exists because the
	 * constructor built the views.
	 */
	public void setmType(int type) {
		mType = type;
		if (type == 1) {
			mConfirm.setText("立即支付");
		} else {
			mConfirm.setText("确定");
		}
	}
	
	public void setContent(String content) {
		mContent.setText(content);
	}
	
	public void setmOrderId(String orderId) {
		mOrderId = orderId;
	}

	private void addListeners() {
		mConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogValetParkReply.this.dismiss();
				// The dialog is dismissed before the request starts. The success handler therefore
				// starts the next screen from the activity, not from this dialog.
				if (mType == 1) {
					doOrderDetailTask();
				}
			}
		});
	}
	
	private void doOrderDetailTask() {
		mOrderDetailTask = new OrderDetailTask(mBaseActivity);
		mBaseActivity.addTask(mOrderDetailTask);
		mOrderDetailTask.execute();
	}
	
	private class OrderDetailTask extends
		CommonAsyncTask<Void, Void, OrderDetailResult> {
		
		public OrderDetailTask(BaseActivity baseActivity) {
		super(baseActivity);
	}

	@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	
		@Override
		protected OrderDetailResult doInBackground(Void... params) {
			HashMap<String, Object> mapParams = new HashMap<String, Object>();
			mapParams.put("action", "detail");
			// The request needs a logged-in user in MyApplication.mUserInfo and the order id
			// passed earlier to setmOrderId.
			mapParams.put("user_id",MyApplication.mUserInfo.getId());
			mapParams.put("order_id", mOrderId);
			return accessor.execute(
					"http://www.carwash.example/carwashing/order",
					mapParams,
					OrderDetailResult.class);
		}
		

		@Override
		protected void onPostExecute(OrderDetailResult result) {
			super.onPostExecute(result);
			// The base task's stop() runs before the result is handed to ResultHandler.
			stop();
			ResultHandler.Handle(mBaseActivity, result,
					new ResultHandler.OnHandleListener<OrderDetailResult>() {

						@Override
						public void onNetError() {
							
						}

						@Override
						public void onError(int code, String message) {
							
						}

						@Override
						public void onSuccess(OrderDetailResult result) {
							OrderBean mOrder = result.getOrderInfo();
							Intent intent = new Intent(mBaseActivity,
									PayAllTypesActivity.class);
							// The pay screen reads the order as an OrderInfo, the valet details as an OrderBean.
							OrderInfo info = new OrderInfo();
							info.id = mOrder.getId();
							// The cast to short keeps only the low 16 bits of the order type;
							// small values such as 2 pass through unchanged.
							info.orderType = (short) mOrder.getOrder_type();
							info.money = mOrder.getMoney();
							info.merchantName = mOrder.getMerchantname();
							intent.putExtra("ORDER_INFO", info);
							intent.putExtra("ORDER", mOrder);
							mBaseActivity.startActivity(intent);
						}
					});
		}
	}
}
