/*
 * Base of the response classes here, carrying a status code and a message, both read-only.
 */
package com.android.carwashing.netdata.result;

/** 返回结果基类: code 为 1 表示成功 */
public class BaseResult {
	private int code;
	private String message;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

}
