/*
 * Flat order summary that is Serializable. It refers to the merchant only by id, name and picture
 * rather than a nested object, and carries an order type with its display name and a status with
 * its display name.
 */
package com.android.carwashing.netdata.bean;

import java.io.Serializable;

/** 订单 */
public class OrderInfo implements Serializable {

	public long accepttime; // 接单时间
	public long id;
	public String detail;
	public long eventId;
	public long merchantId;
	public String merchantName;
	public String merchantPic;
	public double money;
	public long orderTime; // 预约时间
	/**
	 * short, unlike the int order types in the other order records, so a value outside the short
	 * range will not fit.
	 */
	public short orderType;
	public String orderTypeName;	//订单类型
	public int status;
	public String statusName;
	public long time; // 下单时间
	
	@Override
	public String toString() {
		// Leaves out detail, eventId and merchantPic.
		return "OrderInfo {accepttime=" + accepttime + ", id=" + id + ", merchantId=" + merchantId + ", merchantName=" + merchantName + ", money=" + money
				+ ", orderTime=" + orderTime + ", orderType=" + orderType + ", orderTypeName=" + orderTypeName + ", status=" + status
				+ ", statusName=" + statusName + ", time=" + time + "}";
	}
}
