/*
 * Shows coupon help by loading a bundled HTML page from the app's assets into a WebView, with a
 * back button that closes the screen. initViews sets the title and loads the page, and
 * requestOnCreate does nothing, so no network request is made here.
 */
package com.android.carwashing.activity.more.my;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.carwashing.activity.base.BaseActivity;
import com.fushi.lib.view.OnSingleClickListener;
import com.valterex.renwoxing.R;

public class CouponUseHelpActivity extends BaseActivity{
	
	private WebView mWebView;
	
	private TextView mTitle;
	
	private FrameLayout mBack;

	@Override
	protected void getIntentData() {
	}

	@Override
	protected void findViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_coupon_use_help);
		mBack = (FrameLayout)findViewById(R.id.titlebar_back);
		mTitle = (TextView)findViewById(R.id.titlebar_title);
		mWebView = (WebView)findViewById(R.id.webView);
	}

	@Override
	protected void addListeners() {
		mBack.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initViews() {
		mTitle.setText("优惠券使用帮助");
        try
        {
            mWebView.loadUrl("file:///android_asset/term.html");
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
	}

	@Override
	protected void requestOnCreate() {
	}

}
