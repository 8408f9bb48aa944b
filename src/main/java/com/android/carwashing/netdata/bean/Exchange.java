/*
 * Redemption record holding coupon, order, user and record ids, added and used times, the exchange
 * code and a status, with toString of all fields.
 */
package com.android.carwashing.netdata.bean;

/** 兑换 */
public class Exchange {

	public long couponId; // 优惠券ID
	public long addTime; // 添加时间
	/**
	 * Stored as a long, so any leading zeros in a code are not kept.
	 */
	public long exchangeCode; // 兑换码
	public long orderId; // 订单号
	public long userId;
	public long useTime; // 使用时间
	public int status; // 状态
	public long id;

	@Override
	public String toString() {
		return "Exchange [couponId=" + couponId + ", addTime=" + addTime + ", exchangeCode=" + exchangeCode + ", orderId=" + orderId + ", userId="
				+ userId + ", useTime=" + useTime + ", status=" + status + ", id=" + id + "]";
	}

}
