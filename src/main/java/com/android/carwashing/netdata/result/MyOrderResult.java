/*
 * Adds two int counts, parkcount and valetparkcount, and a list of OrderBean entries to
 * BaseResult.
 */
package com.android.carwashing.netdata.result;

import com.android.carwashing.netdata.bean.OrderBean;

import java.util.List;

public class MyOrderResult extends BaseResult {
	/**
	 * Both counts default to 0 and are set on their own; nothing here checks them against
	 * order_list.
	 */
	private int parkcount;
	private int valetparkcount;
	private List<OrderBean> order_list;
	
	public int getParkcount() {
		return parkcount;
	}

	public void setParkcount(int parkcount) {
		this.parkcount = parkcount;
	}

	public int getValetparkcount() {
		return valetparkcount;
	}

	public void setValetparkcount(int valetparkcount) {
		this.valetparkcount = valetparkcount;
	}

	public List<OrderBean> getOrder_list() {
		return order_list;
	}

	public void setOrder_list(List<OrderBean> order_list) {
		this.order_list = order_list;
	}

}
