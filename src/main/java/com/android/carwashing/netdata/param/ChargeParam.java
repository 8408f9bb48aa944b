/*
 * Holds the request parameters for a charge on top of BaseParam: a user id, an amount, a charge id
 * and a type, each with a getter and setter.
 */
package com.android.carwashing.netdata.param;

public class ChargeParam extends BaseParam {
	private long user_id;
	/**
	 * num is a double, so decimal amounts are subject to floating-point rounding.
	 */
	private double num;
	private long charge_id;
	private int type;
	public long getUser_id() {
		return user_id;
	}
	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}
	public double getNum() {
		return num;
	}
	public void setNum(double num) {
		this.num = num;
	}
	public long getCharge_id() {
		return charge_id;
	}
	public void setCharge_id(long charge_id) {
		this.charge_id = charge_id;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	
	
}
