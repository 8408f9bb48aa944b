/*
 * Read-only pair of ints: a state code and a count.
 */
package com.android.carwashing.netdata.bean;

/** 停车场状态 */
public class StateBean {
	private int state;
	private int count;

	public int getState() {
		return state;
	}

	public int getCount() {
		return count;
	}

}
