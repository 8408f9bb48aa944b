/*
 * Parameters for posting a comment: user, merchant, event and order ids, the text and a level, all
 * Strings. The setters perform no checks, so empty or non-numeric values reach the request
 * unchanged.
 */
package com.android.carwashing.netdata.param;

/** 发表评论 */
public class CommentParam extends BaseParam {
	private String user_id;
	private String merchant_id;
	private String event_id;
	private String order_id;
	private String content;
	private String level;

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setMerchant_id(String merchant_id) {
		this.merchant_id = merchant_id;
	}

	public void setEvent_id(String event_id) {
		this.event_id = event_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setLevel(String level) {
		this.level = level;
	}

}
