package com.vallavan.app;

/**
 * 快乐学习: the estate's happy-study page, served by the backend
 * (MainApp.DefaultValue.SERVER_URL) for the signed-in resident's estate.
 */
public class HappyStudyActivity extends WebViewActivity {

	@Override
	protected String getUrl() {
		return MainApp.DefaultValue.SERVER_URL + "/web/happy_study.html?apartmentSid=" + mHelper.getSid();
	}

	@Override
	protected String toPageName() {
		return "快乐学习页";
	}
}
