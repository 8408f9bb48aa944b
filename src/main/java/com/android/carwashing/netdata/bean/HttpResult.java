/*
 * Generic response envelope holding a payload of type T, a message, a status code and a success
 * flag.
 */
package com.android.carwashing.netdata.bean;

/**
 * 集中返回报文的格式。
 * 
 */
public class HttpResult<T> {
	public T data;
	public String message;
	public int status;
	public boolean success;
}
