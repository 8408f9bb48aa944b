/*
 * Response wrapping event_list, a list of EventList entries, returned as stored.
 */
package com.android.carwashing.netdata.result;

import com.android.carwashing.netdata.bean.EventList;

import java.util.List;

/** 优惠活动列表 */
public class GetListResult extends BaseResult {
	private List<EventList> event_list;

	public List<EventList> getEvent_list() {
		return event_list;
	}

}
