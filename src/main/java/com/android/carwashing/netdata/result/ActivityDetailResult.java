/*
 * Wraps a single EventBean in a BaseResult; event stays null until it is set.
 */
package com.android.carwashing.netdata.result;

import com.android.carwashing.netdata.bean.EventBean;

public class ActivityDetailResult extends BaseResult {

	private EventBean event = null;

	public EventBean getEvent() {
		return event;
	}

	public void setEvent(EventBean event) {
		this.event = event;
	}

}
