/*
 * Parameters for editing a saved address: user id, an int edit_type, an int type, a label name,
 * the address text and coordinates. Both ints stay 0 if never set, and coordinates are Strings, so
 * the caller must format numeric values.
 */
package com.android.carwashing.netdata.param;

/** 编辑常用地址 */
public class EditAddressParam extends BaseParam {
	private String user_id;
	private int edit_type;
	private int type;
	private String name;
	private String address_name;
	private String longitude;
	private String latitude;

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setEdit_type(int edit_type) {
		this.edit_type = edit_type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAddress_name(String address_name) {
		this.address_name = address_name;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

}
