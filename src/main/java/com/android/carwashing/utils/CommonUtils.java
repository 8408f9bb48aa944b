/*
 * Static helpers that share no state: MD5 hex digests, lenient text-to-number parsing, date
 * formatting and conversion through the TIME_FORMATS table, version comparison, great-circle
 * distance, and sizing and clearing of the cache directories. The time helpers take an index into
 * TIME_FORMATS, so an index outside 0 to 9 throws ArrayIndexOutOfBoundsException instead of
 * returning text.
 */
package com.android.carwashing.utils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;

import com.android.carwashing.common.Setting;
import com.baidu.mapapi.model.LatLng;

import java.io.File;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 通用工具: MD5, 时间格式化, 字符串转数字, 距离计算, 缓存大小及清理.
 */
public class CommonUtils {

	/**
	 * 时间格式, 下标即 getTimeStrToStr/getTime 的类型:
	 * 1 服务器格式, 4 时分, 5 年月日(起始), 6 月日(截止), 8 评论日期, 9 预约时间.
	 */
	private static final String[] TIME_FORMATS = { "yyyyMMddHHmmss",
			"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "MM-dd HH:mm", "HH:mm",
			"yyyy.MM.dd", "MM.dd", "yyyy年MM月dd日", "yyyy-MM-dd",
			"MM月dd日 HH:mm" };

	/** 地球半径(米) */
	private static final double EARTH_RADIUS = 6378137.0;

	/**
	 * 32位小写MD5
	 */
	public static String MD5(String str) {
		if (str == null) {
			return null;
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bytes = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Masking with 0xff stops negative bytes from sign-extending, so a byte of -1
				// prints as ff and the 16-byte digest always gives 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static boolean isEmpty(String str) {
		// Text made only of whitespace also counts as empty.
		return str == null || str.trim().length() <= 0;
	}

	/**
	 * 转换成数字,如果转换失败返回0
	 */
	public static int String2Int(String str) {
		try {
			// Null, non-numeric text, surrounding spaces and values beyond int range all raise
			// NumberFormatException and give 0, so a real 0 cannot be told apart from a failed
			// parse.
			return Integer.parseInt(str);
		} catch (Exception e) {
			return 0;
		}
	}

	public static long String2Long(String str) {
		try {
			return Long.parseLong(str);
		} catch (Exception e) {
			return 0;
		}
	}

	public static double String2Double(String str) {
		try {
			return Double.parseDouble(str);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 按类型格式化毫秒时间, 类型见 TIME_FORMATS
	 */
	public static String getTime(long time, int type) {
		return new SimpleDateFormat(TIME_FORMATS[type], Locale.getDefault())
				.format(new Date(time));
	}

	/**
	 * 日期标题, 如 2015年06月01日
	 */
	public static String getTime(long time) {
		return getTime(time, 7);
	}

	/**
	 * 版本号按点分段逐段按数字比较 ("1.10" 新于 "1.9"); 非数字时按字符串比较.
	 */
	public static int compareVersion(String a, String b) {
		try {
			String[] x = a.trim().split("\\.");
			String[] y = b.trim().split("\\.");
			for (int i = 0; i < Math.max(x.length, y.length); i++) {
				// A missing segment counts as 0, so 1.0 and 1 compare equal.
				long p = i < x.length ? Long.parseLong(x[i].trim()) : 0;
				long q = i < y.length ? Long.parseLong(y[i].trim()) : 0;
				if (p != q)
					return p > q ? 1 : -1;
			}
			return 0;
		} catch (NumberFormatException e) {
			// Any non-numeric segment, as in 1.2a, falls back to lexical order, and that result
			// can be any int rather than only -1, 0 or 1; a null argument still throws.
			return a.compareTo(b);
		}
	}

	/**
	 * 按系统设置的日期格式显示日期
	 */
	public static String getTimeLongToStr(long time, Context context) {
		return android.text.format.DateFormat.getDateFormat(context).format(
				new Date(time));
	}

	/**
	 * 按系统设置的时间格式(12/24小时)显示时刻
	 */
	public static String getTimeLong2String(long time, Activity activity) {
		return android.text.format.DateFormat.getTimeFormat(activity).format(
				new Date(time));
	}

	/**
	 * 毫秒转 yyyy-MM-dd
	 */
	public static String mill2String(long time) {
		return getTime(time, 8);
	}

	/**
	 * 时间字符串由 from 格式转为 to 格式, 无法解析时返回""
	 */
	public static String getTimeStrToStr(String time, int from, int to) {
		if (isEmpty(time)) {
			return "";
		}
		try {
			// SimpleDateFormat is lenient by default, and only ParseException is caught, so an
			// out-of-range from or to index throws. Example: a server-format string with from 1
			// and to 4 keeps only the HH:mm part.
			Date date = new SimpleDateFormat(TIME_FORMATS[from],
					Locale.getDefault()).parse(time.trim());
			return new SimpleDateFormat(TIME_FORMATS[to], Locale.getDefault())
					.format(date);
		} catch (ParseException e) {
			return "";
		}
	}

	/**
	 * 服务器时间字符串转为 to 格式
	 */
	public static String getTimeStrToStr(String time, int to) {
		return getTimeStrToStr(time, 1, to);
	}

	/**
	 * 两点间距离(米)
	 */
	public static double getDistance(double lat1, double lng1, double lat2,
			double lng2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = radLat1 - radLat2;
		double b = Math.toRadians(lng1) - Math.toRadians(lng2);
		// Haversine formula on a sphere of radius EARTH_RADIUS, where s is the central angle in
		// radians. Example: one degree of latitude at equal longitude gives s ≈ 0.017453, about
		// 111,319 meters.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));
		return s * EARTH_RADIUS;
	}

	public static double getDistance(LatLng start, LatLng end) {
		return getDistance(start.latitude, start.longitude, end.latitude,
				end.longitude);
	}

	/**
	 * 距离(米)格式化: type 0 以米显示, 1 以公里显示
	 */
	public static String getStrFormDis(double distance, int type) {
		if (type == 0) {
			// The format uses the default locale, so the decimal mark may be a comma. Example: 850
			// with type 0 gives 850.00M, and 1500 with type 1 gives 1.50KM; any type other than 0
			// means kilometres.
			return String.format("%.2f", distance) + "M";
		}
		return String.format("%.2f", distance / 1000) + "KM";
	}

	/**
	 * 文件或目录的总大小(字节)
	 */
	public static long getFileSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		// listFiles returns null for a directory that cannot be read, and such a directory adds 0.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getFileSize(child);
			}
		}
		return size;
	}

