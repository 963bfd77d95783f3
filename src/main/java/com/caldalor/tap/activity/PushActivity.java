/*
 * Shows, in an in-app WebView, a page whose address arrives in the intent's "url" extra. onCreate
 * configures the WebView first and only then reads the extra and loads it, so the settings and
 * clients apply to the first page. The Back key walks back through the WebView history before
 * leaving the screen. onDestroy detaches the WebView from its container and destroys it.
 */
package com.caldalor.tap.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.vallavan.app.R;

public class PushActivity extends Activity {
	private LinearLayout ll = null;
	private WebView wv = null;
	private String url = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push);

		initView();
		processExtraData();
	}

	@Override
	protected void onDestroy() {
		if (wv != null) {
			if (ll != null) {
				// The container is emptied first, so the WebView is no longer attached when it is
				// destroyed.
				ll.removeAllViews();
			}

			wv.removeAllViews();
			wv.destroy();
		}

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// This relies on wv having been found in the layout.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && wv.canGoBack()) {
			wv.goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	WebViewClient wvc = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Links open in this same WebView, and returning true marks the navigation as handled.
			view.loadUrl(url);
			return true;
		}
	};

	WebChromeClient wcc = new WebChromeClient() {
		@Override
		public void onRequestFocus(WebView view) {
			super.onRequestFocus(view);
			view.requestFocus();
		}
	};

	private void initView() {
		ll = (LinearLayout) findViewById(R.id.ll_push);
		wv = (WebView) findViewById(R.id.push_webview);

		if (wv != null) {
			WebSettings ws = wv.getSettings();
			ws.setJavaScriptEnabled(true);
			ws.setJavaScriptCanOpenWindowsAutomatically(true);

			ws.setSaveFormData(false);
			// setSavePassword is only called on API level 18 and below.
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				ws.setSavePassword(false);
			}

			// Pages are fetched from the network each time rather than served from the cache.
			ws.setCacheMode(WebSettings.LOAD_NO_CACHE);

			ws.setBuiltInZoomControls(true);

			wv.setWebViewClient(wvc);
			wv.setWebChromeClient(wcc);
		}
	}

	private void processExtraData() {
		try {
			Intent intent = getIntent();

			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				url = bundle.getString("url");
			}

			// With no extras, url stays "" and nothing loads; a missing key yields null, which is
			// also skipped.
			if (url != null && !url.isEmpty()) {
				wv.loadUrl(url);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
