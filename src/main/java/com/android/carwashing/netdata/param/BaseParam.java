/*
 * Shared base of the parameter classes here; action can only be written, through setAction.
 */
package com.android.carwashing.netdata.param;

/** 请求参数基类, action 为接口名 */
public class BaseParam {
	private String action;

	public void setAction(String action) {
		this.action = action;
	}

}
