/*
 * Wraps one OrderBean in a BaseResult; the field is named OrderInfo, so the setter assigns it
 * without using this.
 */
package com.android.carwashing.netdata.result;

import com.android.carwashing.netdata.bean.OrderBean;

public class OrderDetailResult extends BaseResult {
	private OrderBean OrderInfo;

	public OrderBean getOrderInfo() {
		return OrderInfo;
	}

	public void setOrderInfo(OrderBean orderInfo) {
		OrderInfo = orderInfo;
	}
	
}
