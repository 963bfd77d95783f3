/*
 * Holds the service times of one type in a process-wide singleton. The first getInstance call
 * fetches the times from the server and keeps a JSON copy under "house_keep_time". If a later
 * fetch fails, the list is refilled from that copy. Callers read the list through
 * getServiceTimeToList, which stays empty until a callback fills it.
 */
package com.vallavan.app.propertyCenter.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.home.ServiceTimeParam;
import com.mivilia.ihome.module.home.ServiceTimeTo;
import com.ixletro.common.api.ApiClient;
import com.ixletro.common.api.HomeApi;
import com.ixletro.common.api.HttpCallback;
import com.ixletro.common.helper.ApartmentInfoHelper;
import com.ixletro.library.utils.ConfigUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class LoaderHouseServiceTime {

	public static LoaderHouseServiceTime instance = null;
	private ApartmentInfoHelper mApartmentInfoHelper = null;
	/**
	 * Cleared and refilled in place, so a list reference obtained earlier sees the data when it
	 * arrives.
	 */
	private List<ServiceTimeTo> serviceTimeToList = new ArrayList<ServiceTimeTo>();
	private SharedPreferences sp;

	public List<ServiceTimeTo> getServiceTimeToList() {
		return serviceTimeToList;
	}

	/**
	 * Double-checked creation. Only the first call uses type and starts the request, while every
	 * call points sp at the given context's default preferences.
	 */
	public static LoaderHouseServiceTime getInstance(Context context, final int type){
		if(null == instance){
			synchronized (LoaderHouseServiceTime.class) {
				if(null == instance){
					instance = new LoaderHouseServiceTime();
					instance.mApartmentInfoHelper = ApartmentInfoHelper.getInstance(context);
					instance.loader(context, type);
				}
			}
		}
		// The callbacks read sp when the response arrives, which is after this assignment in
		// getInstance.
		instance.sp =  PreferenceManager.getDefaultSharedPreferences(context);
		return instance;
	}

	private void loader(final Context context, final int type){
		HomeApi api = ApiClient.create(HomeApi.class);
		ServiceTimeParam serviceTimeparam = new ServiceTimeParam();
		serviceTimeparam.setApartmentSid(mApartmentInfoHelper.getSid());
		serviceTimeparam.setType(type);
		api.findTime(serviceTimeparam, new HttpCallback<MessageTo<List<ServiceTimeTo>>>(context) {

			@Override
			public void success(MessageTo<List<ServiceTimeTo>> messageTo,
					Response response) {
				if (messageTo == null) {
					return;
				}
				// On success code 0, the JSON copy is saved first and then the list is replaced.
				// Any other code leaves both unchanged.
				if (messageTo.getSuccess() == 0) {
					ConfigUtil.saveString(sp, "house_keep_time", JSON.toJSONString(messageTo.getData()));
					serviceTimeToList.clear();
					serviceTimeToList.addAll(messageTo.getData());
				}

			}
			@Override
			public void failure(RetrofitError error) {
				super.failure(error);
				// After the base failure handling, a saved copy restores the list. An empty copy
				// leaves the list as it was.
				String json = ConfigUtil.getString(sp, "house_keep_time", "");
				if(TextUtils.isEmpty(json) == false){
					serviceTimeToList.clear();
					serviceTimeToList.addAll(JSON.parseArray(json, ServiceTimeTo.class));
				}
			}
		});
	}
}
