/*
 * Shows one ad. onCreate inflates the layout, binds the views, tints the window bar and hands the
 * AdInfoTo from the launching intent to showAd. showAd sets up the WebView, then loads the ad's
 * URL or its formatted HTML. Links tapped inside the page open in the same WebView, and onDestroy
 * detaches and destroys it.
 */
package com.vallavan.app;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.Util.ActivityBarColorUtil;
import com.ixletro.library.utils.HtmlUtil;
import com.mivilia.ihome.module.common.AdInfoTo;
import com.vallavan.app.base.BaseActivity;

/**
 * 广告详情：the ad of extra "AdInfoTo". Its adUrl loads in the WebView; without one, its adContent
 * shows as HTML.
 */
public class AdvertisingActivity extends BaseActivity implements View.OnClickListener {

	private WebView mWebView;
	private RelativeLayout layoutAdv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advertising_show);
		// Must run before showAd, because showAd and onDestroy use mWebView and layoutAdv, which
		// this call fills in.
		findById();
		ActivityBarColorUtil.initWindowState(this, R.color.white);
		// Precondition: the launching intent must carry an AdInfoTo under the key "AdInfoTo",
		// because showAd reads its fields without a null check.
		showAd((AdInfoTo) getIntent().getSerializableExtra("AdInfoTo"));
	}

	@Override
	protected Context getThisContext() {
		return AdvertisingActivity.this;
	}

	private void findById() {
		// mBack is not declared in this class; it comes from BaseActivity or one of its ancestors.
		mBack = (ImageView) findViewById(R.id.iv_back);
		mBack.setOnClickListener(this);
		mWebView = (WebView) findViewById(R.id.webView);
		layoutAdv = (RelativeLayout) findViewById(R.id.layout_adv);
	}

	private void showAd(AdInfoTo adInfoTo) {
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true after loadUrl keeps every followed link in this WebView instead
				// of passing it to another app.
				view.loadUrl(url);
				return true;
			}
		});
		// TextUtils.isEmpty treats null and "" alike, so either value falls through to adContent.
		if (!TextUtils.isEmpty(adInfoTo.getAdUrl())) {
			mWebView.loadUrl(adInfoTo.getAdUrl());
		} else {
			// With a null base URL, relative links and images in the content have no page address
			// to resolve against.
			mWebView.loadDataWithBaseURL(null, HtmlUtil.formatHtml(adInfoTo.getAdContent()), "text/html", "UTF-8", null);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the WebView from its parent before destroy(), so the view is no longer attached
		// when its resources are freed.
		layoutAdv.removeView(mWebView);
		mWebView.removeAllViews();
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
