/*
 * Encodes text as a QR code bitmap of the requested size and puts it into an ImageView. Null or
 * empty content, or an encoding failure, leaves the view unchanged.
 */
package com.android.carwashing.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * 生成二维码图片
 */
public class CreateQRImage {

	/**
	 * 把 content 编码为 width x height 的二维码, 显示在 imageView 中; 内容为空时不显示
	 */
	public static void createQRImage(String content, int width, int height,
			ImageView imageView) {
		if (content == null || content.length() == 0) {
			return;
		}
		try {
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			// This hint makes the writer encode the content as UTF-8 bytes instead of its default
			// charset.
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			BitMatrix matrix = new QRCodeWriter().encode(content,
					BarcodeFormat.QR_CODE, width, height, hints);
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// Pixels are stored row by row at y * width + x, which matches the stride
					// passed to setPixels. Set modules are opaque black and all others are opaque
					// white.
					pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			imageView.setImageBitmap(bitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}
}
