/*
 * Collects the fields of an order request on top of BaseParam: the user, merchant and event ids,
 * the car's plate, mark, color and picture id, the amount, time, type, work order and coupon. It
 * is Serializable, so a filled instance can be passed in serialized form. Every accessor is a
 * plain read or write with no checks, so a value is stored exactly as it is set.
 */
package com.android.carwashing.netdata.param;

import java.io.Serializable;

public class OrderParam extends BaseParam implements Serializable {

	private long user_id;
	private long merchant_id;
	private long event_id;
	private String detail;
	private String car_num;// 车牌号
	/**
	 * money is a double while use_money is a String, so the two amounts are held in different
	 * forms and comparing them needs a parse.
	 */
	private double money;
	private String order_time;
	private int type;
	private String work_order;// 工单
	/**
	 * couponid is a String while the other ids here are long, so an absent coupon can be null
	 * rather than zero.
	 */
	private String couponid;
	private String merchantName;
	private String merchantTel;
	/**
	 * busType and type are separate int fields; neither accessor maps or checks its value.
	 */
	private int busType;
	private String use_money;

	/**
	 * The three car fields are independent of car_num; setting one of them does not change the
	 * others.
	 */
	private String car_mark;
	private String car_color;
	private String car_picid;


	public String getCar_num() {
		return car_num;
	}

	public String getUse_money() {
		return use_money;
	}

	public void setUse_money(String use_money) {
		this.use_money = use_money;
	}

	public void setCar_num(String car_num) {
		this.car_num = car_num;
	}

	public String getCouponid() {
		return couponid;
	}

	public void setCouponid(String couponid) {
		this.couponid = couponid;
	}

	public long getUser_id() {
		return user_id;
	}

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

	public long getMerchant_id() {
		return merchant_id;
	}

	public void setMerchant_id(long merchant_id) {
		this.merchant_id = merchant_id;
	}

	public long getEvent_id() {
		return event_id;
	}

	public void setEvent_id(long event_id) {
		this.event_id = event_id;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public String getOrder_time() {
		return order_time;
	}

	public void setOrder_time(String order_time) {
		this.order_time = order_time;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getWork_order() {
		return work_order;
	}

	public void setWork_order(String work_order) {
		this.work_order = work_order;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public String getMerchantTel() {
		return merchantTel;
	}

	public void setMerchantTel(String merchantTel) {
		this.merchantTel = merchantTel;
	}

	public int getBusType() {
		return busType;
	}

	public void setBusType(int busType) {
		this.busType = busType;
	}

	public String getCar_mark() {
		return car_mark;
	}

	public void setCar_mark(String car_mark) {
		this.car_mark = car_mark;
	}

	public String getCar_color() {
		return car_color;
	}

	public void setCar_color(String car_color) {
		this.car_color = car_color;
	}

	public String getCar_picid() {
		return car_picid;
	}

	public void setCar_picid(String car_picid) {
		this.car_picid = car_picid;
	}

}
