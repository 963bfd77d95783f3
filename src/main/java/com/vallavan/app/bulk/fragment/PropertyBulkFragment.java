/*
 * Lists the estate's group-buys in pages, with the same flow as the shop list. getIntentData binds
 * the adapter to mPurchaseList and loads page 0. Pull-down and pull-up both go through setList,
 * which asks the backend for one page by the estate sid. A page-0 answer replaces the rows and any
 * later page is appended; a refused or failed page hands its number back to pageNotLoaded. A
 * tapped row opens GroupPurchaseDetailActivity with just the purchase sid as extra "sid".
 */
package com.vallavan.app.bulk.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.ixletro.common.api.ApiClient;
import com.ixletro.common.api.HttpCallback;
import com.ixletro.common.api.PurchaseApi;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.purchase.GroupPurchaseTo;
import com.vallavan.app.base.BaseListFragment2;
import com.vallavan.app.bulk.GroupPurchaseDetailActivity;
import com.vallavan.app.bulk.adapter.GroupPurchaseToAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 物业团购: the estate's group-buys, page by page; a row opens its detail.
 */
public class PropertyBulkFragment extends BaseListFragment2<GroupPurchaseTo> {

	private List<GroupPurchaseTo> mPurchaseList = new ArrayList<GroupPurchaseTo>();
	private GroupPurchaseToAdapter mAdapter = null;

	@Override
	public void getIntentData() {
		super.getIntentData();
		mAdapter = new GroupPurchaseToAdapter(getThisContext());
		// The adapter shares mPurchaseList itself, so the success handler only edits this list and
		// calls notifyDataSetChanged.
		mAdapter.setList(mPurchaseList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position counts the pull-to-refresh header row
				GroupPurchaseTo purchaseTo = mPurchaseList.get(position - 1);
				Intent intent = new Intent(getThisContext(), GroupPurchaseDetailActivity.class);
				// Only the sid is passed, so the detail screen loads the group-buy by its id.
				intent.putExtra("sid", purchaseTo.getPurchaseSid());
				startActivity(intent);
				goToAnimation(1);
			}
		});
		// The first page is requested here, since getIntentData runs only after the list views
		// exist.
		setList(0);
	}

	@Override
	public void setList(final int page) {
		PurchaseApi api = ApiClient.create(PurchaseApi.class);
		mDotsProgressBar.setVisibility(View.VISIBLE);
		api.findGroupPurchaseByApartment(mHelper.getSid(), page, new HttpCallback<MessageTo<List<GroupPurchaseTo>>>(getThisContext()) {
			@Override
			public void success(MessageTo<List<GroupPurchaseTo>> messageTo, Response response) {
				// Both loading indicators stop on every answer, accepted or refused.
				mPullToRefreshListView.onRefreshComplete();
				mDotsProgressBar.setVisibility(View.GONE);
				if (messageTo.getSuccess() == 0) {
					// A refresh answer arrives as page 0 and replaces the old rows; for example,
					// page 2 adds to pages 0 and 1, while page 0 starts the list over.
					if (page == 0) {
						mPurchaseList.clear();
					}
					mPurchaseList.addAll(messageTo.getData());
					mAdapter.notifyDataSetChanged();
				} else {
					// If page 1 is refused while the counter is 1, the counter drops to 0, so the
					// next pull-up asks for page 1 again.
					pageNotLoaded(page);
					Toast.makeText(getThisContext(), messageTo.getMessage(), Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void failure(RetrofitError error) {
				pageNotLoaded(page);
				mPullToRefreshListView.onRefreshComplete();
				mDotsProgressBar.setVisibility(View.GONE);
				// Local cleanup runs first; the base callback then deals with the error itself.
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
