/*
 * Shows who liked the resident's posts, from the "likeName" extra, above a list of new comments
 * fetched once when the page opens. The request names the estate, the user and page 0, and asks
 * only for comments after the time stored in the "time" preference when one is stored. A
 * successful reply replaces the adapter's list; any other reply shows its message.
 */
package com.vallavan.app.neighborhood;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixletro.common.api.ApiClient;
import com.ixletro.common.api.HttpCallback;
import com.ixletro.common.api.NeighborApi;
import com.ixletro.library.utils.ConfigUtil;
import com.ixletro.library.utils.DateUtil;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.neighbor.NeighborMessageParam;
import com.mivilia.ihome.module.neighbor.NeighborUserCommentTo;
import com.vallavan.app.R;
import com.vallavan.app.base.BaseActivity;
import com.vallavan.app.neighborhood.adapter.NeighborhoodCircleNewsAdapter;

import java.util.List;

import retrofit.client.Response;

/**
 * The new messages on the resident's posts: who liked them (extra "likeName", e.g. "A  , B  赞了我")
 * and the comments since the circle's last refresh (preference "time"), as the badge counted them.
 */
public class NeighborhoodCircleNewsActivity extends BaseActivity {

	private NeighborhoodCircleNewsAdapter mAdapter;

	@Override
	protected String toPageName() {
		return "邻居圈新消息";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_neighborhood_news);
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView likeName = (TextView) findViewById(R.id.like_name);
		String likes = getIntent().getStringExtra("likeName");
		if (TextUtils.isEmpty(likes)) {
			// With no like names the line is hidden rather than left blank.
			likeName.setVisibility(View.GONE);
		} else {
			likeName.setText(likes);
		}
		ListView list = (ListView) findViewById(R.id.lv_news);
		mAdapter = new NeighborhoodCircleNewsAdapter(this);
		list.setAdapter(mAdapter);

		NeighborMessageParam param = new NeighborMessageParam();
		// The estate sid comes from mHelper and the user sid from mUserHelper; only page 0 is
		// asked for.
		param.setApartmentSid(mHelper.getSid());
		param.setUserSid(mUserHelper.getSid());
		param.setPageIndex(0);
		String lastTime = ConfigUtil.getString(sp, "time", "");
		// With no stored time, no last time is sent and the request is not limited by time.
		if (!TextUtils.isEmpty(lastTime)) {
			param.setLastTime(DateUtil.getFormatDateLongTime(lastTime));
		}
		ApiClient.create(NeighborApi.class).findNeighborPostUserNewComment(param, new HttpCallback<MessageTo<List<NeighborUserCommentTo>>>(this) {
			@Override
			public void success(MessageTo<List<NeighborUserCommentTo>> to, Response response) {
				if (to.getSuccess() == 0) {
					// The reply's list replaces the adapter's contents rather than being added to
					// them.
					mAdapter.setList(to.getData());
					mAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(getThisContext(), to.getMessage(), Toast.LENGTH_LONG).show();
				}
			}
		});
	}
}
