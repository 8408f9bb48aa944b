/*
 * One coupon held by a user: coupon and user ids, code, state, type, four price fields, use rules,
 * and start, end and receive times as longs. Boxed fields stay null when no value is set.
 */
package com.android.carwashing.netdata.bean;

/** 用户 优惠券信息 */
public class CouUserInfo {

	public Long id;
	public Long couponid;
	public Long userId;
	public String code;
	public Integer state;
	public String name;
	public Long userType;
	public Integer type;
	public Double price1;
	public Double price2;
	public Double price3;
	public Double price4;
	public Integer useType;
	public String useCondition;
	public long starttime;
	public long endtime;
	public long gettime;
	public Integer sendType;
	public Integer isautosend;

}
