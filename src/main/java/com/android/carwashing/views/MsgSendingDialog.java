/*
 * Shows a small "Sending…" label on a semi-transparent black background. The whole content is a
 * TextView built in code, so no layout file is used. Back cancels it, but taps outside do not.
 */
package com.android.carwashing.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fushi.lib.util.DensityUtils;
import com.valterex.renwoxing.R;

public class MsgSendingDialog extends Dialog {

	public MsgSendingDialog(Context context) {
		super(context, R.style.dim_dialog);
		TextView tv = new TextView(context);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		tv.setText("发送中…");
		// Padding is 5 dp left and right and 2 dp top and bottom, each converted to pixels.
		tv.setPadding(DensityUtils.dp2px(context, 5),
				DensityUtils.dp2px(context, 2), DensityUtils.dp2px(context, 5),
				DensityUtils.dp2px(context, 2));
		// The ARGB value has alpha 0x77, so the black is about 47% opaque.
		tv.setBackgroundColor(Color.parseColor("#77000000"));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		tv.setTextColor(Color.WHITE);
		setCancelable(true);
		setCanceledOnTouchOutside(false);
		setContentView(tv, lp);
	}
}
