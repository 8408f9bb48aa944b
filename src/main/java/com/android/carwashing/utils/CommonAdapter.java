/*
 * Base list adapter. getView gets a recycled or newly inflated row through ViewHolder.get, hands
 * it with the row's item to the subclass's conver, and returns the row view. The list is kept by
 * reference, so callers change mDatas and then call notifyDataSetChanged.
 */
package com.android.carwashing.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表适配器: 每行由 layoutId 生成, 子类在 conver 中绑定数据.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mDatas;
	private int mLayoutId;

	public CommonAdapter(Context context, List<T> datas, int layoutId) {
		mContext = context;
		mDatas = datas;
		mLayoutId = layoutId;
	}

	@Override
	public int getCount() {
		// A null list shows as an empty list.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mLayoutId);
		conver(holder, getItem(position));
		return holder.getConvertView();
	}

	public abstract void conver(ViewHolder holder, T item);
}
