package com.android.carwashing.views;

/**
 * 为 SwipeMenuListView 的每一行生成滑出菜单
 */
public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
