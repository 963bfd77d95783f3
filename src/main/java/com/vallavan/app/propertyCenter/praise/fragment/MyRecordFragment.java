/*
 * Shows the signed-in user's own feedback records in a paged pull-to-refresh list, and opens a
 * record's detail screen when one is tapped. The feedback type is read from shared preferences
 * once. getIntentData binds the adapter to feedbackToList before it starts the first load. Every
 * load, whether first, refresh or load-more, goes through setList, whose callback replaces the
 * list for page 0 and appends to it for any later page.
 */
package com.vallavan.app.propertyCenter.praise.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.feedback.FeedbackListParam;
import com.mivilia.ihome.module.feedback.FeedbackTo;
import com.ixletro.common.api.ApiClient;
import com.ixletro.common.api.FeedBackApi;
import com.ixletro.common.api.HttpCallback;
import com.ixletro.library.utils.ConfigUtil;
import com.vallavan.app.base.BaseListFragment2;
import com.vallavan.app.propertyCenter.praise.PraiseDetailActivity;
import com.vallavan.app.propertyCenter.praise.adapter.MyRecordAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class MyRecordFragment extends BaseListFragment2<FeedbackTo> {

	/**
	 * The adapter holds this same list, so changing it and then calling notifyDataSetChanged is
	 * what refreshes the rows.
	 */
	private List<FeedbackTo> feedbackToList = new ArrayList<FeedbackTo>();
	// 我要表扬列表适配器
	private MyRecordAdapter mAdapter = null;
	//表扬、投诉标识
	private int mType = -1;

	@Override
	public void getIntentData() {
		super.getIntentData();
		// This type filter is sent with every request; it is -1 only until this line runs.
		mType = Integer.parseInt(ConfigUtil.getString(sp, "praise_advice", ""));
		mPullToRefreshListView.setRefreshing(true);
		mAdapter = new MyRecordAdapter(getThisContext());
		mAdapter.setList(feedbackToList);
		mListView.setAdapter(mAdapter);
		// The first load asks for page 0, which also clears whatever the list held.
		setList(0);
	}

	@Override
	public void setList(final int page) {
		FeedBackApi api = ApiClient.create(FeedBackApi.class);
		FeedbackListParam param = new FeedbackListParam();
		param.setFeedbackType(mType);
		param.setApartmentSid(mHelper.getSid());
		param.setPage(page);
		param.setUserSid(mUserHelper.getSid());
		mDotsProgressBar.setVisibility(View.VISIBLE);
		api.findListByUser(param, new HttpCallback<MessageTo<List<FeedbackTo>>>(
				getThisContext()) {
			@Override
			public void success(MessageTo<List<FeedbackTo>> messageTo,
					Response response) {
				mPullToRefreshListView.onRefreshComplete();
				mDotsProgressBar.setVisibility(View.GONE);
				if (messageTo == null) {
					return;
				}
				// A success code of 0 means the data can be used; any other code reports the page
				// as not loaded through pageNotLoaded and shows the server's message.
				if (messageTo.getSuccess() == 0) {
					if (page == 0) {
						feedbackToList.clear();
					}
					feedbackToList.addAll(messageTo.getData());
					mAdapter.notifyDataSetChanged();

					// The click listener is set again after every successful load and always reads
					// the current contents of feedbackToList.
					mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// The position counts one row ahead of the data, so position 1 maps to
							// index 0.
							FeedbackTo feedbackTo = feedbackToList
									.get(position - 1);
							Intent intent = new Intent(getThisContext(),
									PraiseDetailActivity.class);
							intent.putExtra("feedbackSid",
									feedbackTo.getFeedbackSid());
							intent.putExtra("type",
									feedbackTo.getFeedbackType());
							startActivity(intent);
							goToAnimation(1);
						}

					});
				} else {
					pageNotLoaded(page);
					Toast.makeText(getThisContext(), messageTo.getMessage(),
							Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void failure(RetrofitError error) {
				// A failed call also reports the page through pageNotLoaded, then stops both
				// loading indicators before the base callback handles the error.
				pageNotLoaded(page);
				mPullToRefreshListView.onRefreshComplete();
				mDotsProgressBar.setVisibility(View.GONE);
				super.failure(error);
			}
		});
	}

	@Override
	public void refreshList(int _page) {
		setList(_page);
	}

	@Override
	public void moreList(int _page) {
		setList(_page);
	}

}
