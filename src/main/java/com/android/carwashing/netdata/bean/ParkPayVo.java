/*
 * Groups the cars awaiting parking payment under one parking lot, which is identified by its name
 * and numeric id, and adds a selection flag.
 */
package com.android.carwashing.netdata.bean;

import java.util.List;

/**
 * 停车缴费实体类
 */
public class ParkPayVo {
	/**
	 * isSelected defaults to false and changes only through setSelected.
	 */
	private boolean isSelected;
	private String parking_lot_name;
	private long parking_lot_id;
	/**
	 * carlist holds the list reference passed to setCarlist and is null until that call.
	 */
	private List<ParkPayCarVo> carlist;
	
	
	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public String getParking_lot_name() {
		return parking_lot_name;
	}

	public void setParking_lot_name(String parking_lot_name) {
		this.parking_lot_name = parking_lot_name;
	}

	public long getParking_lot_id() {
		return parking_lot_id;
	}

	public void setParking_lot_id(long parking_lot_id) {
		this.parking_lot_id = parking_lot_id;
	}

	public List<ParkPayCarVo> getCarlist() {
		return carlist;
	}

	public void setCarlist(List<ParkPayCarVo> carlist) {
		this.carlist = carlist;
	}

}
