/*
 * Carries a list of MerchantBean entries in a BaseResult, with the same merchant_list field and
 * accessors as MerchantListResult.
 */
package com.android.carwashing.netdata.result;

import com.android.carwashing.netdata.bean.MerchantBean;

import java.util.List;

public class MyCollectionResult extends BaseResult {
	private List<MerchantBean> merchant_list;

	public List<MerchantBean> getMerchant_list() {
		return merchant_list;
	}

	public void setMerchant_list(List<MerchantBean> merchant_list) {
		this.merchant_list = merchant_list;
	}
	
}
