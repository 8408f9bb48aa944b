/*
 * Top-up option holding an id, charge amount, type and bonus amount, each with a getter and
 * setter. The amounts are strings, so callers must parse them before doing any arithmetic.
 */
package com.android.carwashing.netdata.bean;

/**
 * 充值
 * 
 */
public class ChargeBean {

	private String id;
	private String charge_num;	//充值数
	private String type;

	private String present_num;	//送多少

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCharge_num() {
		return charge_num;
	}

	public void setCharge_num(String charge_num) {
		this.charge_num = charge_num;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPresent_num() {
		return present_num;
	}

	public void setPresent_num(String present_num) {
		this.present_num = present_num;
	}

}
