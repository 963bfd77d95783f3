package com.vallavan.app.base;

import android.content.Context;

import com.ixletro.common.api.ApartmentApi;
import com.ixletro.common.api.ApiClient;
import com.ixletro.common.api.HttpCallback;
import com.ixletro.common.helper.ApartmentInfoHelper;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.apartment.ApartmentInfoTo;

import retrofit.client.Response;

/**
 * Process-wide refresh of the signed-in estate's record (name, address, place, the property
 * office's hours and telephones), started once by the home screen: the backend's answer replaces
 * the copy that ApartmentInfoHelper keeps and the screens read.
 */
public class LoaderApartmentInfo {

	public static LoaderApartmentInfo instance = null;

	public static LoaderApartmentInfo getInstance(Context context) {
		if (null == instance) {
			synchronized (LoaderApartmentInfo.class) {
				if (null == instance) {
					instance = new LoaderApartmentInfo();
					instance.loader(context.getApplicationContext());
				}
			}
		}
		return instance;
	}

	private void loader(final Context context) {
		String apartmentSid = ApartmentInfoHelper.getInstance(context).getSid();
		ApiClient.create(ApartmentApi.class).findApartmentInfo(apartmentSid, new HttpCallback<MessageTo<ApartmentInfoTo>>(context) {
			@Override
			public void success(MessageTo<ApartmentInfoTo> messageTo, Response response) {
				if (messageTo != null && messageTo.getSuccess() == 0 && messageTo.getData() != null) {
					ApartmentInfoHelper.getInstance(context).updateApartment(messageTo.getData());
				}
			}
		});
	}
}
