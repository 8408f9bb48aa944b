/*
 * Builds a Toast whose view is the app's custom layout, with the given text set in its tv
 * TextView; the caller must still call show on it.
 */
package com.android.carwashing.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valterex.renwoxing.R;

/**
 * 应用样式的 Toast (布局 my_taost_layout)
 */
public class MyToast {

	public static Toast makeText(Context context, String text, int duration) {
		Toast toast = new Toast(context);
		View view = LayoutInflater.from(context).inflate(R.layout.my_taost_layout, null);
		((TextView) view.findViewById(R.id.tv)).setText(text);
		toast.setView(view);
		toast.setDuration(duration);
		return toast;
	}
}
