package com.android.carwashing.views;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行的滑出菜单, 由按钮 (SwipeMenuItem) 从左到右组成
 */
public class SwipeMenu {

	private List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	List<SwipeMenuItem> getMenuItems() {
		return mItems;
	}
}
