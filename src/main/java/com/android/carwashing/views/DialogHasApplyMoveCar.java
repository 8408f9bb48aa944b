/*
 * Presents a centered, full-width, dimmed notice with one confirm button that only closes it.
 * Construction inflates the layout, fills the body with a sentence whose contact number is
 * colored, and wires the button.
 */
package com.android.carwashing.views;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.android.carwashing.activity.base.BaseActivity;
import com.valterex.renwoxing.R;

/**
 * 挪车申请已提交提示对话框
 *
 */
public class DialogHasApplyMoveCar extends Dialog {
	
	private TextView mContent = null;
	private Button mConfirm = null;
	private BaseActivity mBaseActivity;

	public DialogHasApplyMoveCar(BaseActivity activity) {
		super(activity, R.style.dim_dialog);
		mBaseActivity = activity;
		initViews();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	public void initViews() {
		setContentView(R.layout.dialog_has_apply_move_car_layout);
		setCanceledOnTouchOutside(false); 
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
	 	params.dimAmount = 0.5f;
	 	params.gravity = Gravity.CENTER;
		window.setAttributes(params);
		
		mContent = (TextView) findViewById(R.id.tv_content);
		mConfirm = (Button) findViewById(R.id.btn_confirm);
		
		initText();
		addListeners();
	}
	
	/**
	 * 初始化文本内容
	 */
	private void initText() {
		String str = "      更多疑问，请致电任我行客服:400-000-0000，我们会竭诚为您服务!";
		// The span bounds come from finding the number inside the sentence. Six leading spaces
		// plus fourteen characters place it at index 20, and its twelve characters end the span at
		// 32.
		int fstart = str.indexOf("400-000-0000");
	    int fend = fstart + "400-000-0000".length();
	    SpannableStringBuilder style = new SpannableStringBuilder(str);
	    // With EXCLUSIVE_INCLUSIVE, text later inserted right after the number takes its color,
	    // while text inserted just before it does not.
	    style.setSpan(new ForegroundColorSpan(mBaseActivity.getResources().getColor(R.color.tiffany)), fstart, fend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
	    mContent.setText(style);
	}
	
	private void addListeners() {
		mConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

}
