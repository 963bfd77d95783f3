/*
 * Lists the estate's bulletin items page by page and opens the right detail screen for a tapped
 * row. Each request goes to NoticeApi.findNoticeList with the sid from mHelper and a page number.
 * A pull down reloads page 0 and replaces the list. A pull up asks for the next page and appends
 * it. pageIndex is shared between the refresh listener and the response callbacks, which roll it
 * back when a later page fails. Both callbacks work on noticeList, the same list the adapter
 * draws.
 */
package com.vallavan.app.community;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.Util.ActivityBarColorUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixletro.common.api.ApiClient;
import com.ixletro.common.api.HttpCallback;
import com.ixletro.common.api.NoticeApi;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.notice.NoticeTo;
import com.vallavan.app.R;
import com.vallavan.app.base.BaseActivity;
import com.vallavan.app.community.adapter.NoticeAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 社区公告：the estate's notices and votes, newest first. A notice opens its detail, a vote its
 * vote screen.
 */
public class CommunityBulletinActivity extends BaseActivity implements View.OnClickListener {

	private PullToRefreshListView mPullToRefreshListView;
	private List<NoticeTo> noticeList = new ArrayList<NoticeTo>();
	private NoticeAdapter mAdapter;
	/**
	 * The page last asked for by a pull-up; a pull-down resets it to 0.
	 */
	private int pageIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community_bulletin);
		findById();
		ActivityBarColorUtil.initWindowState(this, R.color.white);
		// The first page loads as soon as the screen opens.
		setList(0);
	}

	@Override
	protected Context getThisContext() {
		return CommunityBulletinActivity.this;
	}

	private void findById() {
		mBack = (ImageView) findViewById(R.id.iv_back);
		mBack.setOnClickListener(this);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_PullToRefreshListView);
		// BOTH turns on the pull-down reload and the pull-up load-more.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		ListView mList = mPullToRefreshListView.getRefreshableView();
		mAdapter = new NoticeAdapter(this);
		// The adapter keeps this same list, so changing noticeList and calling
		// notifyDataSetChanged is enough to redraw.
		mAdapter.setList(noticeList);
		mList.setAdapter(mAdapter);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageIndex = 0;
				setList(0);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The counter is raised before the request so the callback can tell whether its
				// page is still the current one.
				pageIndex++;
				setList(pageIndex);
			}
		});
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list's header row comes first, so position 1 is the first notice.
				NoticeTo notice = noticeList.get(position - 1);
				Intent intent;
				// Type 1 is a vote, the same rule NoticeAdapter uses for its "投票" label; the two
				// screens read their sid from different extra keys.
				if (notice.getNoticeType() == 1) {
					intent = new Intent(getThisContext(), VoteDetailActivity.class);
					intent.putExtra("voteSid", notice.getSid());
				} else {
					intent = new Intent(getThisContext(), NoticeDetailActivity.class);
					intent.putExtra("sid", notice.getSid());
				}
				startActivity(intent);
				goToAnimation(1);
			}
		});
	}

	private void setList(final int startIndex) {
		// With no sid no request is sent and the list keeps what it shows.
		if (TextUtils.isEmpty(mHelper.getSid())) {
			return;
		}
		ApiClient.create(NoticeApi.class).findNoticeList(mHelper.getSid(), startIndex,
				new HttpCallback<MessageTo<List<NoticeTo>>>(getThisContext()) {
					@Override
					public void success(MessageTo<List<NoticeTo>> messageTo, Response response) {
						// The refresh spinner is stopped whatever the answer.
						mPullToRefreshListView.onRefreshComplete();
						if (messageTo.getSuccess() == 0) {
							// Page 0 replaces the list and any other page appends. With pages 0
							// and 1 shown, a pull-down clears both and shows only the new page 0.
							if (startIndex == 0) {
								noticeList.clear();
							}
							// Missing data adds nothing, but the adapter is still notified.
							if (messageTo.getData() != null) {
								noticeList.addAll(messageTo.getData());
							}
							mAdapter.notifyDataSetChanged();
						} else {
							// A refused later page is undone so the next pull-up asks for it
							// again. For example, pageIndex 2 fails and goes back to 1. The
							// equality check ignores a late answer for a page that is no longer
							// current, such as one arriving after a pull-down reset pageIndex to
							// 0.
							if (startIndex > 0 && startIndex == pageIndex) {
								pageIndex--;
							}
							Toast.makeText(getThisContext(), messageTo.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void failure(RetrofitError error) {
						super.failure(error);
						// Same rollback as for a refused page, here after a network failure.
						if (startIndex > 0 && startIndex == pageIndex) {
							pageIndex--;
						}
						mPullToRefreshListView.onRefreshComplete();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				onBackPressed();
				break;
		}
	}
}
