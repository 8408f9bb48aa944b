/*
 * Stand-in for the maker's helper library (com.fushi.lib), which can't be had: loads an image URL
 * on a worker thread (memory cache, then file cache in picPath, then download through tempPath)
 * and hands the bitmap, or null on failure, to the listener on the main thread. Honours
 * carwashing.server.
 */
package com.fushi.lib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.view.View;

import com.fushi.lib.communication.http.JSONAccessor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {

	public interface OnLoadListener {
		/** bitmap is null when the image could not be had. */
		void onLoad(Bitmap bitmap, View view);
	}

	private final File mPicDir;
	private final File mTempDir;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);
	/** 每个View最后请求的图片, 列表复用View时丢弃旧结果 */
	private final Map<View, String> mViewKeys = new WeakHashMap<View, String>();
	private final LruCache<String, Bitmap> mMemoryCache = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};

	public ImageLoader(Context context, String picPath, String tempPath) {
		mPicDir = new File(picPath);
		mTempDir = new File(tempPath);
	}

	public void loadImage(String url, View view, OnLoadListener listener) {
		loadImage(url, view, 0, 0, listener);
	}

	/** width/height: the size wanted (0 = original); the image is scaled down by powers of two. */
	public void loadImage(final String url, final View view, final int width, final int height,
			final OnLoadListener listener) {
		final String key = url + "#" + width + "x" + height;
		mViewKeys.put(view, key);
		Bitmap cached = url == null ? null : mMemoryCache.get(key);
		if (cached != null) {
			mViewKeys.remove(view);
			listener.onLoad(cached, view);
			return;
		}
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url, width, height);
				if (bitmap != null) {
					mMemoryCache.put(key, bitmap);
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (key.equals(mViewKeys.get(view))) {
							mViewKeys.remove(view);
							listener.onLoad(bitmap, view);
						}
					}
				});
			}
		});
	}

	private Bitmap load(String url, int width, int height) {
		if (url == null || url.trim().length() == 0) {
			return null;
		}
		try {
			String name = new BigInteger(1, MessageDigest.getInstance("MD5").digest(
					url.getBytes("UTF-8"))).toString(16);
			File file = new File(mPicDir, name);
			if (!file.exists()) {
				mTempDir.mkdirs();
				mPicDir.mkdirs();
				File temp = File.createTempFile(name, ".tmp", mTempDir);
				HttpURLConnection conn = (HttpURLConnection) new URL(
						JSONAccessor.serverUrl(url)).openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(30000);
				try {
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						return null;
					}
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(temp);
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
					if (!temp.renameTo(file)) {
						return null;
					}
				} finally {
					conn.disconnect();
					temp.delete();
				}
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getPath(), options);
			int sample = 1;
			while ((width > 0 || height > 0)
					&& (width <= 0 || options.outWidth / (sample * 2) >= width)
					&& (height <= 0 || options.outHeight / (sample * 2) >= height)) {
				sample *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
			if (bitmap == null) {
				file.delete();
			}
			return bitmap;
		} catch (Exception e) {
			Log.w("ImageLoader", "image load failed: " + url, e);
			return null;
		}
	}
}
