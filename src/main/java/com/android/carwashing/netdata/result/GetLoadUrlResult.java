/*
 * Response with a single picture URL String, read-only.
 */
package com.android.carwashing.netdata.result;

/** 启动页图片 */
public class GetLoadUrlResult extends BaseResult {
	private String pic_url;

	public String getPic_url() {
		return pic_url;
	}

}
