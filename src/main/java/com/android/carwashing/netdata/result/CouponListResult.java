/*
 * Response with a list of CouponListBean entries plus an intro String, both returned as stored.
 */
package com.android.carwashing.netdata.result;

import com.android.carwashing.netdata.bean.CouponListBean;

import java.util.List;

/** 充值优惠列表 */
public class CouponListResult extends BaseResult {
	private List<CouponListBean> list;
	private String intro;

	public List<CouponListBean> getList() {
		return list;
	}

	public String getIntro() {
		return intro;
	}

}
