package com.android.carwashing.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

/**
 * 对话框基类: setWindowParams 设置布局及窗口的宽高和位置.
 */
public class CommonDialog extends Dialog {

	public CommonDialog(Context context) {
		super(context);
	}

	public CommonDialog(Context context, int theme) {
		super(context, theme);
	}

	public CommonDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	/**
	 * @param resLayoutId 布局
	 * @param width 窗口宽度 (像素或 MATCH_PARENT/WRAP_CONTENT)
	 * @param height 窗口高度
	 * @param gravity 窗口位置
	 * @param closeOnTouchOutside 点外部关闭
	 * @param dontGetFocus 不弹出输入法
	 */
	public void setWindowParams(int resLayoutId, int width, int height,
			int gravity, boolean closeOnTouchOutside, boolean dontGetFocus) {
		setContentView(resLayoutId);
		setCanceledOnTouchOutside(closeOnTouchOutside);
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = width;
		params.height = height;
		params.gravity = gravity;
		window.setAttributes(params);
		if (dontGetFocus) {
			window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		}
	}
}
