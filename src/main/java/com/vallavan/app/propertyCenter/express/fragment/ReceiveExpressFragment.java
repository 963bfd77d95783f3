/*
 * Shows a paged, pull-to-refresh list of the current user's express records from ExpressApi,
 * passing 3, the other code ExpressAdapter labels. onCreateView finds the views, attaches an
 * ExpressAdapter over expressToList, loads page 0 and installs the refresh listeners. Pull-down
 * reloads from page 0 and pull-up fetches the next page. pageIndex follows the last requested page
 * and is rolled back when that request fails. A row tap opens AppointmentExpressActivity with that
 * record's expressSid.
 */
package com.vallavan.app.propertyCenter.express.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.express.ExpressTo;
import com.ixletro.common.api.ApiClient;
import com.ixletro.common.api.ExpressApi;
import com.ixletro.common.api.HttpCallback;
import com.vallavan.app.R;
import com.vallavan.app.base.BaseFragment;
import com.vallavan.app.propertyCenter.express.AppointmentExpressActivity;
import com.vallavan.app.propertyCenter.express.adapter.ExpressAdapter;
import com.vallavan.app.util.CustomDialogFragment;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class ReceiveExpressFragment extends BaseFragment {

	/**
	 * Created lazily by getInstance and kept by setRetainInstance(true), so expressToList and
	 * pageIndex outlive activity re-creation. onCreateView still inflates new views and reloads
	 * page 0.
	 */
	private static ReceiveExpressFragment instance = null;
	private ExpressAdapter mAdapter = null;
	private ListView mList;
	private PullToRefreshListView mPullToRefreshListView;
	/**
	 * Page number of the latest request, starting at 0.
	 */
	private int pageIndex = 0;
	private ImageView mTip;
	private List<ExpressTo> expressToList = new ArrayList<ExpressTo>();

	public static ReceiveExpressFragment getInstance() {
		if (instance == null) {
			instance = new ReceiveExpressFragment();
			instance.setRetainInstance(true);
		}
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_express, container, false);

		// findById must run first because initializeData reads mPullToRefreshListView.
		// initializeData must come before setList because the callback uses mAdapter and mList.
		findById(view);
		initializeData();
		setList(0);
		refreshListView();
		return view;
	}

	private void findById(View view) {
		mTip = (ImageView) view.findViewById(R.id.tip);
		mTip.setVisibility(View.GONE);
		mPullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.lv_PullToRefreshListView);
	}

	/**
	 * Loads page index behind a progress dialog. Index 0 replaces the shown records and higher
	 * indexes append to them.
	 */
	private void setList(final int index) {
		ExpressApi api = ApiClient.create(ExpressApi.class);
		final CustomDialogFragment dialogFragment = new CustomDialogFragment();
		dialogFragment.show(getFragmentManager(), "");
		api.findExpressPageByOwnerSid(mUserHelper.getSid(), 3, index,
				new HttpCallback<MessageTo<List<ExpressTo>>>(
						getThisContext()) {

					@Override
					public void success(
							MessageTo<List<ExpressTo>> messageTo,
							Response response) {
						// Dismissing with state loss allowed lets the dialog close even when the
						// response arrives after the fragment's state is saved.
						dialogFragment.dismissAllowingStateLoss();
						// A null body ends the refresh animation and leaves the list and pageIndex
						// as they are.
						if (messageTo == null) {
							mPullToRefreshListView.onRefreshComplete();
							return;
						}
						if (messageTo.getSuccess() == 0) {
							// The first page empties the list and refreshes the adapter at once.
							// The tip image shows only when this page has no records.
							if (index == 0) {
								expressToList.clear();
								mAdapter.notifyDataSetChanged();
								if (messageTo.getData() != null && messageTo.getData().size() > 0) {
									mTip.setVisibility(View.GONE);
								} else {
									mTip.setVisibility(View.VISIBLE);
								}
							}
							if (messageTo.getData() != null && messageTo.getData().size() > 0) {
								expressToList.addAll(messageTo.getData());
								mAdapter.notifyDataSetChanged();
							} 
							// The click listener is installed again on each successful load and
							// reads from the current expressToList.
							mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(
										AdapterView<?> parent,
										View view, int position,
										long id) {
									// The pull-to-refresh ListView adds a header row before the
									// adapter's items, so position 1 is the first record; hence
									// the minus one.
									ExpressTo expressTo = expressToList.get(position - 1);
									Intent intent = new Intent(getThisContext(), AppointmentExpressActivity.class);
									intent.putExtra("expressSid", expressTo.getExpressSid());
									startActivity(intent);			
								}
							});
						} else {
							// Rolls back a failed pull-up: if page 3 fails, pageIndex returns to 2
							// and the next pull-up retries page 3. No rollback happens if
							// pageIndex was reset by a pull-down meanwhile, or when index is 0.
							if (index > 0 && pageIndex == index) {
								pageIndex--;
							}
							Toast.makeText(getThisContext(), messageTo.getMessage(), Toast.LENGTH_LONG).show();
						}
						// Reached on every non-null path so the refresh spinner always ends.
						mPullToRefreshListView.onRefreshComplete();
					}
					
					@Override
					public void failure(RetrofitError error) {
						dialogFragment.dismissAllowingStateLoss();
						if (index > 0 && pageIndex == index) {
							pageIndex--;
						}
						super.failure(error);
						mPullToRefreshListView.onRefreshComplete();
					}
				});
	}

	private void initializeData() {
		mList = mPullToRefreshListView.getRefreshableView();
		// BOTH turns on pull-down and pull-up, which refreshListView maps to reloading page 0 and
		// loading the next page.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		registerForContextMenu(mList);
		// 使列表项可聚焦
		mList.setItemsCanFocus(true);
		mAdapter = new ExpressAdapter(getThisContext());
		// expressToList is handed to the adapter, and setList later clears or extends it before
		// calling notifyDataSetChanged.
		mAdapter.setList(expressToList);
		mList.setAdapter(mAdapter);
	}

	private void refreshListView() {
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								getThisContext(), System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								"上次更新" + label);
						// Reset first so the next pull-up requests page 1.
						pageIndex = 0;
						setList(0);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								getThisContext(), System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								"上次更新" + label);
						// Raised before the request so it names the page in flight; setList lowers
						// it again if that page fails.
						pageIndex++;
						setList(pageIndex);
					}
				});
	}

	@Override
	protected Context getThisContext() {
		return this.getActivity();
	}
}
