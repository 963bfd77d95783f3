/*
 * Lets the user pick one service type under a category and returns it to the caller. The category
 * sid arrives as the "categorySid" extra. It picks the title and is sent with the apartment sid to
 * the server. The returned types fill a list, and tapping an item finishes the activity with
 * RESULT_OK and the chosen ServiceTypeTo in the "serviceTypeTo" extra. A progress dialog covers
 * the request.
 */
package com.vallavan.app.propertyCenter.property;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Util.ActivityBarColorUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.home.ServiceTypeParam;
import com.mivilia.ihome.module.home.ServiceTypeTo;
import com.ixletro.common.api.ApiClient;
import com.ixletro.common.api.HomeApi;
import com.ixletro.common.api.HttpCallback;
import com.vallavan.app.R;
import com.vallavan.app.base.BaseActivity;
import com.vallavan.app.propertyCenter.property.adapter.CategoryServiceTypeAdapter;
import com.vallavan.app.util.CustomDialogFragment;

import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 
 * 选择服务分类
 */
public class ChoiceCategoryActivity extends BaseActivity implements
		View.OnClickListener {
	private ListView mList;
	private TextView mTitle;
	/**
	 * Set from the intent in getIntentData; it is null when the extra is absent and is sent as it
	 * is.
	 */
	private String mCategorySid = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choice_category);
		findById();
		getIntentData();
		ActivityBarColorUtil.initWindowState(this, R.color.white);
	}

	private void findById() {
		(findViewById(R.id.back)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.layout)).setBackgroundColor(0xfff8f8f8);
		mTitle = (TextView) findViewById(R.id.title);
		PullToRefreshListView mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_PullToRefreshListView);
		mList = mPullToRefreshListView.getRefreshableView();
		mList.setItemsCanFocus(true);
		// Pull gestures are turned off, so the widget serves only as a list holder.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		// 拿到ListView，注册上下文菜单
		registerForContextMenu(mList);
	}

	private void getIntentData() {
		mCategorySid = getIntent().getStringExtra("categorySid");
		// Each of the three known sids sets its own title; other values keep the layout's text.
		if(TextUtils.equals(mCategorySid, "7D2B996C-12EC-4CD4-8499-B453E96AF11F")){
			mTitle.setText("选择投诉分类");
		}else if(TextUtils.equals(mCategorySid, "C733AA3D-32FA-4F5B-B299-061044661DC0")){
			mTitle.setText("选择报修分类");
		}else if(TextUtils.equals(mCategorySid, "9098ED29-072D-4653-A37D-3C2F6DF80861")){
			mTitle.setText("选择服务分类");
		}
		// Loading starts only after mCategorySid is read, because the request needs it.
		setList();
	}

	private void setList() {
		HomeApi api = ApiClient.create(HomeApi.class);
		ServiceTypeParam param = new ServiceTypeParam();
		param.setApartmentSid(mHelper.getSid());
		param.setCategorySid(mCategorySid);
		final CustomDialogFragment dialogFragment = new CustomDialogFragment();
		// The dialog is dismissed on both success and failure; dismissAllowingStateLoss does not
		// throw if the activity state was already saved.
		dialogFragment.show(getSupportFragmentManager(), "");
		api.findTypeByCategory(param,
				new HttpCallback<MessageTo<List<ServiceTypeTo>>>(
						getThisContext()) {
					@Override
					public void success(
							final MessageTo<List<ServiceTypeTo>> messageTo,
							Response response) {
						dialogFragment.dismissAllowingStateLoss();
						if (messageTo == null) {
							return;
						}
						// The adapter and the click listener are set only when the call succeeds
						// with a non-empty list. Otherwise the list stays empty and nothing can be
						// chosen.
						if (messageTo.getSuccess() == 0
								&& messageTo.getData() != null
								&& messageTo.getData().size() > 0) {
							CategoryServiceTypeAdapter adapter = new CategoryServiceTypeAdapter(
									getThisContext());
							adapter.setList(messageTo.getData());
							mList.setAdapter(adapter);
							adapter.notifyDataSetChanged();
							mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									// Reads from the same response list the adapter shows. The
									// position is shifted by one for the row the pull-to-refresh
									// list places before the data.
									ServiceTypeTo serviceTypeTo = messageTo
											.getData().get(position - 1);
									Intent intent = new Intent();
									intent.putExtra("serviceTypeTo", serviceTypeTo);
									// 返回逻辑
									setResult(RESULT_OK, intent);
									finish();
								}

							});
						}
					}

					@Override
					public void failure(RetrofitError error) {
						dialogFragment.dismissAllowingStateLoss();
						super.failure(error);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Leaving this way sets no result, so the caller receives RESULT_CANCELED.
			onBackPressed();
			break;
		}
	}

}
