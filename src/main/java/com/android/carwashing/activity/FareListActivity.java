/*
 * Shows a web page whose URL comes from the EXTRA_URL intent extra, with a progress bar that
 * follows the page load. Links followed inside the page load in the same WebView, and nothing
 * loads if the extra is missing or empty.
 */
package com.android.carwashing.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.views.RoundCornorProgressBar;
import com.valterex.renwoxing.R;

public class FareListActivity extends BaseActivity {

	private FrameLayout mLeave = null;
	private TextView mTv1 = null;
	private TextView mTv2 = null;
	private TextView mTv3 = null;
	private TextView mTv4 = null;
	private WebView mWebView = null;
	private RoundCornorProgressBar mProgressBar = null;

	private String url = null;

	@Override
	protected void getIntentData() {
		url = getIntent().getStringExtra("EXTRA_URL");
	}

	@Override
	protected void findViews(Bundle savedInstanceState) {

		setContentView(R.layout.farelist_layout);

		mLeave = (FrameLayout) findViewById(R.id.titlebar_back);
		mProgressBar = (RoundCornorProgressBar) findViewById(R.id.pb_farelist);
		mWebView = (WebView) findViewById(R.id.wv_farelist);
	}

	@Override
	protected void addListeners() {
		mLeave.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initViews() {

		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps navigation inside this WebView.
				view.loadUrl(url);
				return true;
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {

				// The bar appears at the first positive progress and is hidden and reset at 100,
				// so the next load starts again from zero.
				if (newProgress > 0
						&& mProgressBar.getVisibility() == View.INVISIBLE) {
					mProgressBar.setVisibility(View.VISIBLE);
				}

				mProgressBar.setProgress(newProgress);
				if (mProgressBar.getProgress() == 100) {
					mProgressBar.setVisibility(View.INVISIBLE);
					mProgressBar.reset();
				}
			}
		});
	}

	@Override
	protected void requestOnCreate() {
		// A null or empty URL leaves the page blank.
		if (!TextUtils.isEmpty(url)) {
			mWebView.loadUrl(url);
		}

	}
}
