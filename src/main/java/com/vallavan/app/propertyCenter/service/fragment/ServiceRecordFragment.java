/*
 * Pages through the resident's service records for one category. getIntentData picks the category
 * sid, wires the adapter over `records`, and loads page 0. refreshList and moreList both go
 * through setList. An answer for page 0 replaces the records and answers for later pages append to
 * them, while a refused or failed page is passed to pageNotLoaded.
 */
package com.vallavan.app.propertyCenter.service.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.ixletro.common.api.ApiClient;
import com.ixletro.common.api.HomeApi;
import com.ixletro.common.api.HttpCallback;
import com.ixletro.library.utils.ConfigUtil;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.home.ServiceMainTo;
import com.vallavan.app.MainApp;
import com.vallavan.app.base.BaseListFragment2;
import com.vallavan.app.propertyCenter.property.CallDetailsActivity;
import com.vallavan.app.propertyCenter.service.adapter.ServiceRecordAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 服务记录: the resident's requests of the host's category, newest first, a page at a time; a row
 * opens the record's detail.
 */
public class ServiceRecordFragment extends BaseListFragment2<ServiceMainTo> {

	/**
	 * The adapter receives this list once, so it is only cleared and added to, never reassigned.
	 */
	private List<ServiceMainTo> records = new ArrayList<ServiceMainTo>();
	private ServiceRecordAdapter mAdapter;
	private String mCategorySid = "";

	@Override
	public void getIntentData() {
		super.getIntentData();
		// The extra wins, and the preference is read only when the extra is missing or empty.
		mCategorySid = getActivity().getIntent().getStringExtra("categorySid");
		if (TextUtils.isEmpty(mCategorySid)) {
			mCategorySid = ConfigUtil.getString(sp, "category_sid", "");
		}
		mAdapter = new ServiceRecordAdapter(getThisContext());
		mAdapter.setList(records);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position 0 is the pull-to-refresh header
				ServiceMainTo record = records.get(position - 1);
				Intent intent = new Intent(getThisContext(), CallDetailsActivity.class);
				intent.putExtra("serviceSid", record.getServiceSid());
				// The category goes along with the record, so the detail screen gets it even when
				// it came from the preference.
				intent.putExtra("categorySid", mCategorySid);
				startActivity(intent);
			}
		});
		// The first load is page 0, which also clears records.
		setList(0);
	}

	@Override
	public void refreshList(int page) {
		setList(page);
	}

	@Override
	public void moreList(int page) {
		setList(page);
	}

	@Override
	public void setList(final int page) {
		mDotsProgressBar.setVisibility(View.VISIBLE);
		HomeApi api = ApiClient.create(HomeApi.class);
		api.findServiceInfoByApartmentAndOwner(mHelper.getSid(), mUserHelper.getSid(), mCategorySid, page,
				new HttpCallback<MessageTo<List<ServiceMainTo>>>(getThisContext()) {
					@Override
					public void success(MessageTo<List<ServiceMainTo>> messageTo, Response response) {
						mDotsProgressBar.setVisibility(View.GONE);
						// The pull-to-refresh spinner is stopped on success and failure alike.
						mPullToRefreshListView.onRefreshComplete();
						// A success value of 0 means the answer was accepted. Page 0 clears the
						// list first, so pulling to refresh 10 shown records and getting 10 back
						// leaves 10 rows, not 20.
						if (messageTo.getSuccess() == 0) {
							if (page == 0) {
								records.clear();
							}
							records.addAll(messageTo.getData());
							mAdapter.notifyDataSetChanged();
						} else {
							// Gets the page that failed, whether the backend refused it or the
							// network failed.
							pageNotLoaded(page);
							toastLongShow(MainApp.mContext, messageTo.getMessage());
						}
					}

					@Override
					public void failure(RetrofitError error) {
						pageNotLoaded(page);
						mDotsProgressBar.setVisibility(View.GONE);
						mPullToRefreshListView.onRefreshComplete();
						super.failure(error);
					}
				});
	}
}
