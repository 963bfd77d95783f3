/*
 * Shows the signed-in user's messages in a pull-to-refresh list that loads from the server page by
 * page. setList(startIndex) fetches one page under a loading dialog: page 0 replaces the list,
 * later pages are appended, and pageIndex records the last page that loaded. Pulling down reloads
 * page 0, and pulling up asks for pageIndex + 1. After each successful load, long-pressing a row
 * offers to delete its message, which reloads page 0 on success, and tapping a row opens the
 * screen that matches the message's source tag.
 */
package com.vallavan.app.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.Util.ActivityBarColorUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.owner.UserMessageTo;
import com.ixletro.common.api.ApiClient;
import com.ixletro.common.api.HttpCallback;
import com.ixletro.common.api.UserApi;
import com.vallavan.app.R;
import com.vallavan.app.WebViewActivity;
import com.vallavan.app.base.BaseActivity;
import com.vallavan.app.message.adapter.HomeMessageAdapter;
import com.vallavan.app.propertyCenter.express.AppointmentExpressActivity;
import com.vallavan.app.propertyCenter.payment.PaymentDetailActivity;
import com.vallavan.app.propertyCenter.property.CallDetailsActivity;
import com.vallavan.app.util.CustomDialog;
import com.vallavan.app.util.CustomDialogFragment;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 消息提醒
 */
