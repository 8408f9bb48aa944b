/*
 * Order detail holding type, status, times as longs, order type, detail text, amount and event id,
 * plus the nested Merchant and Event. toString includes the toString of both nested objects.
 */
package com.android.carwashing.netdata.bean;

/** 订单 */
public class OrderDetail {

	public long id;
	public int type;
	public int status;
	public long time;
	public long accepttime; // 接单时间
	public long orderTime; // 预约时间
	public int orderType;
	public String detail;
	public double money;	//金额
	/**
	 * A String here, while Event.id and OrderInfo.eventId are longs, so matching them needs a
	 * conversion.
	 */
	public String eventId;
	
	/**
	 * Either nested object may be null, and toString then prints "null" for it.
	 */
	public Merchant merchant;	//门店
	public Event event;		//活动
	
	@Override
	public String toString() {
		return "OrderDetail [id=" + id + ", type=" + type + ", status=" + status + ", time=" + time + ", accepttime=" + accepttime + ", orderTime="
				+ orderTime + ", orderType=" + orderType + ", detail=" + detail + ", money=" + money + ", eventId=" + eventId + ", merchant=" + merchant
				+ ", event=" + event + "]";
	}
}
