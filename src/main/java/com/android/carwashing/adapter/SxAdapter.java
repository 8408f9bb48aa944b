/*
 * Supplies the rows of a filter drop-down on the activity fragment, one adapter per drop-down
 * kind. The kind, one of the Type constants, picks the string array loaded by the first
 * constructor and the row layout and arrow rule in getView. The second constructor takes a tag
 * list instead, which getCount and getItem then prefer over the array.
 */
package com.android.carwashing.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.carwashing.activity.more.HuodongFragment;
import com.android.carwashing.netdata.bean.TagsListBean;
import com.valterex.renwoxing.R;

import java.util.List;

public class SxAdapter extends BaseAdapter {

	/**
	 * Source of resources for the string arrays and of the activity used to inflate rows.
	 */
	private HuodongFragment mFragment = null;
	// 几种类型 1：所有类型 2：所有城市 3：智能排序 4：筛选 5：距离
	private int type;

	public static class Type {
		public final static int ALLCATE = 1;
		public final static int ALLCITY = 2;
		public final static int SMARTSORT = 3;
		public final static int SHAIXUAN = 4;
		public final static int DISTANCE = 5;

	}

	/**
	 * Starts empty, so an unknown type or the tag constructor gives zero array rows.
	 */
	String[] strArr = new String[0];
	private List<TagsListBean> mTags = null;

	public SxAdapter(HuodongFragment fragment, int type) {

		mFragment = fragment;
		this.type = type;

		switch (type) {
		case Type.ALLCATE:
			strArr = fragment.getResources().getStringArray(R.array.hd_type_all);
			break;
		case Type.ALLCITY:
			strArr = fragment.getResources().getStringArray(R.array.hd_type_city);
			break;
		case Type.SHAIXUAN:
			strArr = fragment.getResources().getStringArray(R.array.hd_type_sx);
			break;
		case Type.SMARTSORT:
			strArr = fragment.getResources().getStringArray(R.array.hd_type_sort);
			break;
		case Type.DISTANCE:
			strArr = fragment.getResources().getStringArray(R.array.hd_type_dis);
			break;

		// An unknown type keeps the empty array and the list shows nothing.
		default:
			break;
		}

	}

	/**
	 * strArr stays empty here, so every row must come from the tag list.
	 */
	public SxAdapter(HuodongFragment fragment, int type, List<TagsListBean> tag) {

		mFragment = fragment;
		this.type = type;

		this.mTags = tag;

	}

	@Override
	public int getCount() {
		// A non-null tag list wins even when it is empty, giving zero rows.
		return mTags != null ? mTags.size() : strArr.length;
	}

	@Override
	public Object getItem(int arg0) {
		return mTags != null ? mTags.get(arg0) : strArr[arg0];
	}

	@Override
	public long getItemId(int arg0) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int pos, View view, ViewGroup arg2) {
		// A new row is inflated on every call; the recycled view passed in is not reused.
		View view1 = null;
		// The all-categories and all-cities lists use the first layout; the sort, filter and
		// distance lists use the second.
		if (type == Type.ALLCATE || type == Type.ALLCITY) {
			view1 = LayoutInflater.from(mFragment.getActivity()).inflate(R.layout.item_shaixuan, null);
		} else {
			view1 = LayoutInflater.from(mFragment.getActivity()).inflate(R.layout.item_shaixuan_two, null);
		}
		TextView name = (TextView) view1.findViewById(R.id.item_name);
		ImageView arrow = (ImageView) view1.findViewById(R.id.item_arrow);
		switch (type) {
		case Type.ALLCATE:
			name.setText(strArr[pos]);
			arrow.setVisibility(View.INVISIBLE);
			break;
		case Type.ALLCITY:
			name.setText(strArr[pos]);
			// In the city list only the first entry hides its arrow; every other city shows one.
			if (pos == 0) {
				arrow.setVisibility(View.INVISIBLE);
			} else {
				arrow.setVisibility(View.VISIBLE);
			}

			break;
		case Type.SMARTSORT:
			name.setText(strArr[pos]);
			arrow.setVisibility(View.INVISIBLE);

			break;

		case Type.SHAIXUAN:
			// The filter list shows tag names when built from tags, otherwise the loaded strings.
			if (mTags != null) {
				name.setText(mTags.get(pos).getName());
			} else {
				name.setText(strArr[pos]);
			}
			arrow.setVisibility(View.INVISIBLE);
			break;
		case Type.DISTANCE:
			name.setText(strArr[pos]);
			arrow.setVisibility(View.INVISIBLE);
			break;
		// An unknown type returns the row with the layout's own text and arrow untouched.
		default:
			break;
		}

		return view1;
	}

}
