/*
 * Settings screen with back, an update check and a feedback entry, showing the app's version name
 * behind a "V". Clicks route through one onClick switch. The update row runs MainTask.UpdateTask
 * in the background with its flag set to true, and the feedback row opens FeedBackActivity.
 */
package com.vallavan.app.person;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.Util.ActivityBarColorUtil;
import com.vallavan.app.BuildConfig;
import com.vallavan.app.FeedBackActivity;
import com.vallavan.app.R;
import com.vallavan.app.base.BaseActivity;
import com.vallavan.app.task.MainTask;
import com.vallavan.app.task.TaskParams;

/**
 * 设置: the version of this build, the update check (which also says when this build is the
 * newest) and feedback.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		mBack = (ImageView) findViewById(R.id.iv_back);
		mBack.setOnClickListener(this);
		findViewById(R.id.rl_update).setOnClickListener(this);
		findViewById(R.id.rl_feedback).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_version)).setText("V" + BuildConfig.VERSION_NAME);
		ActivityBarColorUtil.initWindowState(this, R.color.white);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				onBackPressed();
				// Transition code 5 is used on leaving this screen, while 1 is used when opening
				// the feedback screen.
				goToAnimation(5);
				break;
			case R.id.rl_update:
				// A new task is built on each tap, since an AsyncTask instance can be executed
				// only once.
				new MainTask.UpdateTask(getThisContext(), true).execute(new TaskParams());
				break;
			case R.id.rl_feedback:
				startActivity(new Intent(getThisContext(), FeedBackActivity.class));
				goToAnimation(1);
				break;
			default:
				break;
		}
	}

	@Override
	protected Context getThisContext() {
		return SettingActivity.this;
	}

	@Override
	protected String toPageName() {
		// This screen's page name, handed to the base activity.
		return "设置页";
	}
}
