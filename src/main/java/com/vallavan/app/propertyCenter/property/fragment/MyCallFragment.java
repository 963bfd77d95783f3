/*
 * Lists the service requests of the current apartment and user in one category as a
 * pull-to-refresh list and opens a request's details on tap. onCreateView binds the views,
 * resolves the category ID, attaches MyCallAdapter to the shared smtList and loads page 0. Pulling
 * down reloads from page 0, and pulling up asks for the next page. setList fetches one page
 * through HomeApi and either replaces or appends rows. rollBackPage undoes the page step when a
 * request fails or returns no rows.
 */
package com.vallavan.app.propertyCenter.property.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.home.ServiceMainTo;
import com.ixletro.common.api.ApiClient;
import com.ixletro.common.api.HomeApi;
import com.ixletro.common.api.HttpCallback;
import com.ixletro.library.utils.ConfigUtil;
import com.vallavan.app.MainApp;
import com.vallavan.app.R;
import com.vallavan.app.base.BaseFragment;
import com.vallavan.app.propertyCenter.property.CallDetailsActivity;
import com.vallavan.app.propertyCenter.property.adapter.MyCallAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class MyCallFragment extends BaseFragment {

    private PullToRefreshListView mPullToRefreshListView;
    private ImageView mTag;
    private RelativeLayout mDotsProgressBar;
    private ListView mList;

    /**
     * Index of the last page asked for; pulling down sets it to 0, pulling up raises it by one,
     * and rollBackPage can lower it again.
     */
    private int pageIndex = 0;

    /**
     * The adapter is given this same list, so clearing or appending here and then calling
     * notifyDataSetChanged updates the rows shown.
     */
    private List<ServiceMainTo> smtList = new ArrayList<>();

    // 加载器
    private MyCallAdapter mAdapter = null;

    /**
     * Category ID sent with every page request and passed on to the details screen.
     */
    private String mCategorySid = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_my_call, container, false);

        findById(view);

        // A categorySid extra in the launching intent wins; only when it is missing or empty is
        // the stored category_sid preference read, with an empty string as default.
        mCategorySid = getActivity().getIntent().getStringExtra("categorySid");

        if(TextUtils.isEmpty(mCategorySid)){
            mCategorySid = ConfigUtil.getString(sp, "category_sid", "");
        }

        mList = mPullToRefreshListView.getRefreshableView();

        // 设置此listview支持滑动
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // Lets focusable widgets inside a row take focus.
        mList.setItemsCanFocus(true);

        // Need to use the Actual ListView when registering for Context Menu

        registerForContextMenu(mList);

        // Binding the adapter to smtList before the first load means results can be added in place
        // without a new setList call on the adapter.
        mAdapter = new MyCallAdapter(getThisContext());
        mAdapter.setList(smtList);
        mList.setAdapter(mAdapter);

        // The first page is requested right away, before the refresh listener is attached by
        // initDatas.
        setList(0);

        initDatas();// 初始化数据

        return view;
    }

    /**
     * 初始化数据
     */
    private void initDatas() {
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Update the LastUpdatedLabel
                String label = DateUtils.formatDateTime(getThisContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Pulling down starts again from the first page, so the response for page 0 clears
                // the old rows.
                pageIndex = 0;

                setList(pageIndex);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Update the LastUpdatedLabel
                String label = DateUtils.formatDateTime(getThisContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // The counter is raised before the request, and rollBackPage lowers it again if
                // the page fails or comes back empty.
                pageIndex++;
                setList(pageIndex);
            }
        });
    }

    /**
     * 绑定控件
     */
    private void findById(View view) {

        // lv_PullToRefreshListView
        mPullToRefreshListView = (PullToRefreshListView) view
                .findViewById(R.id.lv_PullToRefreshListView);
        mTag = (ImageView) view.findViewById(R.id.iv_tag);
        mTag.setVisibility(View.GONE);

        mDotsProgressBar = (RelativeLayout) view.findViewById(R.id.progressBar);
        mDotsProgressBar.setVisibility(View.GONE);

    }

    /**
     * The parameter hides the field of the same name, so inside the callback pageIndex is the page
     * this call requested, while rollBackPage compares it with the field's current value.
     */
    private void setList(final int pageIndex) {
        // No request is made while mHelper has no sid.
        if (!TextUtils.isEmpty(mHelper.getSid())) {

            HomeApi homeApi = ApiClient.create(HomeApi.class);
            // The progress overlay is shown for the request and hidden at the start of every
            // success or failure callback.
            mDotsProgressBar.setVisibility(View.VISIBLE);
            //获取服务报修投诉
            homeApi.findServiceInfoByApartmentAndOwner(mHelper.getSid(), mUserHelper.getSid(), mCategorySid, pageIndex, new HttpCallback<MessageTo<List<ServiceMainTo>>>(MainApp.mContext) {
                @Override
                public void success(MessageTo<List<ServiceMainTo>> messageTo, Response response) {
                    mDotsProgressBar.setVisibility(View.GONE);
                    // A null body is handled like a failed page: the page step is undone and the
                    // refresh spinner stopped.
                    if (messageTo == null) {
                        rollBackPage(pageIndex);
                        mPullToRefreshListView.onRefreshComplete();
                        return;
                    }

                    // A success value of 0 is handled as a good answer; any other value undoes the
                    // page step and shows the server's message.
                    if (messageTo.getSuccess() == 0) {
                        if (messageTo.getData() != null && messageTo.getData().size() > 0) {
                            mTag.setVisibility(View.GONE);

                            // Only a first-page answer replaces the rows; later pages are
                            // appended, so page 2 adds after pages 0 and 1.
                            if (pageIndex == 0) {
                                smtList.clear();
                            }
                            smtList.addAll(messageTo.getData());
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // An empty page adds nothing and moves the counter back, so the next
                            // pull-up asks for the same page again.
                            rollBackPage(pageIndex);
                        }

                        // The click listener is set only after a success value of 0, so before
                        // that taps on rows do nothing; each such answer sets it again.
                        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Data indices lag list positions by one here, so a tap at
                                // position 1 opens smtList.get(0).
                                ServiceMainTo smt = smtList.get(position - 1);

                                Intent intent = new Intent(getThisContext(), CallDetailsActivity.class);
                                intent.putExtra("serviceSid", smt.getServiceSid());
                                // The details screen gets the request's serviceSid, type 1 and
                                // this fragment's category ID.
                                intent.putExtra("type", 1);
                                intent.putExtra("categorySid", mCategorySid);
                                startActivity(intent);
                            }
                        });
                    } else {
                        rollBackPage(pageIndex);
                        Toast.makeText(MainApp.mContext, messageTo.getMessage(), Toast.LENGTH_LONG).show();
                    }

                    // 停止刷新
                    mPullToRefreshListView.onRefreshComplete();
                }

                @Override
                public void failure(RetrofitError error) {
                    mDotsProgressBar.setVisibility(View.GONE);
                    rollBackPage(pageIndex);
                    mPullToRefreshListView.onRefreshComplete();
                    // The fragment's own cleanup runs first, then the base HttpCallback handling
                    // of the error.
                    super.failure(error);
                }
            });

        }

    }

    /**
     * Steps the page counter back by one only if the failed page is still the latest one
     * requested, for example a failed page 3 with pageIndex 3 sets it to 2. A failed page 0 is
     * never undone, and after a pull-down has reset the counter to 0 a late failure of page 3
     * leaves it unchanged.
     */
    private void rollBackPage(int requested) {
        if (requested > 0 && pageIndex == requested) {
            pageIndex = requested - 1;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected Context getThisContext() {
        // The hosting activity serves as context for the adapter, date labels and the details
        // intent.
        return getActivity();
    }

}
