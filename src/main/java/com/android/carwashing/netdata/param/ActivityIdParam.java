/*
 * Request parameters naming an event and the requesting user; action is inherited from BaseParam.
 */
package com.android.carwashing.netdata.param;

/** 活动详情 */
public class ActivityIdParam extends BaseParam {
	private String event_id;
	private String user_id;

	public void setEvent_id(String event_id) {
		this.event_id = event_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

}
