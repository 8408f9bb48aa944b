/*
 * Two-button confirmation dialog that shows a message and forwards Confirm and Cancel taps to one
 * OnButtonClickListener. Neither tap closes the dialog on its own, so the listener must dismiss
 * it.
 */
package com.android.carwashing.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valterex.renwoxing.R;

public class ConfirmDialog extends Dialog {
	
	private TextView mContent = null;
	private TextView mConfirm = null;
	private TextView mCancel = null;	
	private OnButtonClickListener mListener = null;
	
	public ConfirmDialog(Context context, String content) {
		super(context, R.style.photodialog);
		
		setContentView(R.layout.confirmdialog_layout);
		mContent = (TextView)findViewById(R.id.content);
		mConfirm = (TextView)findViewById(R.id.confirm);
		mCancel = (TextView)findViewById(R.id.cancel);
		
		mContent.setText(content);
		
		mConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps made before a listener is set are ignored.
				if (mListener != null) {
					mListener.onConfirm();
				}
			}
		});
		
		mCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onCancel();
				}
			}
		});
	}
	
	/**
	 * Replaces any earlier listener; passing null makes both buttons do nothing.
	 */
	public void setOnButtonClickListener(OnButtonClickListener listener) {
		mListener = listener;
	}
	
	public interface OnButtonClickListener {
		public void onConfirm();
		public void onCancel();
	}

}
