/*
 * Wraps one MerchantBean in a BaseResult; merchant starts as null, so callers see null until it is
 * set.
 */
package com.android.carwashing.netdata.result;

import com.android.carwashing.netdata.bean.MerchantBean;

public class MerchantDetailResult extends BaseResult {

	private MerchantBean merchant = null;

	public MerchantBean getMerchant() {
		return merchant;
	}

	public void setMerchant(MerchantBean merchant) {
		this.merchant = merchant;
	}

}
