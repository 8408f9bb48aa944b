/*
 * Activates a coupon from a key the user types in. The add button reads the text, and doRequest
 * posts it with the user's id through HttpHelper to the actkeyCoupon endpoint. On success the
 * screen shows the server's message and finishes with RESULT_OK, returning its own launching
 * intent. On failure it shows the message if there is one and stays open.
 */
package com.android.carwashing.activity.more.my;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.carwashing.MyApplication;
import com.android.carwashing.activity.base.TitleActivity;
import com.android.carwashing.utils.HttpHelper;
import com.valterex.renwoxing.R;

public class CouponActivationActivity extends TitleActivity {
	private EditText code ;
	private String code_num;
	private Button code_ok;
	/**
	 * Request object handed to HttpHelper.sendPostRequest, holding the typed key and the signed-in
	 * user's id.
	 */
	public class Coupon {
		public long userId;
		public String actkey;
	}

	@Override
	protected void getIntentData() {

	}

	@Override
	protected void findViews(Bundle savedInstanceState) {
		setContentView(R.layout.layout_coupon_activation);
		code = (EditText)findViewById(R.id.code_input);
		code_ok = (Button)findViewById(R.id.code_add);
		
	}

	@Override
	protected void addListeners() {
		code_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is sent exactly as typed, without trimming.
				code_num = (String)code.getText().toString();
				if(code_num != null){
					doRequest(code_num);
				}
			}
		});
	}
   private void doRequest(String key){
	   Coupon coupon = new Coupon();
	   coupon.actkey = key;
	   coupon.userId = MyApplication.mUserInfo.getId();
	   HttpHelper.sendPostRequest("http://www.carwash-api.example/carwashing/api/actkeyCoupon", coupon, new HttpHelper.HttpPostRequestCallback<Coupon>() {


		@Override
		public void onFinished(com.android.carwashing.netdata.bean.Result result) {
			if(result.success){
				showToast(result.message);
				// Passes back the intent that launched this screen as the result data.
				setResult(RESULT_OK,getIntent());
				finish();
			}else if(result.message != null){
				showToast(result.message);
			}

		}
	});
   }
	@Override
	protected void initViews() {
		// Title bar setup uses the helpers inherited from TitleActivity.
		showBackBtn();
		setTitleText("优惠券激活");
	}

	@Override
	protected void requestOnCreate() {

	}
}
