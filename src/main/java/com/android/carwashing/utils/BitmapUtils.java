/*
 * Static bitmap helpers. getRoundBitmap crops the centre square and passes it to roundCorner with
 * half the side as radius, which yields a circle. getRoundBitmapById first draws a drawable
 * resource into a bitmap and then takes the same path. getBitmapFromFile decodes a file,
 * optionally downsampling by a power of two, and saveBitmapToFile writes the bitmap as JPEG.
 */
package com.android.carwashing.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片工具: 圆形/圆角, 按尺寸读取文件, 保存到文件.
 */
public class BitmapUtils {

	/**
	 * 圆形图片, 取中间的正方形
	 */
	public static Bitmap getRoundBitmap(Bitmap bitmap) {
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		// Example: a 300x200 input gives size 200 and a crop starting at x 50, y 0.
		Bitmap square = Bitmap.createBitmap(bitmap,
				(bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2,
				size, size);
		// Integer division makes the radius slightly under half for odd sizes, e.g. 201 gives 100.
		return roundCorner(square, size / 2);
	}

	/**
	 * 圆角图片, radius 为圆角半径(像素)
	 */
	public static Bitmap roundCorner(Bitmap bitmap, int radius) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The shader paints the source pixels into the rounded rect; with the rect equal to the
		// bitmap bounds, CLAMP's edge stretching is never visible.
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP,
				Shader.TileMode.CLAMP));
		canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(),
				bitmap.getHeight()), radius, radius, paint);
		return output;
	}

	/**
	 * 资源图片转为圆形
	 */
	public static Bitmap getRoundBitmapById(Context context, int resId) {
		Drawable d = context.getResources().getDrawable(resId);
		// Drawables without an intrinsic size report -1; clamping to 1 keeps createBitmap from
		// failing on a non-positive size.
		int w = Math.max(d.getIntrinsicWidth(), 1);
		int h = Math.max(d.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		d.setBounds(0, 0, w, h);
		d.draw(new Canvas(bitmap));
		return getRoundBitmap(bitmap);
	}

	/**
	 * 读取图片文件, 宽高大于0时按该尺寸缩小采样; 失败返回 null
	 */
	public static Bitmap getBitmapFromFile(File file, int width, int height) {
		if (file == null || !file.exists()) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		if (width > 0 && height > 0) {
			// The first pass fills outWidth and outHeight without allocating pixels.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getPath(), opts);
			int sample = 1;
			// Doubles sample while the halved size still covers both targets. Example: a 4000x3000
			// file with a 1000x1000 target goes to sample 2, then stops because 3000/4 = 750 is
			// below 1000, giving about 2000x1500.
			while (opts.outWidth / (sample * 2) >= width
					&& opts.outHeight / (sample * 2) >= height) {
				sample *= 2;
			}
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = sample;
		}
		// Returns null if the file cannot be decoded; with no target size the options are defaults
		// and the full image is loaded.
		return BitmapFactory.decodeFile(file.getPath(), opts);
	}

	/**
	 * 保存为 JPEG 文件
	 */
	public static boolean saveBitmapToFile(Bitmap bitmap, File file) {
		OutputStream out = null;
		try {
			// The mkdirs result is ignored; if the folder is missing, the FileOutputStream below
			// throws and false is returned.
			file.getParentFile().mkdirs();
			out = new FileOutputStream(file);
			// Quality 100 is the highest JPEG setting; JPEG keeps no alpha channel.
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			// Close errors are swallowed so they cannot replace the result already chosen.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
