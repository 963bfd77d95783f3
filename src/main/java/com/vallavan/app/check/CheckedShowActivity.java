/*
 * Shows one query from the intent's "mode" HomeQueryTo: its name becomes the title, and its query
 * address loads in a WebView with JavaScript on. Every followed link stays inside that view. The
 * extra has to be present, since its getters are called in onCreate.
 */
package com.vallavan.app.check;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.Util.ActivityBarColorUtil;
import com.mivilia.ihome.module.query.HomeQueryTo;
import com.vallavan.app.R;
import com.vallavan.app.base.BaseActivity;

/**
 * One "查一查" query (extra "mode", a HomeQueryTo): its name over its query page in a WebView.
 */
public class CheckedShowActivity extends BaseActivity implements View.OnClickListener {

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_show);
		mBack = (ImageView) findViewById(R.id.iv_back);
		mBack.setOnClickListener(this);
		mWebView = (WebView) findViewById(R.id.webView);
		ActivityBarColorUtil.initWindowState(this, R.color.white);
		HomeQueryTo mode = (HomeQueryTo) getIntent().getSerializableExtra("mode");
		((TextView) findViewById(R.id.tv_title)).setText(mode.getQueryName());
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setJavaScriptEnabled(true);
		// Returning true after loadUrl keeps every followed link in this WebView instead of
		// leaving the app.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		mWebView.loadUrl(mode.getQueryUrl());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				onBackPressed();
				// Type 5 is neither 1 nor 2, so goToAnimation plays the fade-in and fade-out pair
				// as the screen closes.
				goToAnimation(5);
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the WebView once the activity's own teardown has run.
		mWebView.destroy();
	}

	@Override
	protected Context getThisContext() {
		return CheckedShowActivity.this;
	}

	@Override
	protected String toPageName() {
		return "查一查详情页";
	}
}
