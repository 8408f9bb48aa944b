/*
 * Contract for getting a photo from the camera or the gallery, cropping it if asked, and handing
 * it to a BitmapListener either as a Bitmap or as a File, as chosen by ReturnType.
 */
package com.android.carwashing.utils;

import android.content.Intent;
import android.graphics.Bitmap;

import java.io.File;

/**
 * 拍照/相册选图
 */
public interface IPhotoPicker {

	/** 返回图片还是文件 */
	enum ReturnType {
		Bitmap, File
	}

	interface BitmapListener {
		/** 收到选图结果(处理前) */
		void onGetResult();

		void getBitmap(Bitmap bitmap);

		void getFile(File file);
	}

	void cameraPicker();

	void imagePicker();

	void cropPhoto(File file, int width, int height);

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void setOnBitmapListener(BitmapListener listener);

	void setReturnType(ReturnType type);
}
