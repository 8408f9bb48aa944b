/*
 * One line of package contents, holding its description, count and price, all as strings.
 */
package com.android.carwashing.netdata.bean;

import java.io.Serializable;

/** 团购套餐内容 */
public class ContentBean implements Serializable {
	private String content;
	private String times;
	private String price;

	public String getContent() {
		return content;
	}

	public String getTimes() {
		return times;
	}

	public String getPrice() {
		return price;
	}

}
