/*
 * Stand-in for the maker's helper library (com.fushi.lib), which can't be had: sends the request
 * parameters to the URL and turns the JSON reply into the given class with Gson.
 */
package com.fushi.lib.communication.http;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;

public class JSONAccessor {

	private static final String TAG = "JSONAccessor";
	private static final String BOUNDARY = "----fushiFormBoundary7d4a6d158c9";

	/** 1 普通POST, 2 GET(参数放在查询串), 3 POST(可带文件) */
	private final int mMode;
	private boolean mJsonLog = false;
	private volatile boolean mStopped = false;
	private volatile HttpURLConnection mConnection = null;

	public JSONAccessor(Context context, int mode) {
		mMode = mode;
	}

	public void enableJsonLog(boolean enable) {
		mJsonLog = enable;
	}

	/**
	 * Sends params (a Map, or a param object whose fields are the keys) and parses the reply into
	 * type; null when the network or the reply fails, or after stop().
	 */
	public <T> T execute(String url, Object params, Class<T> type) {
		HttpURLConnection conn = null;
		try {
			Map<String, Object> map = toMap(params);
			boolean multipart = false;
			StringBuilder form = new StringBuilder();
			for (Map.Entry<String, Object> e : map.entrySet()) {
				if (e.getValue() instanceof File) {
					multipart = true;
					continue;
				}
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
			}
			String target = serverUrl(url);
			if (mMode == 2 && form.length() > 0) {
				target += (target.indexOf('?') < 0 ? "?" : "&") + form;
			}
			if (mJsonLog) {
				Log.d(TAG, "request " + target + " " + map);
			}
			conn = (HttpURLConnection) new URL(target).openConnection();
			mConnection = conn;
			if (mStopped) {
				return null;
			}
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (mMode != 2) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", multipart ? "multipart/form-data; boundary="
						+ BOUNDARY : "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				if (multipart) {
					writeMultipart(out, map);
				} else {
					out.write(form.toString().getBytes("UTF-8"));
				}
				out.close();
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			String json = new String(readAll(conn.getInputStream()), "UTF-8");
			if (mJsonLog) {
				Log.d(TAG, "reply " + json);
			}
			return new Gson().fromJson(json, type);
		} catch (Exception e) {
			Log.w(TAG, "request failed: " + url, e);
			return null;
		} finally {
			mConnection = null;
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** Aborts the request in flight; later calls return null. */
	public void stop() {
		mStopped = true;
		HttpURLConnection conn = mConnection;
		if (conn != null) {
			conn.disconnect();
		}
	}

	/**
	 * The network setting: with the system property carwashing.server set (e.g.
	 * http://127.0.0.1:8080), the URL's scheme://host[:port] is replaced by it.
	 */
	public static String serverUrl(String url) {
		String base = System.getProperty("carwashing.server");
		if (base == null || base.length() == 0 || url == null) {
			return url;
		}
		return url.replaceFirst("^[A-Za-z][A-Za-z0-9+.-]*://[^/?#]*",
				Matcher.quoteReplacement(base.replaceAll("/+$", "")));
	}

	/** Map entries, or every non-static field of the object's class and superclasses; nulls skipped. */
	private static Map<String, Object> toMap(Object params) throws IllegalAccessException {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		if (params instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) params).entrySet()) {
				if (e.getValue() != null) {
					map.put(String.valueOf(e.getKey()), e.getValue());
				}
			}
			return map;
		}
		for (Class<?> c = params == null ? null : params.getClass(); c != null
				&& c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic()
						|| map.containsKey(f.getName())) {
					continue;
				}
				f.setAccessible(true);
				Object value = f.get(params);
				if (value != null) {
					map.put(f.getName(), value);
				}
			}
		}
		return map;
	}

	private static void writeMultipart(OutputStream out, Map<String, Object> map) throws IOException {
		for (Map.Entry<String, Object> e : map.entrySet()) {
			StringBuilder head = new StringBuilder("--" + BOUNDARY + "\r\n");
			head.append("Content-Disposition: form-data; name=\"").append(e.getKey()).append('"');
			if (e.getValue() instanceof File) {
				File file = (File) e.getValue();
				head.append("; filename=\"").append(file.getName()).append("\"\r\n");
				head.append("Content-Type: application/octet-stream\r\n\r\n");
				out.write(head.toString().getBytes("UTF-8"));
				out.write(readAll(new FileInputStream(file)));
			} else {
				head.append("\r\n\r\n").append(String.valueOf(e.getValue()));
				out.write(head.toString().getBytes("UTF-8"));
			}
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				bytes.write(buf, 0, n);
			}
			return bytes.toByteArray();
		} finally {
			in.close();
		}
	}
}
