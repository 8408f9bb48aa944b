/*
 * Wraps a list of merchants and a havemore counter in a BaseResult.
 */
package com.android.carwashing.netdata.result;

import com.android.carwashing.netdata.bean.MerchantBean;

import java.util.List;

public class ActivityListResult extends BaseResult {

	private List<MerchantBean> merchant_list = null;
	/**
	 * havemore is an int that defaults to 0 when it is never set; this class gives its values no
	 * further meaning.
	 */
	private int havemore;

	public List<MerchantBean> getMerchant_list() {
		return merchant_list;
	}

	public void setMerchant_list(List<MerchantBean> merchant_list) {
		this.merchant_list = merchant_list;
	}

	public int getHavemore() {
		return havemore;
	}

	public void setHavemore(int havemore) {
		this.havemore = havemore;
	}

}
