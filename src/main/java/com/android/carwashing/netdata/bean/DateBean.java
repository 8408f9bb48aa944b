/*
 * One date cell: its date text, flags for the current date and whether it can be chosen, and its
 * year and month. toString leaves out year and month.
 */
package com.android.carwashing.netdata.bean;

public class DateBean {
	public String date;
	public boolean curDate; // 标记当前日期
	public boolean optional;
	
	public int year;
	public int month;
	
	@Override
	public String toString() {
		return "DateBean [date=" + date + ", curDate=" + curDate + ", optional=" + optional + "]";
	}
}
