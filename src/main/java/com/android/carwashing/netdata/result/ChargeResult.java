/*
 * Read-only order or payment response. out_trade_no and order_id identify the order, and free is
 * an int flag. The remaining fields are Strings, including amounts and time values, so they can be
 * handed to a payment step exactly as received without numeric conversion.
 */
package com.android.carwashing.netdata.result;

/** 下单/支付: 订单号及支付宝, 微信支付参数 */
public class ChargeResult extends BaseResult {
	private String out_trade_no;
	private String order_id;
	private int free;
	private String private_key;
	private String partner;
	private String seller_id;
	private String subject;
	private String body;
	/**
	 * total_fee is a String, so parse it before comparing with amounts held as numbers elsewhere.
	 */
	private String total_fee;
	private String notify_url;
	private String appid;
	private String partnerid;
	private String prepayid;
	private String noncestr;
	private String timeStamp;
	private String sign;

	public String getOut_trade_no() {
		return out_trade_no;
	}

	public String getOrder_id() {
		return order_id;
	}

	public int getFree() {
		return free;
	}

	public String getPrivate_key() {
		return private_key;
	}

	public String getPartner() {
		return partner;
	}

	public String getSeller_id() {
		return seller_id;
	}

	public String getSubject() {
		return subject;
	}

	public String getBody() {
		return body;
	}

	public String getTotal_fee() {
		return total_fee;
	}

	public String getNotify_url() {
		return notify_url;
	}

	public String getAppid() {
		return appid;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public String getSign() {
		return sign;
	}

}
