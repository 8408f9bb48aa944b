/*
 * Lets an activity get a photo from the camera or an image picker, optionally cropped, and
 * delivers it to a BitmapListener as a Bitmap or a File. Each method launches a system activity
 * with its own request code: 1003 for camera, 1004 for picker, 1005 for crop. The host must pass
 * its onActivityResult here. Accepted results are handled on a new background thread, which may
 * chain into a crop. The final value goes through performReturn and is posted back to the UI
 * thread. The listener must be set before any result arrives.
 */
package com.android.carwashing.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.android.carwashing.common.Setting;
import com.fushi.lib.util.DensityUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.UUID;

public class PhotoPicker implements IPhotoPicker {

	protected File imageFile = null;

	private SoftReference<Activity> activity = null;
	private boolean isCrop = false;
	private BitmapListener mListener = null;
	private File mAfterCropPicFile = null;
	private ReturnType mReturnType;

	public static final String MIME_TYPE_IMAGE_JPEG = "image/*";

	public PhotoPicker(Activity mActivity) {
		this.activity = new SoftReference<Activity>(mActivity);
		// A random name under Setting.TEMP_PATH gives each picker its own capture file.
		imageFile = new File(Setting.TEMP_PATH, UUID.randomUUID() + ".jpg");
		mReturnType = ReturnType.Bitmap;
	}

	public PhotoPicker(Activity mActivity, File temp) {
		this.activity = new SoftReference<Activity>(mActivity);
		imageFile = temp;
		mReturnType = ReturnType.Bitmap;
	}

