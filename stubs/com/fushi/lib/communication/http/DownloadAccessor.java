/*
 * Stand-in for the maker's helper library (com.fushi.lib), which can't be had: downloads a URL to
 * the temp file, reporting progress, then moves it to the save file. Honours carwashing.server.
 */
package com.fushi.lib.communication.http;

import android.content.Context;
import android.util.Log;

import com.fushi.lib.communication.data.DownloadParameter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadAccessor {

	public interface OnProgressListener {
		void onProgress(long downloadedSize, long allSize);
	}

	protected Context mContext;
	private OnProgressListener mListener = null;
	private long mInterval = 0;
	private volatile boolean mStopped = false;
	private volatile HttpURLConnection mConnection = null;

	public DownloadAccessor(Context context) {
		mContext = context;
	}

	/** listener gets (downloaded, total) at most once per interval ms, when the total is known. */
	public void setOnProgressListener(OnProgressListener listener, long interval) {
		mListener = listener;
		mInterval = interval;
	}

	/**
	 * Blocking; call on a worker thread. TRUE when the file is saved, FALSE when the server
	 * answers with an error status, null on a network or file error or after stop().
	 */
	public Boolean execute(String url, DownloadParameter param) {
		HttpURLConnection conn = null;
		File temp = new File(param.getTempFilePath());
		try {
			conn = (HttpURLConnection) new URL(JSONAccessor.serverUrl(url)).openConnection();
			mConnection = conn;
			if (mStopped) {
				return null;
			}
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return Boolean.FALSE;
			}
			long total = conn.getContentLength();
			temp.getParentFile().mkdirs();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(temp);
			long done = 0;
			long lastReport = System.currentTimeMillis();
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					done += n;
					if (mListener != null && total > 0
							&& System.currentTimeMillis() - lastReport >= mInterval) {
						lastReport = System.currentTimeMillis();
						mListener.onProgress(done, total);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			if (mStopped || (total > 0 && done != total)) {
				temp.delete();
				return null;
			}
			File save = new File(param.getSaveFilePath());
			save.getParentFile().mkdirs();
			save.delete();
			if (!temp.renameTo(save)) {
				copy(temp, save);
				temp.delete();
			}
			return Boolean.TRUE;
		} catch (IOException e) {
			Log.w("DownloadAccessor", "download failed: " + url, e);
			temp.delete();
			return null;
		} finally {
			mConnection = null;
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** Aborts the download in flight. */
	public void stop() {
		mStopped = true;
		HttpURLConnection conn = mConnection;
		if (conn != null) {
			conn.disconnect();
		}
	}

	private static void copy(File from, File to) throws IOException {
		InputStream in = new FileInputStream(from);
		OutputStream out = new FileOutputStream(to);
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} finally {
			out.close();
			in.close();
		}
	}
}
