/*
 * Carries the list of AddressBean entries in a BaseResult; address_list is null until
 * setAddress_list is called.
 */
package com.android.carwashing.netdata.result;

import com.android.carwashing.netdata.bean.AddressBean;

import java.util.List;

public class MyAddressResult extends BaseResult {

	private List<AddressBean> address_list;

	public List<AddressBean> getAddress_list() {
		return address_list;
	}

	public void setAddress_list(List<AddressBean> address_list) {
		this.address_list = address_list;
	}

}
