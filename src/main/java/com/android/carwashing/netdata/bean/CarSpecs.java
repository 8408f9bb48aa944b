/*
 * Car series record that links its own id to a brand id and a series id, with a name and status.
 */
package com.android.carwashing.netdata.bean;

/**
 * 车系对象
 * 
 */
public class CarSpecs {
	public long id;
	public long brandId;
	public long seriesId;
	public String name;
	public int status;
}
