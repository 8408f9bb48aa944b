/*
 * Serializable address record with an id, a type, a display name, the address text and
 * coordinates. Longitude and latitude are kept as strings, so callers must parse them before using
 * them as numbers.
 */
package com.android.carwashing.netdata.bean;

import java.io.Serializable;

/** 常用地址(家/公司/历史) */
public class AddressBean implements Serializable {
	private long id;
	private int type;
	private String name;
	private String address_name;
	private String longitude;
	private String latitude;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress_name() {
		return address_name;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getLatitude() {
		return latitude;
	}

}
