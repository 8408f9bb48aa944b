/*
 * Plain HTTP GET with a server base that can be redirected, plus a UTF-8 body reader that
 * HttpHelper also uses.
 */
package com.android.carwashing.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;

/**
 * 简单的 HTTP GET, 返回响应内容.
 */
public class HttpUtil {

	/**
	 * 设置了系统属性 carwashing.server (如 http://127.0.0.1:8080) 时, 请求发往该地址, 路径和参数不变.
	 */
	public static String serverUrl(String url) {
		String base = System.getProperty("carwashing.server");
		if (base == null || base.length() == 0) {
			return url;
		}
		// The pattern matches the scheme plus host and port, so the path and query survive.
		// Trailing slashes are stripped from the base, and quoteReplacement keeps any $ or
		// backslash literal. A url without a scheme does not match and comes back unchanged.
		return url.replaceFirst("^[A-Za-z][A-Za-z0-9+.-]*://[^/?#]*",
				Matcher.quoteReplacement(base.replaceAll("/+$", "")));
	}

	/**
	 * GET 请求, timeout 毫秒; 返回码不是200时返回 null.
	 */
	public static String getRequest(String url, int timeout) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl(url))
				.openConnection();
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			return read(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}

	static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
		}
		// The bytes are decoded only after the whole body is read, so a multibyte character split
		// across two 4096-byte chunks stays intact.
		return out.toString("UTF-8");
	}
}
