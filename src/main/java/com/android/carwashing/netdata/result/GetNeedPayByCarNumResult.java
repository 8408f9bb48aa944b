/*
 * Wraps one PayinfoVo in a BaseResult; it is stored in payinfo and is null until set.
 */
package com.android.carwashing.netdata.result;

import com.android.carwashing.netdata.bean.PayinfoVo;

public class GetNeedPayByCarNumResult extends BaseResult {
	private PayinfoVo payinfo;

	public PayinfoVo getPayinfo() {
		return payinfo;
	}

	public void setPayinfo(PayinfoVo payinfo) {
		this.payinfo = payinfo;
	}
	
}
