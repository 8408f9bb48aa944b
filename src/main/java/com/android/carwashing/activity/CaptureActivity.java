/*
 * Lets the user pick an image with the system content chooser, reads a barcode or QR code from it
 * with zxing, and shows the text in the result view. requestOnCreate opens the chooser at once,
 * and tapping the result text opens it again. onActivityResult loads the chosen image into a
 * Bitmap and hands it to decode. Any failure along the way, including finding no code, leaves the
 * text null, so the retry prompt is shown instead.
 */
package com.android.carwashing.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.carwashing.activity.base.BaseActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.valterex.renwoxing.R;

import java.io.InputStream;

/**
 * 扫一扫: 取设备给出的图片(系统图片选择器代替摄像头), 用 zxing 识别二维码并显示内容.
 */
public class CaptureActivity extends BaseActivity {

	/**
	 * Request code that onActivityResult matches to tell this chooser's reply apart from any
	 * other.
	 */
	private static final int REQUEST_IMAGE = 1;
	private TextView mResult;

	@Override
	protected void getIntentData() {
	}

	@Override
	protected void findViews(Bundle savedInstanceState) {
		setContentView(R.layout.bookshelf_scan);
		mResult = (TextView) findViewById(R.id.txtResult);
	}

	@Override
	protected void addListeners() {
		findViewById(R.id.titlebar_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mResult.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickImage();
			}
		});
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void requestOnCreate() {
		pickImage();
	}

	/**
	 * The chooser starts only when some activity can handle an image GET_CONTENT intent; otherwise
	 * nothing happens and the current result text stays.
	 */
	private void pickImage() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		if (intent.resolveActivity(getPackageManager()) != null) {
			startActivityForResult(intent, REQUEST_IMAGE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick (resultCode other than RESULT_OK) or a reply without a URI leaves the
		// screen unchanged.
		if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			String text = null;
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				in.close();
				// decode throws when zxing finds no code, and so does a null bitmap from an
				// unreadable image; the empty catch turns these and any stream error into a null
				// text.
				text = decode(bitmap);
			} catch (Exception e) {
			}
			mResult.setText(text != null ? text : "未识别到二维码, 点击重新选择");
		}
	}

	/** zxing 识别图片中的码, 识别不到时抛出异常 */
	private static String decode(Bitmap bitmap) throws Exception {
		// zxing needs packed ARGB ints, so getPixels copies all w*h pixels row by row with stride
		// w; for example, a 640x480 image gives a 307200-entry array.
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		// HybridBinarizer turns the luminance into black and white before MultiFormatReader looks
		// for a code; getText returns only the decoded content.
		return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(w, h, pixels)))).getText();
	}
}
