/*
 * Lets the user type a licence plate, looks up the parking fee owed for that car, and passes the
 * result to the parking detail screen. The constructor builds the views and wires the buttons, so
 * setPlateNum can be called right after construction. Confirm runs the activity's plate check,
 * then sends a GET request with the normalized plate as the last path segment. The callback either
 * starts ParkingDetailActivity marked as paying for someone else or shows a toast when nothing is
 * owed.
 */
package com.android.carwashing.views;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.activity.parkPay.ParkingDetailActivity;
import com.android.carwashing.activity.parkPay.PayDetailActivity;
import com.android.carwashing.common.Setting;
import com.android.carwashing.netdata.bean.HttpResult;
import com.android.carwashing.netdata.bean.PayInfo;
import com.android.carwashing.task.GetNeedPayByCarNumTask;
import com.android.carwashing.utils.HttpHelper;
import com.fushi.lib.util.DensityUtils;
import com.valterex.renwoxing.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DialogPayForOthers extends Dialog {
	private RelativeLayout mRlWhole;
	private EditText mEtPlateNum;
	private Button mConfirm = null;
	private ImageView mBtnClose;
	private BaseActivity mBaseActivity;
	private GetNeedPayByCarNumTask mGetNeedPayByCarNumTask;

	/**
	 * Views are inflated here rather than in onCreate, so callers can fill the plate field before
	 * show().
	 */
	public DialogPayForOthers(BaseActivity activity) {
		super(activity, R.style.dim_dialog);
		mBaseActivity = activity;
		initViews();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void initViews() {
		setContentView(R.layout.dialog_pay_for_others);
		// Taps outside do not close the dialog. The close image dismisses it, and back still
		// cancels because cancelable keeps its default.
		setCanceledOnTouchOutside(false);

		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wl.dimAmount = 0.5f;
		window.setAttributes(wl);

		mRlWhole = (RelativeLayout) findViewById(R.id.rl_whole);
		// The panel height is the screen height minus 50 dp in pixels. With DISPLAY_HEIGHT 1920
		// and the helper returning 150, the panel is 1770 px.
		mRlWhole.getLayoutParams().height = Setting.DISPLAY_HEIGHT
				- DensityUtils.dp2px(mBaseActivity, 50);
		mEtPlateNum = (EditText) findViewById(R.id.et_plate_num);
		mConfirm = (Button) findViewById(R.id.btn_confirm);
		mBtnClose = (ImageView) findViewById(R.id.img_close);

		addListeners();
	}

	/**
	 * 传递车牌号码
	 * 
	 * @param plateNum
	 */
	public void setPlateNum(String plateNum) {
		// Null or blank input clears the field instead of showing whitespace.
		if (null == plateNum || plateNum.trim().equals(""))
			mEtPlateNum.setText("");
		else
			mEtPlateNum.setText(plateNum);
	}

	private void addListeners() {
		mConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The request goes out only when the activity's plate check accepts the field. The
				// plate is trimmed and uppercased first, so " ab12 " is queried as "AB12".
				if (mBaseActivity.checkPlateNum(mEtPlateNum))
					getNeedpay(mEtPlateNum.getText().toString().trim()
							.toUpperCase());
			}
		});

		mBtnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogPayForOthers.this.dismiss();
			}
		});
	}

	private void getNeedpay(String plateNum) {
		try {
			// Encoding lets the plate sit in the URL path; for example, "AB 12" becomes "AB+12".
			// If the exception were thrown, the raw plate would be sent.
			plateNum = URLEncoder.encode(plateNum, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpHelper.sendGetRequest("http://www.carwash.example/carwashing/api/parking/getParkingFee/" + plateNum,
				PayInfo.class, new HttpHelper.HttpGetRequestCallback<PayInfo>() {

					@Override
					public void onFinished(HttpResult<PayInfo> result) {
						// A null data body does nothing. Data with a null car number only shows a
						// toast. Otherwise the fee info goes to the detail screen under PAY_INFO,
						// with FROM set to FOR_OTHERS.
						if (result.data != null) {
							if (result.data.carNumber != null) {
								Intent intent = new Intent(mBaseActivity,
										ParkingDetailActivity.class);
								intent.putExtra("FROM",
										PayDetailActivity.FOR_OTHERS);
								intent.putExtra("PAY_INFO", result.data);
								Log.i("wzj", "-----" + result.data.toString());
								mBaseActivity.startActivity(intent);
							} else {
								Toast.makeText(mBaseActivity,
										"您查询的车辆没有需要缴费的信息", Toast.LENGTH_SHORT)
										.show();
							}

						}
					}
				});
	}
}
