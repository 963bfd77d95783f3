/*
 * Lists the signed-in estate's shops in pages. getIntentData ties the adapter to mStoreList and
 * asks for page 0. The pull gestures from BaseListFragment2 call refreshList or moreList, and both
 * go to setList, which fetches one page by the estate sid. Page 0 replaces the rows and later
 * pages are appended; a refused or failed page rolls the page counter back. Tapping a row opens
 * StoreDetailActivity with the shop as extra "mode".
 */
package com.vallavan.app.bulk.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.ixletro.common.api.ApiClient;
import com.ixletro.common.api.HttpCallback;
import com.ixletro.common.api.StoreApi;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.store.StoreTo;
import com.vallavan.app.base.BaseListFragment2;
import com.vallavan.app.bulk.StoreDetailActivity;
import com.vallavan.app.bulk.adapter.AroundShopsAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 周边商家: the shops around the estate, page by page; a row opens the shop.
 */
public class AroundShopFragment extends BaseListFragment2<StoreTo> {

	private List<StoreTo> mStoreList = new ArrayList<StoreTo>();
	private AroundShopsAdapter mAdapter = null;

	@Override
	public void getIntentData() {
		super.getIntentData();
		mAdapter = new AroundShopsAdapter(getThisContext());
		// The adapter holds this same list object, so changing mStoreList and then calling
		// notifyDataSetChanged is enough to redraw.
		mAdapter.setList(mStoreList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position counts the pull-to-refresh header row
				StoreTo storeTo = mStoreList.get(position - 1);
				Intent intent = new Intent(getThisContext(), StoreDetailActivity.class);
				intent.putExtra("mode", storeTo);
				startActivity(intent);
				goToAnimation(1);
			}
		});
		// The first load runs here, once the views are bound.
		setList(0);
	}

	@Override
	public void setList(final int page) {
		StoreApi api = ApiClient.create(StoreApi.class);
		mDotsProgressBar.setVisibility(View.VISIBLE);
		api.findStoreByApartment(mHelper.getSid(), page, new HttpCallback<MessageTo<List<StoreTo>>>(getThisContext()) {
			@Override
			public void success(MessageTo<List<StoreTo>> messageTo, Response response) {
				// The pull indicator and the progress bar stop before the result is checked, so
				// neither keeps spinning on a refused page.
				mPullToRefreshListView.onRefreshComplete();
				mDotsProgressBar.setVisibility(View.GONE);
				if (messageTo.getSuccess() == 0) {
					// Page 0 clears first, so a pull-down replaces the rows instead of repeating
					// them: after pages 0 and 1 are shown, a refresh leaves only the new page 0.
					if (page == 0) {
						mStoreList.clear();
					}
					mStoreList.addAll(messageTo.getData());
					mAdapter.notifyDataSetChanged();
				} else {
					// Rolls the counter back so the next pull-up asks for this same page again
					// instead of skipping it.
					pageNotLoaded(page);
					Toast.makeText(getThisContext(), messageTo.getMessage(), Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void failure(RetrofitError error) {
				pageNotLoaded(page);
				mPullToRefreshListView.onRefreshComplete();
				mDotsProgressBar.setVisibility(View.GONE);
				// The base HttpCallback reports the error after the local state has been reset.
				super.failure(error);
			}
		});
	}

	@Override
	public void refreshList(int page) {
		setList(page);
	}

	@Override
	public void moreList(int page) {
		setList(page);
	}
}
