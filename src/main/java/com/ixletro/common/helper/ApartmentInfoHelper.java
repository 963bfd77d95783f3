/*
 * Keeps the chosen estate in memory as one shared object and mirrors it in private preferences as
 * fastjson text, so that it survives a restart. The constructor loads the saved text once. The
 * getters read only the in-memory object, and updateApartment replaces that object and writes it
 * through save.
 */
package com.ixletro.common.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.mivilia.ihome.module.apartment.ApartmentInfoTo;

/**
 * The chosen estate, kept in the preferences "apartment_info". save() writes the object that
 * getApartmentInfoTo gave after a screen changed it.
 */
public class ApartmentInfoHelper {

	private static ApartmentInfoHelper instance;
	private final Context context;
	private final SharedPreferences prefs;
	private ApartmentInfoTo apartmentInfoTo;

	private ApartmentInfoHelper(Context context) {
		this.context = context.getApplicationContext();
		prefs = this.context.getSharedPreferences("apartment_info", Context.MODE_PRIVATE);
		String json = prefs.getString("apartment", null);
		if (json != null) {
			apartmentInfoTo = JSON.parseObject(json, ApartmentInfoTo.class);
		}
	}

	public static synchronized ApartmentInfoHelper getInstance(Context context) {
		// A new helper is built only when none exists or the application context differs from the
		// one it holds; the new helper then reloads from preferences.
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new ApartmentInfoHelper(context);
		}
		return instance;
	}

	public ApartmentInfoTo getApartmentInfoTo() {
		return apartmentInfoTo;
	}

	public String getSid() {
		// This getter and the two after it give an empty string rather than null when no estate is
		// loaded.
		return apartmentInfoTo == null ? "" : apartmentInfoTo.getApartmentSid();
	}

	public String getApartmentName() {
		return apartmentInfoTo == null ? "" : apartmentInfoTo.getApartmentName();
	}

	public String getApartmentAddress() {
		return apartmentInfoTo == null ? "" : apartmentInfoTo.getApartmentAddress();
	}

	public void updateApartment(ApartmentInfoTo apartment) {
		apartmentInfoTo = apartment;
		save();
	}

	public void save() {
		if (apartmentInfoTo != null) {
			// commit writes synchronously. With a null object nothing is written, so
			// updateApartment(null) clears the in-memory copy but leaves the stored text, which
			// the next load reads back.
			prefs.edit().putString("apartment", JSON.toJSONString(apartmentInfoTo)).commit();
		}
	}
}
