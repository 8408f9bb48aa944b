/*
 * Stand-in for the maker's helper library (com.fushi.lib), which can't be had: dp to px by the
 * screen density.
 */
package com.fushi.lib.util;

import android.content.Context;

public class DensityUtils {

	public static int dp2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
