/*
 * Carries a list of ParkPayVo entries, each a parking lot with its cars, inside a BaseResult.
 */
package com.android.carwashing.netdata.result;

import com.android.carwashing.netdata.bean.ParkPayVo;

import java.util.List;

public class GetNeedPayResult extends BaseResult {
	private List<ParkPayVo> paylist;

	public List<ParkPayVo> getPaylist() {
		return paylist;
	}

	public void setPaylist(List<ParkPayVo> paylist) {
		this.paylist = paylist;
	}
}