	/**
	 * 字节数格式化, 0 显示为 0.00B
	 */
	public static String FormatFileSize(long size) {
		// The thresholds are powers of 1024. Example: 1536 gives 1.50KB, and 1023 stays 1023.00B.
		if (size < 1024) {
			return String.format("%.2fB", (double) size);
		} else if (size < 1024 * 1024) {
			return String.format("%.2fKB", size / 1024.0);
		} else if (size < 1024 * 1024 * 1024) {
			return String.format("%.2fMB", size / (1024.0 * 1024));
		}
		return String.format("%.2fGB", size / (1024.0 * 1024 * 1024));
	}

	/**
	 * 清除临时文件和图片缓存(保留目录)
	 */
	public static void cleanCache(Context context) {
		deleteChildren(new File(Setting.TEMP_PATH));
		deleteChildren(new File(Setting.PIC_PATH));
	}

	/**
	 * Removes everything inside dir but keeps dir itself. Results of delete are not checked, so a
	 * file that cannot be removed stays without any notice.
	 */
	private static void deleteChildren(File dir) {
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				// The subdirectory is emptied first because File.delete removes only empty
				// directories.
				deleteChildren(child);
			}
			child.delete();
		}
	}

	/**
	 * 最近一次拨出电话的号码, 读不到时返回 null
	 */
	public static String getLastOutCallNumber(Activity activity) {
		Cursor cursor = null;
		try {
			// Only outgoing calls are selected, newest first, so the first row is the number
			// dialed most recently.
			cursor = activity.getContentResolver().query(CallLog.Calls.CONTENT_URI,
					new String[] { CallLog.Calls.NUMBER },
					CallLog.Calls.TYPE + "=?",
					new String[] { String.valueOf(CallLog.Calls.OUTGOING_TYPE) },
					CallLog.Calls.DATE + " DESC");
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(0);
			}
		} catch (Exception e) {
			// 无通话记录权限
		} finally {
			// The cursor is closed on every path, including the return from inside try.
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
