/*
 * Shows one notice. onCreate reads the "sid" extra and asks NoticeApi.findNoticeBySid for it. The
 * success callback writes the title, creation time and content into the three text views. A
 * non-zero success code or missing data shows the server's message in a toast and leaves the views
 * untouched. Network failures go only to HttpCallback's own failure method, which this class does
 * not override.
 */
package com.vallavan.app.community;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Util.ActivityBarColorUtil;
import com.ixletro.common.api.ApiClient;
import com.ixletro.common.api.HttpCallback;
import com.ixletro.common.api.NoticeApi;
import com.ixletro.library.utils.DateUtil;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.notice.NoticeTo;
import com.vallavan.app.R;
import com.vallavan.app.base.BaseActivity;

import retrofit.client.Response;

/**
 * 公告详情：the notice of extra "sid", loaded from the backend.
 */
public class NoticeDetailActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTitle, mDate, mContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_detail);
		// The views are looked up before the request, so the callback has them to fill.
		findById();
		ActivityBarColorUtil.initWindowState(this, R.color.white);
		getNotice(getIntent().getStringExtra("sid"));
	}

	@Override
	protected Context getThisContext() {
		return NoticeDetailActivity.this;
	}

	private void findById() {
		mBack = (ImageView) findViewById(R.id.iv_back);
		mBack.setOnClickListener(this);
		mTitle = (TextView) findViewById(R.id.notice_title);
		mDate = (TextView) findViewById(R.id.notice_date);
		mContent = (TextView) findViewById(R.id.notice_content);
	}

	private void getNotice(String sid) {
		ApiClient.create(NoticeApi.class).findNoticeBySid(sid, new HttpCallback<MessageTo<NoticeTo>>(getThisContext()) {
			@Override
			public void success(MessageTo<NoticeTo> messageTo, Response response) {
				if (messageTo.getSuccess() == 0 && messageTo.getData() != null) {
					NoticeTo notice = messageTo.getData();
					mTitle.setText(notice.getNoticeTitle());
					// This is the same pattern NoticeAdapter uses for the list rows, so the time
					// reads the same on both screens.
					mDate.setText(DateUtil.getDateString(notice.getCreatedOn(), "yyyy-MM-dd HH:mm"));
					mContent.setText(notice.getNoticeContent());
				} else {
					Toast.makeText(getThisContext(), messageTo.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				// The back icon behaves like the system back key.
				onBackPressed();
				break;
		}
	}
}
