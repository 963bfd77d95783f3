package com.vallavan.app;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.Util.ActivityBarColorUtil;
import com.vallavan.app.base.BaseActivity;

/**
 * 拼车: the estate's carpooling page, served by the backend
 * (MainApp.DefaultValue.SERVER_URL) for the signed-in resident's estate, in a WebView.
 */
public class CarPoolingActivity extends BaseActivity implements View.OnClickListener {

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_pooling);
		mBack = (ImageView) findViewById(R.id.iv_back);
		mBack.setOnClickListener(this);
		mWebView = (WebView) findViewById(R.id.webView);
		ActivityBarColorUtil.initWindowState(this, R.color.white);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		mWebView.loadUrl(MainApp.DefaultValue.SERVER_URL + "/web/carpooling.html?apartmentSid=" + mHelper.getSid());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				onBackPressed();
				goToAnimation(5);
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mWebView.destroy();
	}

	@Override
	protected Context getThisContext() {
		return CarPoolingActivity.this;
	}

	@Override
	protected String toPageName() {
		return "拼车页";
	}
}
