package com.vallavan.app.manager;

import android.content.Context;

import com.vallavan.app.MainApp;

/** The app's context for classes that run outside a screen (notifications). */
public class AppManager {

	private static final AppManager INSTANCE = new AppManager();

	private AppManager() {
	}

	public static AppManager getInstance() {
		return INSTANCE;
	}

	public Context getApplicationContext() {
		return MainApp.mContext;
	}
}
