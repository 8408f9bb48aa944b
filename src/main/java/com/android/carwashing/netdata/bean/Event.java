/*
 * Offer record: validity window, sale and original price, text fields, daily quantity and purchase
 * limit, merchant name, id and coordinates, pictures and sold count. toString lists every field.
 */
package com.android.carwashing.netdata.bean;

/** 活动 */
public class Event {

	public long id;
	public long validityBegin;
	public long validityEnd;
	public double price;
	public double originPrice; // 原价
	public String contentEvent; // 内容
	public String rule; // 消费规则
	public String tags; // 标签
	/**
	 * num is the daily quantity, buylimit caps purchases, and sellCount holds the number already
	 * sold. Nothing here checks these values against each other.
	 */
	public int num; // 每天的数量
	public int buylimit; // 购买限制
	public String info; // 备注
	public String name; // 活动名称
	public String merchantName; // 商户名
	public String pic;
	public long merchantId;
	public double latitude;
	public double longitude;
	public String pictureUrl;
	public int sellCount;// 已售数量

	@Override
	public String toString() {
		return "Event [id=" + id + ", validityBegin=" + validityBegin + ", validityEnd=" + validityEnd + ", price=" + price + ", originPrice="
				+ originPrice + ", contentEvent=" + contentEvent + ", rule=" + rule + ", tags=" + tags + ", num=" + num + ", buylimit=" + buylimit
				+ ", info=" + info + ", name=" + name + ", merchantName=" + merchantName + ", pic=" + pic + ", merchantId=" + merchantId
				+ ", latitude=" + latitude + ", longitude=" + longitude + ", pictureUrl=" + pictureUrl + ", sellCount=" + sellCount + "]";
	}

}
