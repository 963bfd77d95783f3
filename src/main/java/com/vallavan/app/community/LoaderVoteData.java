/*
 * Keeps one shared list of the estate's votes. The first getInstance call creates the object and
 * sends findVoteList with the sid from ApartmentInfoHelper, and the callback later fills the list
 * in place. A successful answer is also saved as JSON under "vote_data" in the default shared
 * preferences. A failed request reloads the list from that copy when one exists. Later getInstance
 * calls return the same object and send no new request.
 */
package com.vallavan.app.community;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ixletro.common.api.ApiClient;
import com.ixletro.common.api.HttpCallback;
import com.ixletro.common.api.NoticeApi;
import com.ixletro.common.helper.ApartmentInfoHelper;
import com.ixletro.library.utils.ConfigUtil;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.notice.VoteTo;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Process-wide cache of the estate's votes, filled by a single request.
 */
public class LoaderVoteData {

	/**
	 * Checked outside and again inside the class lock, so only one thread creates the object and
	 * starts the request.
	 */
	public static LoaderVoteData instance = null;
	private List<VoteTo> voteList = new ArrayList<VoteTo>();
	private SharedPreferences sp;

	/** The live list; it is filled when the request ends, so it can be empty right after getInstance. */
	public List<VoteTo> getVoteList() {
		return voteList;
	}

	public static LoaderVoteData getInstance(Application application) {
		if (null == instance) {
			synchronized (LoaderVoteData.class) {
				if (null == instance) {
					instance = new LoaderVoteData();
					// sp is assigned before loader runs because both callbacks read it.
					instance.sp = PreferenceManager.getDefaultSharedPreferences(application);
					instance.loader(application);
				}
			}
		}
		return instance;
	}

	private void loader(Application application) {
		String apartmentSid = ApartmentInfoHelper.getInstance(application).getSid();
		ApiClient.create(NoticeApi.class).findVoteList(apartmentSid, new HttpCallback<MessageTo<List<VoteTo>>>(application) {
			@Override
			public void success(MessageTo<List<VoteTo>> messageTo, Response response) {
				if (messageTo != null && messageTo.getSuccess() == 0 && messageTo.getData() != null) {
					// The JSON copy lets a later failed request fall back to this list.
					ConfigUtil.saveString(sp, "vote_data", JSON.toJSONString(messageTo.getData()));
					// The list is cleared and refilled rather than replaced, so a list already
					// taken from getVoteList sees the new votes.
					voteList.clear();
					voteList.addAll(messageTo.getData());
				}
			}

			@Override
			public void failure(RetrofitError error) {
				super.failure(error);
				// With nothing saved yet the list is left as it was, which is empty on a first
				// run.
				String json = ConfigUtil.getString(sp, "vote_data", "");
				if (!TextUtils.isEmpty(json)) {
					voteList.clear();
					voteList.addAll(JSON.parseArray(json, VoteTo.class));
				}
			}
		});
	}
}
