/*
 * Serves endless ad pages from a caller-supplied two-row table of ImageViews. Each view's tag
 * stores the page number, so destroyItem can tell whether a view still belongs to the page being
 * removed.
 */
package com.android.carwashing.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 无限循环的广告图: 第 position 页显示第 position % n 张图. 两组 ImageView 交替使用,
 * 使相邻页面不会用到同一个 View.
 */
public class ViewPagerAdapter extends PagerAdapter {

	private ImageView[][] mImageViews;
	/**
	 * Its length n sets the cycle, so mImageViews needs two rows with at least n views each.
	 */
	private int[] mImageRes;

	public ViewPagerAdapter(ImageView[][] imageViews, int[] imageRes) {
		mImageViews = imageViews;
		mImageRes = imageRes;
	}

	@Override
	public int getCount() {
		// The page count is effectively endless, so swiping forward never reaches an end.
		return Integer.MAX_VALUE;
	}

	private ImageView viewAt(int position) {
		// The row flips with each full cycle. With 3 images, pages 0-2 use row 0, pages 3-5 use
		// row 1 and page 6 uses row 0 again; page 4 maps to row 1, column 1.
		return mImageViews[(position / mImageRes.length) % 2][position % mImageRes.length];
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView view = viewAt(position);
		// A View can have only one parent, so a view still attached elsewhere is detached before
		// it is added here.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		view.setTag(position);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		// 跳页时同一个 View 可能已被新页面使用, 只移除仍属于本页的
		if (Integer.valueOf(position).equals(view.getTag())) {
			container.removeView(view);
		}
	}

	@Override
	public boolean isViewFromObject(View v, Object o) {
		return v == o;
	}
}
