/*
 * Response wrapping a merchant's events as a list of EventBean, returned as stored.
 */
package com.android.carwashing.netdata.result;

import com.android.carwashing.netdata.bean.EventBean;

import java.util.List;

/** 商家活动列表 */
public class GetMerEventsResult extends BaseResult {
	private List<EventBean> eventlist;

	public List<EventBean> getEventlist() {
		return eventlist;
	}

}
