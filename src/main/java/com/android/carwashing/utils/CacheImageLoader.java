/*
 * Image loader whose cached pictures and temporary files go to the paths set in Setting.
 */
package com.android.carwashing.utils;

import android.content.Context;

import com.android.carwashing.common.Setting;
import com.fushi.lib.util.ImageLoader;

/**
 * 图片缓存ImageLoader
 *
 */
public class CacheImageLoader extends ImageLoader {

	public CacheImageLoader(Context context) {
		super(context, Setting.PIC_PATH, Setting.TEMP_PATH);
	}
}
