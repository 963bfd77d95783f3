package com.ixletro.common.api;

import com.google.gson.GsonBuilder;
import com.vallavan.app.MainApp;

import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

/**
 * Builds the Retrofit interfaces of the backend, whose address is the setting
 * MainApp.DefaultValue.SERVER_URL.
 */
public class ApiClient {

	private static RestAdapter restAdapter;

	public static synchronized <T> T create(Class<T> api) {
		if (restAdapter == null) {
			restAdapter = new RestAdapter.Builder()
					.setEndpoint(MainApp.DefaultValue.SERVER_URL)
					.setConverter(new GsonConverter(new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()))
					.build();
		}
		return restAdapter.create(api);
	}
}
