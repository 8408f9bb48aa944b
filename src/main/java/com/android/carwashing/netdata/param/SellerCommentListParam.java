/*
 * Parameters for one page of comments on a merchant; page is an int.
 */
package com.android.carwashing.netdata.param;

/** 商家评论列表 */
public class SellerCommentListParam extends BaseParam {
	private String merchant_id;
	private int page;

	public void setMerchant_id(String merchant_id) {
		this.merchant_id = merchant_id;
	}

	public void setPage(int page) {
		this.page = page;
	}

}
