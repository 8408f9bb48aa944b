/*
 * Draws one dot per ViewPager page and moves the pager forward one page every INTERVAL until the
 * last page. mNextTask does not reschedule itself. The caller must pass each page change to
 * onPagerSelected, and that call restarts the timer. initPointView must run first so that mPoints
 * matches the page count. stopTask ends the cycle until initPointView runs again.
 */
package com.android.carwashing.utils;

import android.app.Activity;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 轮播图的圆点指示器, 并定时自动翻到下一页(到最后一页为止).
 */
public class IndicateImageUtilCxx {

	/** 自动翻页间隔(毫秒) */
	private static final long INTERVAL = 3000;

	private Activity mActivity;
	private ViewPager mViewPager;
	private LinearLayout mPointLayout;
	private int mSelectRes;
	private int mNormalRes;
	private ImageView[] mPoints = new ImageView[0];
	/**
	 * Posts run on the looper of the thread that creates this object.
	 */
	private Handler mHandler = new Handler();
	private boolean mRunning = false;

	private Runnable mNextTask = new Runnable() {
		@Override
		public void run() {
			int next = mViewPager.getCurrentItem() + 1;
			// Past the last page nothing happens, so the cycle stops there instead of wrapping
			// around.
			if (next < mPoints.length) {
				mViewPager.setCurrentItem(next);
			}
		}
	};

	public IndicateImageUtilCxx(Activity activity, ViewPager viewPager,
			LinearLayout pointLayout) {
		mActivity = activity;
		mViewPager = viewPager;
		mPointLayout = pointLayout;
	}

	/**
	 * 生成 count 个圆点, 间距 pointDiv 像素, 并开始自动翻页
	 */
	public void initPointView(int pointDiv, int count, int selectRes, int normalRes) {
		mSelectRes = selectRes;
		mNormalRes = normalRes;
		mPointLayout.removeAllViews();
		mPoints = new ImageView[count];
		for (int i = 0; i < count; i++) {
			ImageView point = new ImageView(mActivity);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			if (i > 0) {
				lp.leftMargin = pointDiv;
			}
			point.setLayoutParams(lp);
			mPointLayout.addView(point);
			mPoints[i] = point;
		}
		mRunning = true;
		onPagerSelected(mViewPager.getCurrentItem());
	}

	/** 翻页后更新圆点, 并从这一页重新计时 */
	public void onPagerSelected(int position) {
		for (int i = 0; i < mPoints.length; i++) {
			mPoints[i].setImageResource(i == position ? mSelectRes : mNormalRes);
		}
		// Removing first leaves at most one pending task. Example with 3 pages: selecting page 0
		// or 1 schedules the next flip, and selecting page 2 schedules none.
		mHandler.removeCallbacks(mNextTask);
		if (mRunning && position < mPoints.length - 1) {
			mHandler.postDelayed(mNextTask, INTERVAL);
		}
	}

	/** 停止自动翻页 */
	public void stopTask() {
		mRunning = false;
		mHandler.removeCallbacks(mNextTask);
	}
}
