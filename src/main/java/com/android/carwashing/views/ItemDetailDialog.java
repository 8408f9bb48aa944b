/*
 * Shows a title and body text in a dialog styled by photodialog. The layout is set in the
 * constructor, and both setters return the dialog so calls can be chained before show().
 */
package com.android.carwashing.views;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.valterex.renwoxing.R;

public class ItemDetailDialog extends Dialog {
	private TextView mTitle = null;
	private TextView mContent = null;

	public ItemDetailDialog(Context context) {
		super(context, R.style.photodialog);
		setContentView(R.layout.itemdetaildialog_layout);
		mTitle = (TextView) findViewById(R.id.title);
		mContent = (TextView) findViewById(R.id.content);

	}

	/**
	 * This String overload writes into the layout's title TextView, not the window title that
	 * Dialog.setTitle(CharSequence) sets.
	 */
	public ItemDetailDialog setTitle(String title) {
		mTitle.setText(title);
		return this;
	}

	public ItemDetailDialog setContent(String content) {
		// Two ideographic spaces are prepended to indent the first line of the body.
		mContent.setText("　　" + content);
		return this;
	}

}
