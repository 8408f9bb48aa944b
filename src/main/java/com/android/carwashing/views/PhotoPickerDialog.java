/*
 * Offers a camera-or-gallery choice in a sheet near the bottom of the screen. Each choice is
 * forwarded to the IPhotoPicker given at construction, and the dialog then closes itself.
 */
package com.android.carwashing.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.carwashing.common.Setting;
import com.android.carwashing.utils.IPhotoPicker;
import com.fushi.lib.util.DensityUtils;
import com.valterex.renwoxing.R;

public class PhotoPickerDialog extends Dialog implements View.OnClickListener
{
	private TextView mCamera = null;

	private TextView mGallery = null;

	private IPhotoPicker mPhotoPicker = null;

	public PhotoPickerDialog(Context context)
	{
		super(context, R.style.photodialog);
	}

	public PhotoPickerDialog(Context context, IPhotoPicker picker)
	{
		super(context, R.style.photodialog);
		mPhotoPicker = picker;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photopicker_layout);

		// The width is the display width minus 20 dp, and with bottom gravity lp.y lifts the
		// window 10 dp; DensityUtils converts both to pixels for the window attributes.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.gravity = Gravity.BOTTOM;
		lp.width = Setting.DISPLAY_WIDTH - DensityUtils.dp2px(getContext(), 20f);
		lp.y = DensityUtils.dp2px(getContext(), 10f);
		this.onWindowAttributesChanged(lp);

		this.getWindow().setWindowAnimations(R.style.dialog_anim);

		mCamera = (TextView) findViewById(R.id.camera);
		mGallery = (TextView) findViewById(R.id.gallery);
		mCamera.setOnClickListener(this);
		mGallery.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		// mPhotoPicker is called without a null check, so clicks need the two-argument
		// constructor. The picker runs before dismiss.
		switch (v.getId())
		{
		case R.id.camera:
			mPhotoPicker.cameraPicker();
			dismiss();
			break;
		case R.id.gallery:
			mPhotoPicker.imagePicker();
			dismiss();
			break;
		default:
			break;
		}
	}
}
