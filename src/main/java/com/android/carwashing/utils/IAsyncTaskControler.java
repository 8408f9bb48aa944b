/*
 * Single-method contract for any work running in the background that can be stopped.
 */
package com.android.carwashing.utils;

/**
 * 可停止的异步任务
 */
public interface IAsyncTaskControler {

	void stop();
}
