/*
 * Wraps one OrderBean, held in orderInfo, in a BaseResult; it is null until set.
 */
package com.android.carwashing.netdata.result;

import com.android.carwashing.netdata.bean.OrderBean;

public class InitOrderResult extends BaseResult {
	private OrderBean orderInfo;

	public OrderBean getOrderInfo() {
		return orderInfo;
	}

	public void setOrderInfo(OrderBean orderInfo) {
		this.orderInfo = orderInfo;
	}
	
}
