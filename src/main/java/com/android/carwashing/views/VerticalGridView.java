package com.android.carwashing.views;

import android.content.Context;
import android.util.AttributeSet;

import com.fushi.lib.view.UnscrollableGridView;

/**
 * 放在 ScrollView 中的 GridView, 按全部行的高度显示, 自身不滚动.
 */
public class VerticalGridView extends UnscrollableGridView {

	public VerticalGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
