/*
 * Carries payment order data as public Serializable fields: the merchant, amount and coupon
 * values, and a second group of signing fields from appId to timeStamp.
 */
package com.android.carwashing.netdata.bean;

import java.io.Serializable;

public class PayInfo implements Serializable {
	public long merchantId;
	public double fee;
	public long tradeNo;
	public int free;
	public long partner;
	public String seller;
	public String notifyUrl;
	public String subject;
	public String body;
	public String privateKey;
	public String carNumber;
	public long couponId;
	public long userId;
	public String merchantName;
	public int payType;
	public double usedMoney;
	public long inTime;
	public double aliPayMoney;
	
	public String appId;
	public String noncestr;
	public String pack;
	public String partnerId;
	public String prepayId;
	public String sign;
	public String timeStamp;
	
	@Override
	public String toString() {
		// Prints only fee, tradeNo, free, partner, notifyUrl, subject, body and seller; privateKey
		// appears as "***" when set and as "null" otherwise, so its value never reaches the
		// string.
		return "PayInfo [fee=" + fee + ", tradeNo="
				+ tradeNo + ", free=" + free + ", partner="
				+ partner + ", notifyUrl=" + notifyUrl + ", subject="
				+ subject + ", body=" + body + ", seller=" + seller
				+ ", privateKey=" + (privateKey == null ? null : "***") + "]";
	}
}
