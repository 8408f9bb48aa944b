package com.android.carwashing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 右侧 A-Z 字母索引条 of the brand and series lists; the screens that hold it only hide it.
 */
public class SideBar extends View {

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
