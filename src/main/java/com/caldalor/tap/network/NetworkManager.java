package com.caldalor.tap.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.vallavan.app.MainApp;

/**
 * The device's network state, as the connectivity receiver asks for it.
 */
public class NetworkManager {

	public static boolean isConnect() {
		ConnectivityManager manager = (ConnectivityManager) MainApp.mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
