/*
 * Holds one parking-payment record as six string fields with plain getters and setters; the times
 * and the money are kept as strings, so any parsing or formatting is left to the caller.
 */
package com.android.carwashing.netdata.bean;

/**
 * 停车缴费记录实体类
 */
public class ParkPayRecordVo {
	private String parking_lot_name;
	private String car_num;
	private String park_time;
	private String pay_time;
	/**
	 * park_money is a String rather than a number, so any arithmetic on it needs an explicit
	 * parse, which fails on a null or non-numeric value.
	 */
	private String park_money;
	private String parking_lot_pic;

	public String getParking_lot_name() {
		return parking_lot_name;
	}

	public void setParking_lot_name(String parking_lot_name) {
		this.parking_lot_name = parking_lot_name;
	}

	public String getCar_num() {
		return car_num;
	}

	public void setCar_num(String car_num) {
		this.car_num = car_num;
	}

	public String getPark_time() {
		return park_time;
	}

	public void setPark_time(String park_time) {
		this.park_time = park_time;
	}

	public String getPay_time() {
		return pay_time;
	}

	public void setPay_time(String pay_time) {
		this.pay_time = pay_time;
	}

	public String getPark_money() {
		return park_money;
	}

	public void setPark_money(String park_money) {
		this.park_money = park_money;
	}

	public String getParking_lot_pic() {
		return parking_lot_pic;
	}

	public void setParking_lot_pic(String parking_lot_pic) {
		this.parking_lot_pic = parking_lot_pic;
	}

}
