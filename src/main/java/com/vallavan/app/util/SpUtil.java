package com.vallavan.app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's cache of small values (the preferences "config"). getString gives null for a key that
 * was never put, so that callers can tell "never cached" from "cached empty".
 */
public class SpUtil {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	public static void put(Context context, String key, Object value) {
		SharedPreferences.Editor editor = prefs(context).edit();
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else {
			editor.putString(key, value == null ? null : value.toString());
		}
		editor.commit();
	}

	public static String getString(Context context, String key) {
		return prefs(context).getString(key, null);
	}

	public static boolean getBoolean(Context context, String key) {
		return prefs(context).getBoolean(key, false);
	}

	public static int getInt(Context context, String key) {
		return prefs(context).getInt(key, 0);
	}
}
