/*
 * Stand-in for the maker's helper library (com.fushi.lib), which can't be had: a click listener
 * that passes each click to doOnClick and drops repeats that come too fast.
 */
package com.fushi.lib.view;

import android.os.SystemClock;
import android.view.View;

public abstract class OnSingleClickListener implements View.OnClickListener {

	/** 两次点击的最小间隔(ms) */
	private static final long MIN_INTERVAL = 500;

	private long mLastClick = -MIN_INTERVAL;

	@Override
	public final void onClick(View v) {
		long now = SystemClock.uptimeMillis();
		if (now - mLastClick < MIN_INTERVAL) {
			return;
		}
		mLastClick = now;
		doOnClick(v);
	}

	public abstract void doOnClick(View v);
}
