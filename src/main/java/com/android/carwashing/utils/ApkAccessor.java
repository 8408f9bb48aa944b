/*
 * Subclass of DownloadAccessor that only passes the Context to its constructor.
 */
package com.android.carwashing.utils;

import android.content.Context;

import com.fushi.lib.communication.http.DownloadAccessor;

/**
 * 更新包下载
 */
public class ApkAccessor extends DownloadAccessor {

	public ApkAccessor(Context context) {
		super(context);
	}
}
