/*
 * Static shortcuts over a SharedPreferences that the caller passes in: reading a boolean or a
 * string with a default, and writing one value at a time.
 */
package com.ixletro.library.utils;

import android.content.SharedPreferences;

/**
 * Reads and writes single values of the given preferences; a missing value gives the default.
 */
public class ConfigUtil {

	public static boolean getBoolean(SharedPreferences sp, String key) {
		return sp.getBoolean(key, false);
	}

	public static boolean getBoolean(SharedPreferences sp, String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public static String getString(SharedPreferences sp, String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public static void saveString(SharedPreferences sp, String key, String value) {
		// Each save opens its own editor and commits synchronously, so saving several values costs
		// several disk writes.
		sp.edit().putString(key, value).commit();
	}

	public static void saveBoolean(SharedPreferences sp, String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}
}
