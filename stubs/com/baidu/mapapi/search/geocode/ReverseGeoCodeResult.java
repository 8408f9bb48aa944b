/*
 * Stand-in for the Baidu search SDK (a map service, which can't be had): the address of a point.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {

	public static class AddressComponent {
		public String city;
	}

	private String mAddress;
	private AddressComponent mAddressDetail;

	ReverseGeoCodeResult(ERRORNO error, String address, String city) {
		this.error = error;
		mAddress = address;
		if (city != null) {
			mAddressDetail = new AddressComponent();
			mAddressDetail.city = city;
		}
	}

	public String getAddress() {
		return mAddress;
	}

	public AddressComponent getAddressDetail() {
		return mAddressDetail;
	}
}
