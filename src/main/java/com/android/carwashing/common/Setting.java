package com.android.carwashing.common;

/**
 * 全局设置: 屏幕尺寸, 状态栏高度和存储目录, 由 MyApplication 启动时赋值.
 */
public class Setting {
	public static int DISPLAY_WIDTH;
	public static int DISPLAY_HEIGHT;
	public static int STATUS_BAR_HEIGHT;
	/** 临时文件目录 */
	public static String TEMP_PATH;
	/** 图片缓存目录 */
	public static String PIC_PATH;
	/** 更新包下载目录 */
	public static String APK_PATH;
}
