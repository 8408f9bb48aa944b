/*
 * Car insurance request: user id, city, licence, owner name, phone, picture URL and insurance
 * type, with toString of all fields.
 */
package com.android.carwashing.netdata.bean;

/** 车险 */
public class InsuranceBean {
	public long userId;
	public String carCity;
	public String carLicence;
	public String carName;
	public String carPhone;
	public String carPicFileUrl;
	public int type; // 保险类型
	
	@Override
	public String toString() {
		return "InsuranceBean [userId=" + userId + ", carCity=" + carCity + ", carLicence=" + carLicence + ", carName=" + carName + ", carPhone=" + carPhone
				+ ", carPicFileUrl=" + carPicFileUrl + ", type=" + type + "]";
	}
}
