/*
 * isSelected is the only mutable field. money is a BigDecimal, so totals summed from several cars
 * stay exact in decimal.
 */
package com.android.carwashing.netdata.bean;

import java.math.BigDecimal;

/** 待缴停车费的车辆 */
public class ParkPayCarVo {
	private boolean isSelected;
	private String carnum;
	private BigDecimal money;

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public String getCarnum() {
		return carnum;
	}

	public BigDecimal getMoney() {
		return money;
	}

}
