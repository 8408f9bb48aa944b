/*
 * Shows the result of an image load in an ImageView, shaped by the corner value given at
 * construction. CIRCLE gives a round bitmap, -1 leaves the bitmap unchanged, and any other value
 * is a corner radius in dp. When the load yields no bitmap, the default resource defImg is shown
 * instead, and it is made round only in CIRCLE mode.
 */
package com.android.carwashing.listener;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.utils.BitmapUtils;
import com.fushi.lib.util.DensityUtils;
import com.fushi.lib.util.ImageLoader;

public class MyOnLoadListener implements ImageLoader.OnLoadListener {

	public static final int CIRCLE = 110;

	private BaseActivity mBaseActivity;
	private int defImg = 0;
	/**
	 * -1 means no rounding and CIRCLE (110) means a full circle, so a 110 dp corner radius cannot
	 * be asked for through this field.
	 */
	private int corner = -1;

	public MyOnLoadListener(BaseActivity activity, int defId) {
		mBaseActivity = activity;
		defImg = defId;
	}

	public MyOnLoadListener(BaseActivity activity, int defId, int corner) {
		mBaseActivity = activity;
		defImg = defId;
		this.corner = corner;
	}

	@Override
	public void onLoad(Bitmap bitmap, View targetView) {
		// 把bitmap设置到View上面
		if (bitmap != null) {
			Bitmap tmp = null;
			if (corner == CIRCLE) {
				tmp = BitmapUtils.getRoundBitmap(bitmap);
			} else if (corner != -1) {
				// The radius is converted from dp to pixels for the activity's screen density. For
				// example, corner 8 on a density-2.0 screen gives a 16 px radius.
				tmp = BitmapUtils.roundCorner(bitmap, DensityUtils.dp2px(mBaseActivity, corner));
			} else {
				tmp = bitmap;
			}
			((ImageView) targetView).setImageBitmap(tmp);
		} else {
			// 用默认的图片来代替
			if (corner == CIRCLE) {
				Bitmap b = BitmapUtils.getRoundBitmapById(mBaseActivity, defImg);
				((ImageView) targetView).setImageBitmap(b);
			} else {
				((ImageView) targetView).setImageResource(defImg);
			}
		}
	}
}
