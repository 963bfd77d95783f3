/*
 * Collects feedback text and an optional contact from a form and posts them through the feedback
 * API, closing the screen when the server accepts them. Taps on the submit button go through
 * checking(), which stops an empty submission with a toast. Submit() then builds the request,
 * shows a progress dialog and sends it. Both callback paths dismiss that dialog.
 */
package com.vallavan.app;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.Util.ActivityBarColorUtil;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.feedback.FeedbackParam;
import com.mivilia.ihome.module.feedback.FeedbackTo;
import com.ixletro.common.api.ApiClient;
import com.ixletro.common.api.FeedBackApi;
import com.ixletro.common.api.HttpCallback;
import com.vallavan.app.base.BaseActivity;
import com.vallavan.app.util.CustomDialogFragment;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Both fields are bound in findById during onCreate, and onClick and Submit read them, so they
	 * must be set before any click is handled.
	 */
	private EditText content , mContact ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		findById();
		ActivityBarColorUtil.initWindowState(this, R.color.white);
	}

	private void findById() {
		findViewById(R.id.iv_back).setOnClickListener(this);
		((Button) findViewById(R.id.submit)).setOnClickListener(this);
		content = (EditText) findViewById(R.id.content);
		mContact = (EditText) findViewById(R.id.feedbackContact);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			onBackPressed();
			break;
		// checking() returns true when the input is invalid, so a true result returns early and
		// skips the submit.
		case R.id.submit:
			if (checking())
				return;
			Submit();
			break;

		default:
			break;
		}
	}

	private boolean checking() {
		if (TextUtils.isEmpty(content.getText())) {
			Toast.makeText(this, "反馈内容不能为空！", Toast.LENGTH_LONG).show();
			return true;
		}
		return false;
	}

	private void Submit() {
		FeedbackParam requestParma = new FeedbackParam();
		requestParma.setFeedbackContact(mContact.getText().toString());//反馈联系人
		requestParma.setFeedbackContent(content.getText().toString());//反馈内容
		// The user sid is only attached when it is non-empty; otherwise that request field is left
		// unset.
		if (!TextUtils.isEmpty(mUserHelper.getSid())){
			requestParma.setFeedbackUserSid(mUserHelper.getSid());//反馈用户sid
		}
		requestParma.setApartmentSid(mHelper.getSid());//社区sid
		requestParma.setFeedbackType(0);

		FeedBackApi feedApi = ApiClient.create(FeedBackApi.class);
		// The dialog is shown before the request starts, and each callback dismisses it with the
		// state-loss-tolerant call, since the reply may arrive after the activity has saved its
		// state.
		final  CustomDialogFragment dialogFragment = new CustomDialogFragment();
		dialogFragment.show(getSupportFragmentManager(),"");
		feedApi.addFeedbackInfo(requestParma, new HttpCallback<MessageTo<FeedbackTo>>(this) {
			@Override
			public void success(MessageTo<FeedbackTo> feedbackToMessageTo, Response response) {
				dialogFragment.dismissAllowingStateLoss();
				// A success code of 0 shows a toast and finishes the activity; any other code
				// shows the server's message and keeps the form open.
				if (feedbackToMessageTo.getSuccess() == 0){
					Toast.makeText(getThisContext(),"提交成功",Toast.LENGTH_LONG).show();
					FeedBackActivity.this.finish();
				}else{
					Toast.makeText(getThisContext(),feedbackToMessageTo.getMessage(),Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void failure(RetrofitError error) {
				dialogFragment.dismissAllowingStateLoss();
				// Error reporting is handed to HttpCallback, which was built with this activity.
				super.failure(error);
			}
		});

	}

	@Override
	protected Context getThisContext() {
		return this;
	}
	@Override
	protected String toPageName() {
		// The superclass result is discarded and a fixed page name is returned.
		super.toPageName();
		return "用户反馈";
	}
}
