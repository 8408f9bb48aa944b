/*
 * Car information record with public fields for the user id, licence, type, contact name and
 * phone, location, mileage and remark.
 */
package com.android.carwashing.netdata.bean;

/** 车辆信息 */
public class CarInfo {
	public long userId;
	public String carLicence;
	public String type;
	public String name;
	public String phone;
	public String location;
	public Double mileage;
	public String remark;
}
