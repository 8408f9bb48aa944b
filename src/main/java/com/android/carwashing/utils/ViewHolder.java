/*
 * Holds one inflated row for CommonAdapter. The first use inflates the layout and tags the row
 * with its holder. A recycled row gives the same holder back through its tag. Child views found by
 * id are cached, so a found id is searched only once per row.
 */
package com.android.carwashing.utils;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

/**
 * CommonAdapter 的行缓存, 按 id 设置子控件.
 */
public class ViewHolder {

	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		// Passing parent with attachToRoot false applies the parent's layout params but leaves
		// adding the row to the list.
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		mConvertView.setTag(this);
	}

	static ViewHolder get(Context context, View convertView, ViewGroup parent,
			int layoutId) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId);
		}
		return (ViewHolder) convertView.getTag();
	}

	View getConvertView() {
		return mConvertView;
	}

	public View getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			// An id that is not in the layout stores null, so every later call searches again.
			mViews.put(viewId, view);
		}
		return view;
	}

	public void setTextView(int viewId, String text) {
		((TextView) getView(viewId)).setText(text);
	}

	public void setImgResource(int viewId, int resId) {
		((ImageView) getView(viewId)).setImageResource(resId);
	}

	public void setResouseBg(int viewId, int resId) {
		getView(viewId).setBackgroundResource(resId);
	}

	public void setVisi(int viewId, boolean visible) {
		// false hides the view with GONE, so the row collapses instead of keeping the space.
		getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setRatingBar(int viewId, float rating) {
		((RatingBar) getView(viewId)).setRating(rating);
	}

	public void setOnClickListener(int viewId, View.OnClickListener listener) {
		getView(viewId).setOnClickListener(listener);
	}
}
