/*
 * Holds an outcome as a public numeric code, a success flag and a message.
 */
package com.android.carwashing.netdata.bean;

public class Result {
	public int code;
	public boolean success;
	public String message;
}
