/*
 * Shows one vote and lets the resident choose an option. onCreate keeps the "voteSid" extra,
 * getVote loads the vote, and setData rebuilds the radio group with one button per option,
 * labelled with its name and count. Pressing the vote button maps the checked button back to its
 * option by position. It then sends addVote with the vote, option, user and apartment sids, and on
 * success redraws from the vote the server returns, so the counts update in place. optionList and
 * the radio group's children are kept in the same order, which is what makes that lookup by
 * position work.
 */
package com.vallavan.app.community;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.Util.ActivityBarColorUtil;
import com.ixletro.common.api.ApiClient;
import com.ixletro.common.api.HttpCallback;
import com.ixletro.common.api.NoticeApi;
import com.ixletro.library.utils.DateUtil;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.notice.VoteOptionTo;
import com.mivilia.ihome.module.notice.VoteParam;
import com.mivilia.ihome.module.notice.VoteTo;
import com.vallavan.app.R;
import com.vallavan.app.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Response;

/**
 * 投票详情：the vote of extra "voteSid" with its options and counts. The resident picks one option
 * and votes; the backend counts one vote per resident and refuses a second with its message.
 */
public class VoteDetailActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTitle, mDate, mContent;
	private RadioGroup mOptions;
	private String voteSid;
	/**
	 * Holds the options in the order their buttons were added, so item i here belongs to child i
	 * of mOptions.
	 */
	private List<VoteOptionTo> optionList = new ArrayList<VoteOptionTo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vote_detail);
		// Read before getVote, which sends it as the request key and which vote() sends again.
		voteSid = getIntent().getStringExtra("voteSid");
		findById();
		ActivityBarColorUtil.initWindowState(this, R.color.white);
		getVote();
	}

	@Override
	protected Context getThisContext() {
		return VoteDetailActivity.this;
	}

	private void findById() {
		mBack = (ImageView) findViewById(R.id.iv_back);
		mBack.setOnClickListener(this);
		mTitle = (TextView) findViewById(R.id.vote_title);
		mDate = (TextView) findViewById(R.id.vote_date);
		mContent = (TextView) findViewById(R.id.vote_content);
		mOptions = (RadioGroup) findViewById(R.id.rg_options);
		((Button) findViewById(R.id.btn_vote)).setOnClickListener(this);
	}

	private void getVote() {
		ApiClient.create(NoticeApi.class).findVoteBySid(voteSid, new HttpCallback<MessageTo<VoteTo>>(getThisContext()) {
			@Override
			public void success(MessageTo<VoteTo> messageTo, Response response) {
				if (messageTo.getSuccess() == 0 && messageTo.getData() != null) {
					setData(messageTo.getData());
				} else {
					Toast.makeText(getThisContext(), messageTo.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void setData(VoteTo vote) {
		mTitle.setText(vote.getVoteTitle());
		mDate.setText(DateUtil.getDateString(vote.getCreatedOn(), "yyyy-MM-dd HH:mm"));
		mContent.setText(vote.getVoteContent());
		// The checked position is saved before the buttons are removed so the choice survives a
		// redraw. If the third option was checked, checked is 2 and the new third button is
		// checked again. With nothing checked the id is -1, findViewById returns null and
		// indexOfChild gives -1, so no button matches.
		int checked = mOptions.indexOfChild(mOptions.findViewById(mOptions.getCheckedRadioButtonId()));
		mOptions.removeAllViews();
		optionList.clear();
		if (vote.getOptions() != null) {
			// A vote without options gives an empty group, and pressing vote then only shows the
			// pick-an-option toast.
			optionList.addAll(vote.getOptions());
		}
		for (int i = 0; i < optionList.size(); i++) {
			RadioButton button = new RadioButton(getThisContext());
			// RadioGroup tracks the checked button by id, so each button needs a fresh one;
			// generateViewId gives ids that do not clash with layout ids.
			button.setId(View.generateViewId());
			button.setText(optionList.get(i).getOptionName() + "（" + optionList.get(i).getVoteCount() + "票）");
			mOptions.addView(button);
			if (i == checked) {
				mOptions.check(button.getId());
			}
		}
	}

	private void vote() {
		// -1 when no button is checked, for the same reason as in setData.
		int index = mOptions.indexOfChild(mOptions.findViewById(mOptions.getCheckedRadioButtonId()));
		if (index < 0) {
			Toast.makeText(getThisContext(), "请选择一个选项", Toast.LENGTH_SHORT).show();
			return;
		}
		VoteParam param = new VoteParam();
		param.setVoteSid(voteSid);
		// index is a child position, and it is valid in optionList because setData adds the
		// options and buttons in step.
		param.setOptionSid(optionList.get(index).getOptionSid());
		param.setUserSid(mUserHelper.getSid());
		param.setApartmentSid(mHelper.getSid());
		ApiClient.create(NoticeApi.class).addVote(param, new HttpCallback<MessageTo<VoteTo>>(getThisContext()) {
			@Override
			public void success(MessageTo<VoteTo> messageTo, Response response) {
				if (messageTo.getSuccess() == 0) {
					Toast.makeText(getThisContext(), "投票成功", Toast.LENGTH_SHORT).show();
					// The vote the server returns replaces the screen's options and counts, and
					// the resident's choice stays checked.
					setData(messageTo.getData());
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
				onBackPressed();
				break;
			case R.id.btn_vote:
				vote();
				break;
		}
	}
}
