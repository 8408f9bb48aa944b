/*
 * Adds two counts, all and hour, and a list of StateBean entries to BaseResult.
 */
package com.android.carwashing.netdata.result;

import com.android.carwashing.netdata.bean.StateBean;

import java.util.List;

public class GetParkMerchantStateResult extends BaseResult {
	/**
	 * all and hour default to 0 when they are not set, and this class does not relate them to the
	 * size of statelist.
	 */
	private int all;
	private int hour;
	private List<StateBean> statelist;

	public int getAll() {
		return all;
	}

	public void setAll(int all) {
		this.all = all;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public List<StateBean> getStatelist() {
		return statelist;
	}

	public void setStatelist(List<StateBean> statelist) {
		this.statelist = statelist;
	}
	
}
