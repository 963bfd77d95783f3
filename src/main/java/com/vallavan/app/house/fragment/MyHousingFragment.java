/*
 * Loads the signed-in owner's houses page by page into a pull-to-refresh list, and opens a house's
 * detail page on click. setList is the one loader: the first load, refresh and load-more all call
 * it with a page index. A successful page 0 replaces the list, later pages append to it; an error
 * reply or network failure hands the page to pageNotLoaded. The progress bar shows while a request
 * runs and hides on every reply.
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
import com.mivilia.ihome.module.house.HouseTo;
import com.vallavan.app.base.BaseListFragment2;
import com.vallavan.app.house.HouseRentSaleDetailActivity;
import com.vallavan.app.house.adapter.MyHousingAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 我的房源：我发布的出售、出租、托管房源（各状态）。点击进入详情，带 "type" 进入业主操作。
 */
public class MyHousingFragment extends BaseListFragment2<HouseTo> {

	/**
	 * Shared with the adapter, so changing it and calling notifyDataSetChanged is how the list
	 * redraws.
	 */
	private List<HouseTo> houseToList = new ArrayList<HouseTo>();
	private MyHousingAdapter mAdapter = null;

	@Override
	public void getIntentData() {
		super.getIntentData();
		mAdapter = new MyHousingAdapter(getThisContext());
		mAdapter.setList(houseToList);
		mListView.setAdapter(mAdapter);
		// The adapter must be set before this first request, since the reply only fills
		// houseToList.
		setList(0);
	}

	@Override
	public void setList(final int page) {
		// Publish type -1 and the owner's sid select the houses; pageIndex picks the page.
		HouseListParam param = new HouseListParam();
		param.setPublishType(-1);
		param.setOwnerSid(mUserHelper.getSid());
		param.setPageIndex(page);
		mDotsProgressBar.setVisibility(View.VISIBLE);
		ApiClient.create(HouseApi.class).findAllHouseInfo(param, new HttpCallback<MessageTo<List<HouseTo>>>(getThisContext()) {
			@Override
			public void success(MessageTo<List<HouseTo>> messageTo, Response response) {
				mPullToRefreshListView.onRefreshComplete();
				mDotsProgressBar.setVisibility(View.GONE);
				// A null body leaves the list as it was, and pageNotLoaded is not called.
				if (messageTo == null) {
					return;
				}
				if (messageTo.getSuccess() == 0) {
					// Page 0 is a refresh, so old rows go; any other page is added after them.
					if (page == 0) {
						houseToList.clear();
					}
					houseToList.addAll(messageTo.getData());
					mAdapter.notifyDataSetChanged();
					// The listener is set again on each successful load; it reads houseToList at
					// click time, so it always sees the current rows.
					mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// The click position runs one ahead of the list index, so 1 is
							// subtracted: position 1 is houseToList[0].
							HouseTo houseTo = houseToList.get(position - 1);
							Intent intent = new Intent(getThisContext(), HouseRentSaleDetailActivity.class);
							intent.putExtra("sid", houseTo.getPropertySid());
							// The publish type is sent as a String, not an int.
							intent.putExtra("type", String.valueOf(houseTo.getPublishType()));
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
				// pageNotLoaded runs first, then the refresh and progress state are cleared, then
				// the base callback handles the error.
				pageNotLoaded(page);
				mPullToRefreshListView.onRefreshComplete();
				mDotsProgressBar.setVisibility(View.GONE);
				super.failure(error);
			}
		});
	}

	/**
	 * Refresh and load-more differ only in the page the base class passes in.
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