	public void cameraPicker() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (null != imageFile) {
			// With a target file the camera writes the full image there; otherwise only a
			// thumbnail comes back in the "data" extra, which onActivityResult falls back to.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
		}
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		activity.get().startActivityForResult(intent, 1003);
	}

	public void imagePicker() {
		Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
		getImage.addCategory(Intent.CATEGORY_OPENABLE);
		getImage.setType(MIME_TYPE_IMAGE_JPEG);
		activity.get().startActivityForResult(getImage, 1004);
	}

	public void cropPhoto(String path, int width, int height) {
		cropPhoto(Uri.fromFile(new File(path)), width, height);
	}

	@Override
	public void cropPhoto(File file, int width, int height) {

		cropPhoto(Uri.fromFile(file), width, height);
	}

	private String cropFileName;

	public void cropPhoto(Uri uri, int width, int height) {

		// A new random name is made on each call and kept so the 1005 branch can find the output
		// file; a second crop started before the first returns replaces it.
		cropFileName = UUID.randomUUID() + ".jpg";

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// Aspect and output size both come from width and height, so the result is exactly width
		// by height pixels.
		intent.putExtra("aspectX", width);
		intent.putExtra("aspectY", height);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra("outputX", width);
		intent.putExtra("outputY", height);
		intent.putExtra("return-data", true);

		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(Setting.TEMP_PATH, cropFileName)));
		activity.get().startActivityForResult(intent, 1005);
	}

	public void enableCrop(boolean crop) {
		isCrop = crop;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			final Intent data) {

		// resultCode -1 is Activity.RESULT_OK; cancelled results and unknown request codes only
		// trigger onGetResult.
		mListener.onGetResult();
		if (requestCode == 1003 && resultCode == -1) {

			new Thread() {
				public void run() {

					super.run();

					// The full-size file is preferred; the thumbnail bitmap is used only when the
					// camera did not write imageFile.
					if (imageFile.exists()) {
						if (isCrop) {
							// The same dp2px(70) value is used for both sides, so the crop is
							// square.
							cropPhoto(
									Uri.fromFile(imageFile),
									DensityUtils.dp2px(activity.get(), 70),
									DensityUtils.dp2px(activity.get(), 70));
						} else {
							performReturn(imageFile);
						}

					} else if (data != null && data.hasExtra("data")) {
						Bitmap portrait = (Bitmap) data.getParcelableExtra("data");

						if (isCrop) {
							// The thumbnail is written into imageFile first because the crop
							// activity reads its input by file URI.
							saveBitmapToFile(portrait, imageFile);
							cropPhoto(Uri.fromFile(imageFile),
									DensityUtils.dp2px(activity.get(), 70),
									DensityUtils.dp2px(activity.get(), 70));
						} else {
							performReturn(portrait);
						}

					}
				};
			}.start();

		} else if (requestCode == 1004 && resultCode == -1) {
			new Thread() {
				public void run() {

					super.run();
					Uri uri = data.getData();
					try {
						InputStream in = activity.get().getContentResolver()
								.openInputStream(uri);
						final Bitmap mPortrait;
						try {
							mPortrait = BitmapFactory.decodeStream(in);
						} finally {
							try {
								in.close();
							} catch (IOException ignored) {
							}
						}
						// Cropping starts from the file path resolved by GetPathFromUri; the
						// decoded bitmap is returned only when cropping is off.
						if (isCrop) {
							cropPhoto(
									GetPathFromUri.getPath(activity.get(), uri),
									DensityUtils.dp2px(activity.get(), 70),
									DensityUtils.dp2px(activity.get(), 70));
						} else {
							performReturn(mPortrait);
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				};
			}.start();

		} else if (requestCode == 1005 && resultCode == -1) {

			new Thread() {
				public void run() {

					super.run();
					// Rebuilds the crop output path from the cropFileName set in cropPhoto.
					mAfterCropPicFile = new File(Setting.TEMP_PATH, cropFileName);
					performReturn(mAfterCropPicFile);
				};
			}.start();

		}
	}

	private void returnBitmap(final Bitmap bitmap) {

		// The activity is held by a SoftReference and is checked again inside the runnable,
		// because it can be cleared before the UI thread runs it.
		if (null != mListener && null != activity.get()) {
			activity.get().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (null != activity.get()) {
						mListener.getBitmap(bitmap);
					}
				}
			});
		}
	}

	private void returnFile(final File file) {
		if (mListener != null && activity.get() != null) {
			activity.get().runOnUiThread(new Runnable() {

				public void run() {
					if (activity.get() != null) {
						mListener.getFile(file);
					}
				}
			});
		}
	}

	private void performReturn(Object ob) {

		// A File is decoded to a Bitmap or passed through, depending on mReturnType. A Bitmap is
		// passed through or saved into imageFile, overwriting it, and that file is returned.
		if (null != activity && mListener != null) {
			if (ob instanceof File) {
				if (mReturnType == ReturnType.Bitmap) {
					final Bitmap tmp = BitmapUtils.getBitmapFromFile((File) ob, 0, 0);
					returnBitmap(tmp);
				} else if (mReturnType == ReturnType.File) {
					returnFile((File) ob);
				}
			} else if (ob instanceof Bitmap) {
				if (mReturnType == ReturnType.Bitmap) {
					returnBitmap((Bitmap) ob);
				} else if (mReturnType == ReturnType.File) {
					BitmapUtils.saveBitmapToFile((Bitmap) ob, imageFile);
					returnFile(imageFile);
				}
			}
		}
	}

	@Override
	public void setOnBitmapListener(BitmapListener listener) {
		mListener = listener;
	}

	public File getmAfterCropPicFile(){
		return mAfterCropPicFile;
	}
	public File getorigDrawing(){
		return imageFile;
	}

	/**
	 * 保存图片到文件
	 */
	public boolean saveBitmapToFile(Bitmap bitmap, File file) {
		// Writes the bitmap as JPEG at quality 100 into a fresh temp file, then renames it onto
		// the target after deleting the target. It returns the rename result, or false on
		// IOException.
		BufferedOutputStream bos = null;
		boolean successfulCommit = false;
		File tempPicFile;
		try {
			tempPicFile = new File(Setting.TEMP_PATH, UUID.randomUUID()
					+ ".jpg");
			tempPicFile.delete();
			file.delete();

			// Write the media
			tempPicFile.getParentFile().mkdirs();
			tempPicFile.createNewFile();
			bos = new BufferedOutputStream(new FileOutputStream(tempPicFile));

			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
			// Clearing the reference keeps the finally block from closing the stream a second
			// time.
			bos = null;

			successfulCommit = tempPicFile.renameTo(file);
			return successfulCommit;
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return false;
	}

	@Override
	public void setReturnType(ReturnType type) {
		mReturnType = type;
	}
}
