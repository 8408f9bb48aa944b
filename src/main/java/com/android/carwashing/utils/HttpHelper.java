/*
 * Runs JSON requests off the main thread. Each send method starts a new Thread, calls request, and
 * turns the reply into a result, then posts the callback through HANDLER so it runs on the main
 * looper. request chooses GET or POST depending on whether a JSON body is given, and returns null
 * for any reply other than 200. The two typed senders turn a null reply or a parse failure into an
 * empty result whose message is NET_ERROR.
 */
package com.android.carwashing.utils;

import android.os.Handler;
import android.os.Looper;

import com.android.carwashing.netdata.bean.HttpResult;
import com.android.carwashing.netdata.bean.Result;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * JSON 接口请求: 在子线程访问网络, 在主线程回调结果.
 */
public class HttpHelper {

	public interface HttpGetRequestCallback<T> {
		/** 网络错误时 data 为 null */
		void onFinished(HttpResult<T> result);
	}

	public interface HttpPostRequestCallback<T> {
		/** 网络错误时 success 为 false */
		void onFinished(Result result);
	}

	public interface HttpPostDataRequestCallback<T> {
		/** 响应原文, 网络错误时为 null */
		void onFinished(String result);
	}

	private static final String NET_ERROR = "网络连接失败，请稍后再试";
	private static final Gson GSON = new Gson();
	/**
	 * Bound to the main looper whichever thread loads this class.
	 */
	private static final Handler HANDLER = new Handler(Looper.getMainLooper());

	/**
	 * GET, 响应解析为 HttpResult, data 的类型为 clazz (可为数组类型)
	 */
	public static <T> void sendGetRequest(final String url, final Class<T> clazz,
			final HttpGetRequestCallback<T> callback) {
		new Thread() {
			@Override
			public void run() {
				HttpResult<T> result = null;
				try {
					// A null reply from request makes Gson return null, and any network or parse
					// exception is swallowed, so both cases reach the fallback below.
					// getParameterized builds HttpResult<clazz>, so data is deserialized as clazz.
					result = GSON.fromJson(request(url, null), TypeToken
							.getParameterized(HttpResult.class, clazz).getType());
				} catch (Exception e) {
				}
				if (result == null) {
					result = new HttpResult<T>();
					result.message = NET_ERROR;
				}
				final HttpResult<T> r = result;
				HANDLER.post(new Runnable() {
					@Override
					public void run() {
						callback.onFinished(r);
					}
				});
			}
		}.start();
	}

	/**
	 * POST body (JSON), 响应解析为 Result
	 */
	public static <T> void sendPostRequest(final String url, final T body,
			final HttpPostRequestCallback<T> callback) {
		new Thread() {
			@Override
			public void run() {
				Result result = null;
				try {
					// Gson turns a null body into the text null, so a POST is still sent in that
					// case.
					result = GSON.fromJson(request(url, GSON.toJson(body)), Result.class);
				} catch (Exception e) {
				}
				if (result == null) {
					result = new Result();
					result.message = NET_ERROR;
				}
				final Result r = result;
				HANDLER.post(new Runnable() {
					@Override
					public void run() {
						callback.onFinished(r);
					}
				});
			}
		}.start();
	}

	/**
	 * POST body (JSON), 回调响应原文
	 */
	public static <T> void sendPostDataRequest(final String url, final T body,
			final HttpPostDataRequestCallback<T> callback) {
		new Thread() {
			@Override
			public void run() {
				String result = null;
				try {
					// Only IOException is caught here, so the callback gets null for network
					// errors and non-200 replies alike.
					result = request(url, GSON.toJson(body));
				} catch (IOException e) {
				}
				final String r = result;
				HANDLER.post(new Runnable() {
					@Override
					public void run() {
						callback.onFinished(r);
					}
				});
			}
		}.start();
	}

	/**
	 * json 为 null 时 GET, 否则 POST; 返回码不是200时返回 null
	 */
	private static String request(String url, String json) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(
				HttpUtil.serverUrl(url)).openConnection();
		// The connection waits up to 15 seconds, and reading waits up to 30 seconds.
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		try {
			if (json != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type",
						"application/json;charset=UTF-8");
				// The body has to be written before getResponseCode, because asking for the
				// response sends the request.
				OutputStream out = conn.getOutputStream();
				try {
					out.write(json.getBytes("UTF-8"));
				} finally {
					out.close();
				}
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			return HttpUtil.read(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}
}
