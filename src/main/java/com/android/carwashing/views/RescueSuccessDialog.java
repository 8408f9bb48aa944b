/*
 * Shows a centred message dialog with confirm and cancel buttons, built entirely in the
 * constructor. The buttons only forward to an optional OnButtonClickListener and do not dismiss
 * the dialog, so closing it on a button is up to the listener. Tapping outside still closes it.
 */
package com.android.carwashing.views;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.carwashing.activity.base.BaseActivity;
import com.valterex.renwoxing.R;

public class RescueSuccessDialog extends Dialog
{
	private TextView mContent = null;

	private RelativeLayout mConfirm = null;

	private TextView mCancel = null;

	private OnButtonClickListener mListener = null;

	private BaseActivity mBaseActivity = null;

	public RescueSuccessDialog(BaseActivity baseActivity)
	{
		super(baseActivity, R.style.dim_dialog);
		mBaseActivity = baseActivity;
		initViews();
	}

	public void initViews()
	{
		setContentView(R.layout.dialog_rescue_success_layout);

		setCanceledOnTouchOutside(true);

		// Full width, height wrapped to the content, centred, and a 0.5 dimAmount that
		// half-darkens the screen behind the dialog.
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.dimAmount = 0.5f;
		params.gravity = Gravity.CENTER;
		window.setAttributes(params);

		mContent = (TextView) findViewById(R.id.content);
		mConfirm = (RelativeLayout) findViewById(R.id.confirm);
		mCancel = (TextView) findViewById(R.id.cancel);

		addListeners();
	}

	public void setContent(String content)
	{
		// Empty input, as judged by the owner activity's isEmpty, blanks the text instead of
		// keeping the previous message.
		if (!mBaseActivity.isEmpty(content))
			mContent.setText(content);
		else
			mContent.setText("");
	}

	private void addListeners()
	{
		// With no listener set, both buttons do nothing.
		mConfirm.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (mListener != null)
					mListener.onConfirm();
			}
		});
		mCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (mListener != null)
					mListener.onCancel();
			}
		});
	}

	public void setOnButtonClickListener(OnButtonClickListener listener)
	{
		mListener = listener;
	}

	/**
	 * Implemented by the caller to react to the two buttons. Neither method is called with the
	 * dialog dismissed first.
	 */
	public interface OnButtonClickListener
	{
		public void onConfirm();

		public void onCancel();
	}
}
