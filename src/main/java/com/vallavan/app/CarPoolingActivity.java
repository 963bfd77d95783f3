package com.vallavan.app;

/**
 * 拼车: the estate's carpooling page, served by the backend
 * (MainApp.DefaultValue.SERVER_URL) for the signed-in resident's estate.
 */
public class CarPoolingActivity extends WebViewActivity {

	@Override
	protected String getUrl() {
		return MainApp.DefaultValue.SERVER_URL + "/web/carpooling.html?apartmentSid=" + mHelper.getSid();
	}

	@Override
	protected String toPageName() {
		return "拼车页";
	}
}
