/*
 * Serializable summary of one group-buy offer; price is kept as a String, so callers must parse it
 * before doing arithmetic.
 */
package com.android.carwashing.netdata.bean;

import java.io.Serializable;

/** 团购简介 */
public class GroupBuyVo implements Serializable {
	private long id;
	private String name;
	private String eventname;
	private String price;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getEventname() {
		return eventname;
	}

	public String getPrice() {
		return price;
	}

}
