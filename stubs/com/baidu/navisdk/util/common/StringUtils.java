/*
 * Stand-in for a utility class of the Baidu navigation SDK, which can't be had: the app uses its
 * null-or-empty check on strings.
 */
package com.baidu.navisdk.util.common;

public class StringUtils {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
