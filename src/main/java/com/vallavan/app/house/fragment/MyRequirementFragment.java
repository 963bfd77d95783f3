/*
 * Loads the signed-in user's housing requirements page by page into a pull-to-refresh list, and
 * opens a requirement's detail page on click. setList serves the first load, refresh and load-more
 * alike, taking the page index from the caller. A successful page 0 clears the rows first; other
 * pages append. An error reply or network failure passes the page to pageNotLoaded and the
 * progress bar is hidden either way.
 */
package com.vallavan.app.house.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.ixletro.common.api.ApiClient;
import com.ixletro.common.api.HouseApi;
import com.ixletro.common.api.HttpCallback;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.house.HouseListParam;
import com.mivilia.ihome.module.house.HouseRequirementTo;
import com.vallavan.app.base.BaseListFragment2;
import com.vallavan.app.house.MyRequirementDetailActivity;
import com.vallavan.app.house.adapter.MyRequirementAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 我的需求：我发布的买房、租房需求。点击进入需求详情（可删除）。
 */
public class MyRequirementFragment extends BaseListFragment2<HouseRequirementTo> {

	/**
	 * The adapter holds this same list, so it is filled in place and the adapter notified.
	 */
	private List<HouseRequirementTo> requirementToList = new ArrayList<HouseRequirementTo>();
	private MyRequirementAdapter mAdapter = null;

	@Override
	public void getIntentData() {
		super.getIntentData();
		mAdapter = new MyRequirementAdapter(getThisContext());
		mAdapter.setList(requirementToList);
		mListView.setAdapter(mAdapter);
		// Starts at page 0 only once the adapter is attached to the list view.
		setList(0);
	}

	@Override
	public void setList(final int page) {
		HouseListParam param = new HouseListParam();
		// Only the owner's sid and page index are set; no publish type is sent for requirements.
		param.setOwnerSid(mUserHelper.getSid());
		param.setPageIndex(page);
		mDotsProgressBar.setVisibility(View.VISIBLE);
		ApiClient.create(HouseApi.class).findUserRequirement(param, new HttpCallback<MessageTo<List<HouseRequirementTo>>>(getThisContext()) {
			@Override
			public void success(MessageTo<List<HouseRequirementTo>> messageTo, Response response) {
				mPullToRefreshListView.onRefreshComplete();
				mDotsProgressBar.setVisibility(View.GONE);
				// A null reply changes nothing and does not mark the page as not loaded.
				if (messageTo == null) {
					return;
				}
				if (messageTo.getSuccess() == 0) {
					// On page 0 the reply replaces all rows; later pages extend them.
					if (page == 0) {
						requirementToList.clear();
					}
					requirementToList.addAll(messageTo.getData());
					mAdapter.notifyDataSetChanged();
					// Set anew after every successful page; the handler looks the row up when
					// clicked, not when set.
					mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// Position 1 maps to requirementToList[0], as the clicked position is
							// one higher than the list index.
							HouseRequirementTo requirementTo = requirementToList.get(position - 1);
							Intent intent = new Intent(getThisContext(), MyRequirementDetailActivity.class);
							// The whole requirement object goes in the extra, so the detail page
							// needs no fetch of its own to show it.
							intent.putExtra("requirementTo", requirementTo);
							startActivity(intent);
							goToAnimation(1);
						}
					});
				} else {
					pageNotLoaded(page);
					Toast.makeText(getThisContext(), messageTo.getMessage(), Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void failure(RetrofitError error) {
				// The page is marked not loaded before refresh and progress state are cleared and
				// the base callback runs.
				pageNotLoaded(page);
				mPullToRefreshListView.onRefreshComplete();
				mDotsProgressBar.setVisibility(View.GONE);
				super.failure(error);
			}
		});
	}

	/**
	 * Both refresh and load-more simply reload the page they are given.
	 */
	@Override
	public void refreshList(int page) {
		setList(page);
	}

	@Override
	public void moreList(int page) {
		setList(page);
	}
}
