/*
 * Response with a group-buy coupon's name, content and exchange code, all read-only Strings.
 */
package com.android.carwashing.netdata.result;

/** 团购券使用详情 */
public class GetUseGroupBuyDetailResult extends BaseResult {
	private String name;
	private String content;
	private String exchange_code;

	public String getName() {
		return name;
	}

	public String getContent() {
		return content;
	}

	public String getExchange_code() {
		return exchange_code;
	}

}
