/*
 * Shows a web page in a WebView under the screen's back button and a title taken from the activity
 * label. onCreate binds the views, turns on JavaScript and loads whatever getUrl returns. By
 * default that is the intent's "url" extra; subclasses such as HappyStudyActivity override getUrl
 * to build a backend address.
 */
package com.vallavan.app;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.Util.ActivityBarColorUtil;
import com.vallavan.app.base.BaseActivity;

/**
 * 网页：the page of extra "url" in a WebView, with the screen's back button and its label as
 * the title.
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		mBack = (ImageView) findViewById(R.id.iv_back);
		mBack.setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText(getTitle());
		mWebView = (WebView) findViewById(R.id.webView);
		ActivityBarColorUtil.initWindowState(this, R.color.white);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setJavaScriptEnabled(true);
		// Returning true after loading the link in this same view keeps every followed link inside
		// this WebView instead of handing it to another app.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		// getUrl runs last, after the base onCreate has set mHelper, so an override that reads
		// mHelper finds it ready.
		mWebView.loadUrl(getUrl());
	}

	protected String getUrl() {
		return getIntent().getStringExtra("url");
	}

	@Override
	protected Context getThisContext() {
		return WebViewActivity.this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is destroyed after the activity's own teardown so its resources end with the
		// screen.
		mWebView.destroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				onBackPressed();
				break;
		}
	}
}
