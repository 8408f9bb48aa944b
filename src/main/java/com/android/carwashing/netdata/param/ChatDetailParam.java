/*
 * Parameters for paging through chat history between a user and a merchant. Unlike most parameter
 * classes, time_stamp and type also have getters, so calling code can read them back after setting
 * them. page and type stay 0 and time_stamp stays 0L if never set.
 */
package com.android.carwashing.netdata.param;

/** 聊天记录 */
public class ChatDetailParam extends BaseParam {
	private String user_id;
	private String merchant_id;
	private int page;
	private long time_stamp;
	private int type;

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setMerchant_id(String merchant_id) {
		this.merchant_id = merchant_id;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public long getTime_stamp() {
		return time_stamp;
	}

	public void setTime_stamp(long time_stamp) {
		this.time_stamp = time_stamp;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
