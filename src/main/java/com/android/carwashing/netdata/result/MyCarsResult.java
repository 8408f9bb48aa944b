/*
 * Response wrapping the user's cars as a list of CarBean entries.
 */
package com.android.carwashing.netdata.result;

import com.android.carwashing.netdata.bean.CarBean;

import java.util.List;

/** 我的车辆列表 */
public class MyCarsResult extends BaseResult {
	private List<CarBean> car_list;

	public List<CarBean> getCar_list() {
		return car_list;
	}

}
