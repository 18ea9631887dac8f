/*
 * Opens the page named by the "url" extra in a WebView with JavaScript enabled.
 */
package com.lanletix.tinyhour.ui.common;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.os.Bundle;

import com.lanletix.tinyhour.R;
import com.lanletix.tinyhour.ui.base.BaseActivity;


/**
 * Shows the web page given in the "url" extra.
 */
public class WebViewActivity extends BaseActivity {
    private WebView mWebView;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void onCreateViewAfter(Bundle savedInstanceState) {
        super.onCreateViewAfter(savedInstanceState);
        mWebView = (WebView) findViewById(R.id.web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links the page follows load inside this WebView instead of
        // going to an external browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }
}
