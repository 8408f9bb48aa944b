/*
 * Factory that builds a new loading dialog on each call; the caller shows and dismisses it.
 */
package com.android.carwashing.views;

import android.app.Dialog;
import android.content.Context;

import com.valterex.renwoxing.R;

/**
 * 加载中对话框 (布局 loading_dialog)
 */
public class LoadingDialog {

	/**
	 * 可按返回键取消, 点外部不取消
	 */
	public static Dialog createLoadingDialog(Context context) {
		Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.loading_dialog);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
}
