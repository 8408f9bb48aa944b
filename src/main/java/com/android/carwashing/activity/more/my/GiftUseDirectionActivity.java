/*
 * Shows a static usage guide for gift packs by setting the title and loading the bundled asset
 * page gift.html into a WebView; the back button finishes the activity. It reads no intent data
 * and makes no network request.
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

/**
 * 
 * 描述：礼包使用说明
 */
public class GiftUseDirectionActivity extends BaseActivity {
    private FrameLayout mBack;
    private TextView mTitle;
    /**
     * Displays only the local asset file; no other URL is loaded here.
     */
    private WebView mWebView;

    @Override
    protected void getIntentData() {
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_gift_use_direction);
        mBack = (FrameLayout) findViewById(R.id.titlebar_back);
        mTitle = (TextView) findViewById(R.id.titlebar_title);
        mWebView = (WebView) findViewById(R.id.webView);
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
    protected void requestOnCreate() {
    }

    @Override
    protected void initViews() {
        mTitle.setText("礼包使用说明");
        // Any exception from loadUrl is printed and swallowed, leaving the page open with only the
        // title set.
        try {
            mWebView.loadUrl("file:///android_asset/gift.html");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
