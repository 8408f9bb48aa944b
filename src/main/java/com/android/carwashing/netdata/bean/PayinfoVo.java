/*
 * Serializable parking payment detail for one car. It covers lot name, entry and exit times, day
 * and night rates, night period, total time and amount owed. All values are Strings, so any time
 * or money calculation must parse them first; the class only returns them.
 */
package com.android.carwashing.netdata.bean;

import java.io.Serializable;

/** 停车缴费详情 */
public class PayinfoVo implements Serializable {
	private String carnum;
	private String parklotname;
	private String entertime;
	private String leavetime;
	private String price_day;
	private String night_time;
	private String price_night;
	private String timetotal;
	private String money;

	public String getCarnum() {
		return carnum;
	}

	public String getParklotname() {
		return parklotname;
	}

	public String getEntertime() {
		return entertime;
	}

	public String getLeavetime() {
		return leavetime;
	}

	public String getPrice_day() {
		return price_day;
	}

	public String getNight_time() {
		return night_time;
	}

	public String getPrice_night() {
		return price_night;
	}

	public String getTimetotal() {
		return timetotal;
	}

	public String getMoney() {
		return money;
	}

}
