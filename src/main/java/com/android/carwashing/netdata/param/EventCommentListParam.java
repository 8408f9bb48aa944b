/*
 * Parameters for one page of comments on an event; page is an int.
 */
package com.android.carwashing.netdata.param;

/** 活动评论列表 */
public class EventCommentListParam extends BaseParam {
	private String event_id;
	private int page;

	public void setEvent_id(String event_id) {
		this.event_id = event_id;
	}

	public void setPage(int page) {
		this.page = page;
	}

}
