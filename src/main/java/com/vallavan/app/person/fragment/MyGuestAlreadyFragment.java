/*
 * Shows a paged, pull-to-refresh list of guest records from VisitorApi, using getMyGuestRecord
 * when the "type" argument is "myGuest" and getMyGuestRecordAlready for any other value.
 * onCreateView builds the list, loads page 0 and then installs the refresh listener. Pulling down
 * reloads page 0 and pulling up requests the next page. Both loaders append into the shared
 * smtList and keep pageIndex in step through rollBackPage. Tapping a row opens MyGuestCardActivity
 * with that record.
 */
package com.vallavan.app.person.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.visitor.MyGuestRecordTo;
import com.ixletro.common.api.ApiClient;
import com.ixletro.common.api.HttpCallback;
import com.ixletro.common.api.VisitorApi;
import com.ixletro.library.utils.DateUtil;
import com.vallavan.app.MainApp;
import com.vallavan.app.R;
import com.vallavan.app.base.BaseFragment;
import com.vallavan.app.person.MyGuestCardActivity;
import com.vallavan.app.person.adapter.MyGuestAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class MyGuestAlreadyFragment extends BaseFragment {
	/**
	 * Zero-based index of the last page requested. Pull-up increments it, pull-down resets it to
	 * 0, and rollBackPage decrements it.
	 */
	private int pageIndex = 0;
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mList;
	/**
	 * Rows shown by the adapter. This list is updated in place by both loaders, followed by
	 * notifyDataSetChanged.
	 */
	private List<MyGuestRecordTo> smtList = new ArrayList<MyGuestRecordTo>();
	private MyGuestAdapter mAdapter = null;

	private String type;

	public MyGuestAlreadyFragment() {
	}

	/**
	 * Puts the type into the fragment arguments, where onCreateView reads it back.
	 */
	public MyGuestAlreadyFragment(String type) {
		Bundle arguments = new Bundle();
		arguments.putString("type", type);
		setArguments(arguments);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.my_guest_record_fragment, container, false);
		findById(view);
		mList = mPullToRefreshListView.getRefreshableView();
		// BOTH enables both gestures, so onPullDownToRefresh and onPullUpToRefresh can each be
		// triggered.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mList.setItemsCanFocus(true);
		registerForContextMenu(mList);
		mAdapter = new MyGuestAdapter(getThisContext());
		mAdapter.setList(smtList);
		mList.setAdapter(mAdapter);
		type = getArguments().getString("type");
		if (type.equals("myGuest")) {
			setList(0);
		} else {
			setListAlready(0);
		}
		// The refresh listener is attached only after the first page-0 request has been started.
		initData();
		return view;
	}

	private void initData() {
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getThisContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Resetting to 0 makes the next successful non-empty response clear the old rows
				// before appending.
				pageIndex = 0;
				if (type.equals("myGuest")) {
					setList(0);
				} else {
					setListAlready(0);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getThisContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// The page number advances before the request and is rolled back only if that page
				// fails or is refused, not if it comes back empty.
				pageIndex++;
				if (type.equals("myGuest")) {
					setList(pageIndex);
				} else {
					setListAlready(pageIndex);
				}
			}
		});
	}

	/**
	 * Only steps back when the failed index is still the current page and above 0. For example, if
	 * page 3 fails while pageIndex is 3, it becomes 2. A late failure for page 2 after page 3 was
	 * requested leaves it at 3. Page 0 never goes negative.
	 */
	private void rollBackPage(int index) {
		if (index > 0 && index == pageIndex) {
			pageIndex--;
		}
	}

	private void findById(View view) {
		mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_PullToRefreshListView);
	}

	private void setList(final int index) {
		// When the helper sid is empty, no request is made.
		if (!TextUtils.isEmpty(mHelper.getSid())) {
			ApiClient.create(VisitorApi.class).getMyGuestRecord(mHelper.getSid(), mUserHelper.getSid(), index, new HttpCallback<MessageTo<List<MyGuestRecordTo>>>(MainApp.mContext) {
				@Override
				public void success(MessageTo<List<MyGuestRecordTo>> data, Response arg1) {
					if (data == null)
						return;
					// A success code of 0 means the page was accepted. An empty or null page
					// changes nothing, so an empty reload of page 0 keeps the rows already shown.
					if (data.getSuccess() == 0) {
						if (data.getData() != null && data.getData().size() > 0) {
							if (index == 0) {
								smtList.clear();
							}
							smtList.addAll(data.getData());
							mAdapter.notifyDataSetChanged();
						}

						// position is offset by the pull-to-refresh header
						mList.setOnItemClickListener((parent, itemView, position, id) -> {
							MyGuestRecordTo MyGuestRecordTo = smtList.get(position - 1);
							Intent intent = new Intent(getThisContext(), MyGuestCardActivity.class);

							intent.putExtra("visitorCardTo", MyGuestRecordTo);
							// The flag is the result of DateUtil.isBeforeDate with today's short
							// date string first and the record's end date second. It is passed
							// under "outOfDate".
							if (DateUtil.isBeforeDate(DateUtil.getDateStringShort(), MyGuestRecordTo.getEndDate())) {
								intent.putExtra("outOfDate", true);
							} else {
								intent.putExtra("outOfDate", false);
							}
							startActivity(intent);
							goToAnimation(5);
						});
					} else {
						rollBackPage(index);
						Toast.makeText(MainApp.mContext, data.getMessage(), Toast.LENGTH_LONG).show();
					}
					// Ends the refresh animation on both the accepted and the refused paths.
					mPullToRefreshListView.onRefreshComplete();
				}

				@Override
				public void failure(RetrofitError error) {
					rollBackPage(index);
					mPullToRefreshListView.onRefreshComplete();
					// Restores the page and stops the spinner before the base callback handles the
					// error.
					super.failure(error);
				}
			});
		}
	}

	/**
	 * Works like setList but calls getMyGuestRecordAlready, with the same paging, clearing and
	 * rollback rules.
	 */
	private void setListAlready(final int index) {
		if (!TextUtils.isEmpty(mHelper.getSid())) {
			ApiClient.create(VisitorApi.class).getMyGuestRecordAlready(mHelper.getSid(), mUserHelper.getSid(), index, new HttpCallback<MessageTo<List<MyGuestRecordTo>>>(MainApp.mContext) {
				@Override
				public void success(MessageTo<List<MyGuestRecordTo>> data, Response arg1) {
					if (data == null)
						return;
					if (data.getSuccess() == 0) {
						if (data.getData() != null && data.getData().size() > 0) {
							if (index == 0) {
								smtList.clear();
							}
							smtList.addAll(data.getData());
							mAdapter.notifyDataSetChanged();
						}

						// Each accepted response replaces this listener. It reads smtList at click
						// time, so rows added later are reachable. The position is reduced by one
						// for the header row, just as in setList.
						mList.setOnItemClickListener((parent, itemView, position, id) -> {
							Intent intent = new Intent(getThisContext(), MyGuestCardActivity.class);
							MyGuestRecordTo MyGuestRecordTo = smtList.get(position - 1);
							intent.putExtra("visitorCardTo", MyGuestRecordTo);
							if (DateUtil.isBeforeDate(DateUtil.getDateStringShort(), MyGuestRecordTo.getEndDate())) {
								intent.putExtra("outOfDate", true);
							} else {
								intent.putExtra("outOfDate", false);
							}
							startActivity(intent);
							goToAnimation(5);
						});
					} else {
						rollBackPage(index);
						Toast.makeText(MainApp.mContext, data.getMessage(), Toast.LENGTH_LONG).show();
					}
					mPullToRefreshListView.onRefreshComplete();
				}

				@Override
				public void failure(RetrofitError error) {
					rollBackPage(index);
					mPullToRefreshListView.onRefreshComplete();
					super.failure(error);
				}
			});
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected Context getThisContext() {
		// Returns the hosting activity, which is null while the fragment is detached.
		return this.getActivity();
	}

}
