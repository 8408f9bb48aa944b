/*
 * Response carrying the last order's time as a long.
 */
package com.android.carwashing.netdata.result;

/** 上次下单时间 */
public class GetLastOrderResult extends BaseResult {
	private long time;

	public long getTime() {
		return time;
	}

}