public class HomeNewMessageActivity extends BaseActivity implements View.OnClickListener
{
	private PullToRefreshListView mPullToRefreshListView;
	/**
	 * Rows shown by mAdapter; setList fills it and onDestroy empties it.
	 */
	private List<UserMessageTo> userMegList = new ArrayList<UserMessageTo>();
	private ListView mList;
	private HomeMessageAdapter mAdapter;
	/**
	 * Last page that loaded successfully; a pull-down resets it to 0.
	 */
	private int pageIndex = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_new_message);

		findById();

		// BOTH turns on pull-down refresh and pull-up paging; the listener that handles them is
		// attached only in initDatas.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mList = mPullToRefreshListView.getRefreshableView();
		mList.setItemsCanFocus(true);

		registerForContextMenu(mList);

		mAdapter = new HomeMessageAdapter(this);
		mAdapter.setList(userMegList);
		mList.setAdapter(mAdapter);
		init();
		ActivityBarColorUtil.initWindowState(this, R.color.white);
	}

	private void init(){
		// Loading and paging start only when both sids are present; otherwise the list stays empty
		// and no refresh listener is set.
		if(!TextUtils.isEmpty(mUserHelper.getSid())&&!TextUtils.isEmpty(mHelper.getSid())) {
			setList(0);
			initDatas();
		}
	}

	@Override
	protected Context getThisContext() {return HomeNewMessageActivity.this;}

	private void findById()
	{
		mBack = (ImageView) findViewById(R.id.iv_back);
		mBack.setOnClickListener(this);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_PullToRefreshListView);
	}

	private void initDatas()
	{
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				String label = DateUtils.formatDateTime(getThisContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				pageIndex = 0;
				setList(0);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				String label = DateUtils.formatDateTime(getThisContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// The next page is appended to the current list. A page that returns no data
				// leaves the list as it was; pageIndex moves forward only when the page loads.
				setList(pageIndex + 1);
			}

		});
	}
	private void setList(int startIndex)
	{
		if (!TextUtils.isEmpty(mHelper.getSid())) {
			final UserApi adapter = ApiClient.create(UserApi.class);
			final CustomDialogFragment fragment = new CustomDialogFragment();
			// One loading dialog is shown per request and dismissed in both callbacks;
			// dismissAllowingStateLoss lets the dismiss go through even after the activity's state
			// has been saved.
			fragment.show(getSupportFragmentManager(), "");
			adapter.findUserMessageList(mHelper.getSid(), mUserHelper.getSid(), startIndex, new HttpCallback<MessageTo<List<UserMessageTo>>>(getThisContext())
			{
				@Override
				public void success(MessageTo<List<UserMessageTo>> messageTo, Response response)
				{
					fragment.dismissAllowingStateLoss();
					// A value of 0 signals success; any other value leaves the list and pageIndex
					// as they were and shows the server's message.
					if (messageTo.getSuccess() == 0)
					{
						// Page 0 replaces the list, so a pull-down or a reload after a delete does
						// not duplicate rows.
						if (startIndex == 0)
						{
							userMegList.clear();
						}
						if (messageTo.getData() != null && messageTo.getData().size() > 0)
						{
							userMegList.addAll(messageTo.getData());
						}
						// Example: with pageIndex at 2, a pull-up requests page 3; if that request
						// fails, pageIndex stays 2 and the next pull-up asks for page 3 again.
						pageIndex = startIndex;
						mAdapter.notifyDataSetChanged();
						// Stops the pull indicator; the error branch and failure() stop it as
						// well, so every outcome ends the refresh.
						setListComplete();

						//删除事件
						mList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
							@Override
							public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
								// The refreshable list counts its header row as position 0, so
								// position - 1 indexes userMegList.
								UserMessageTo message = userMegList.get(position - 1);
								deleteMessageDialog(message.getMsgSid());
								return true;
							}
						});

						//点击事件
						mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								UserMessageTo message = userMegList.get(position - 1);
								// The tag picks the target screen, and msgSourceSid is passed as
								// that screen's key: 6 sends an express sid, 10 a URL, 7 a bill
								// sid and 1 a service sid. Any other tag does nothing.
								if(!TextUtils.isEmpty(message.getMsgSourceTag())){
									switch (Integer.parseInt(message.getMsgSourceTag())){
										case 6:
											//快递
											Intent intent6 = new Intent(getThisContext(), AppointmentExpressActivity.class);
											intent6.putExtra("expressSid", message.getMsgSourceSid());
											startActivity(intent6);
											break;
										case 10:
											//网页跳转
											Intent intent10 = new Intent(getThisContext(), WebViewActivity.class);
											intent10.putExtra("url", message.getMsgSourceSid());
											startActivity(intent10);
											break;
										case 7:
											//缴费
											Intent intent7 = new Intent(getThisContext(), PaymentDetailActivity.class);
											intent7.putExtra("billSid", message.getMsgSourceSid());
											startActivity(intent7);
											break;
										case 1:
											// 服务详情
											Intent intent1 = new Intent(getThisContext(), CallDetailsActivity.class);
											intent1.putExtra("serviceSid", message.getMsgSourceSid());
											startActivity(intent1);
											break;
									}
								}
							}
						});

					}else{
						setListComplete();
						Toast.makeText(getThisContext(), messageTo.getMessage(), Toast.LENGTH_LONG).show();
					}
				}

				@Override
				public void failure(RetrofitError error)
				{
					// The request failed outright; after the dialog and indicator are cleaned up,
					// the base HttpCallback handles the error.
					fragment.dismissAllowingStateLoss();
					setListComplete();
					super.failure(error);
				}
			});
		}
	}

	/**
	 * 删除消息
	 */
	private void deleteMessageDialog(final String id) {
		// Confirming with btn_add sends the delete. On success both the loading and confirm
		// dialogs close and page 0 is reloaded; on failure the confirm dialog stays open for
		// another try.
		final CustomDialog dialog = new CustomDialog(this,R.layout.dialog_delete_msg,R.style.myDialogTheme);
		Button cancel = (Button) dialog.findViewById(R.id.btn_cancel);
		Button add = (Button) dialog.findViewById(R.id.btn_add);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final UserApi adapter = ApiClient.create(UserApi.class);
				final CustomDialogFragment fragment = new CustomDialogFragment();
				fragment.show(getSupportFragmentManager(), "");
				adapter.msgDel(id, new HttpCallback<Void>(getThisContext())
				{
					@Override
					public void success(Void messageTo, Response response)
					{
						fragment.dismissAllowingStateLoss();
						dialog.dismiss();
						setList(0);
					}

					@Override
					public void failure(RetrofitError error)
					{
						fragment.dismissAllowingStateLoss();
						super.failure(error);
					}
				});
			}
		});
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	private void setListComplete()
	{
		mPullToRefreshListView.onRefreshComplete();
	}

	@Override
	protected void onDestroy()
	{
		if (userMegList != null)
		{
			userMegList.clear();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId()) {
			case R.id.iv_back:
				onBackPressed();
				// Replaces the finishing activity's exit animation with a fade.
				overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
				break;
		}
	}
}
