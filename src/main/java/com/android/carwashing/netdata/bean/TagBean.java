/*
 * Serializable tag carrying only an int id, the element type of MerchantBean's tag_list.
 */
package com.android.carwashing.netdata.bean;

import java.io.Serializable;

/** 标签 */
public class TagBean implements Serializable {
	private int id;

	public int getId() {
		return id;
	}

}
