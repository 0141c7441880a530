/*
 * Shows one full-screen WebView and loads the address from the URL extra once, in onCreate;
 * nothing else configures the view.
 */
package com.sysaro.msdk.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * 客服网页: shows the page of the "URL" extra.
 */
public class CustomerWebActivity extends Activity {

    WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        setContentView(mWebView);
        mWebView.loadUrl(getIntent().getStringExtra("URL"));
    }
}
