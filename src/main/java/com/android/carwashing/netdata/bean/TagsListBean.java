/*
 * Filter tag with id, int type and name; only the name has a setter, so a tag can be relabelled.
 */
package com.android.carwashing.netdata.bean;

/** 筛选标签 */
public class TagsListBean {
	private long id;
	private int type;
	private String name;

	public long getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
