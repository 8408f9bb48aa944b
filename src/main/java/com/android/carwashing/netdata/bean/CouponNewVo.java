/*
 * Serializable user coupon with an id, name, code, type, three price fields, a usage type and
 * condition, start and end times as strings, and a state code. It has getters only and no setters.
 */
package com.android.carwashing.netdata.bean;

import java.io.Serializable;

/** 用户优惠券 */
public class CouponNewVo implements Serializable {
	private long id;
	private String name;
	private String code;
	private int type;
	/**
	 * The three price fields are plain doubles and read as 0 when they are never filled.
	 */
	private double price2;
	private double price3;
	private double price4;
	private int use_type;
	private String use_condition;
	private String starttime;
	private String endtime;
	private int cstate;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}

	public int getType() {
		return type;
	}

	public double getPrice2() {
		return price2;
	}

	public double getPrice3() {
		return price3;
	}

	public double getPrice4() {
		return price4;
	}

	public int getUse_type() {
		return use_type;
	}

	public String getUse_condition() {
		return use_condition;
	}

	public String getStarttime() {
		return starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public int getCstate() {
		return cstate;
	}

}
