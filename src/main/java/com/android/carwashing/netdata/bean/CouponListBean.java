/*
 * Top-up list entry with the same charge fields as ChargeBean plus is_vip and del_flg, each with a
 * getter and setter. Every field is a String, including the two flags, so checks on them must
 * compare text rather than booleans or numbers. Amounts must be parsed before use.
 */
package com.android.carwashing.netdata.bean;

/**
 * 优惠券列表
 * 
 */
public class CouponListBean {
	private String is_vip;
	private String id;	//充值ID
	private String charge_num;
	private String type;
	private String present_num;	//送多少
	private String del_flg;

	public String getIs_vip() {
		return is_vip;
	}

	public void setIs_vip(String is_vip) {
		this.is_vip = is_vip;
	}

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

	public String getDel_flg() {
		return del_flg;
	}

	public void setDel_flg(String del_flg) {
		this.del_flg = del_flg;
	}

}
