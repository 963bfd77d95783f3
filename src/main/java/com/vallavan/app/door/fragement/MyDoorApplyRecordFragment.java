/*
 * Shows the signed-in user's door-opening application records as a paged pull-to-refresh list.
 * getIntentData ties an adapter to the shared UdSheetToList and asks for page 0. refreshList and
 * moreList send every later page request through setList, whose callback refills that same list
 * and notifies the adapter. A rejected or failed page is passed to pageNotLoaded so the base list
 * can handle that page index.
 */
package com.vallavan.app.door.fragement;

import android.view.View;
import android.widget.Toast;

import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.door.UdSheetTo;
import com.ixletro.common.api.ApiClient;
import com.ixletro.common.api.DoorApi;
import com.ixletro.common.api.HttpCallback;
import com.ixletro.library.utils.ConfigUtil;
import com.vallavan.app.base.BaseListFragment2;
import com.vallavan.app.door.adapter.MyDoorUdSheetAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 开门申请记录
 */
public class MyDoorApplyRecordFragment extends BaseListFragment2<UdSheetTo> {
    /**
     * 申请记录list
     */
    private List<UdSheetTo> UdSheetToList = new ArrayList<>();

    /**申请记录适配器
     */
    private MyDoorUdSheetAdapter mAdapter = null;

    private int mType = -1;

    @Override
    public void getIntentData() {
        super.getIntentData();

        ConfigUtil.getString(sp, "praise_advice", "");


        //列表刷新
        mPullToRefreshListView.setRefreshing(true);

        // The adapter holds the list object itself, so setList's later clear and addAll calls
        // appear after notifyDataSetChanged without handing the adapter a new list.
        mAdapter = new MyDoorUdSheetAdapter(getThisContext());
        mAdapter.setList(UdSheetToList);
        mListView.setAdapter(mAdapter);

        setList(0);
    }

    /**
     * 获取我的开门申请记录list
     *
     * @param pageIndex
     */
    public void setList(final int pageIndex) {
        DoorApi doorApi = ApiClient.create(DoorApi.class);
        mDotsProgressBar.setVisibility(View.VISIBLE);
        // Both callbacks first end the pull refresh and hide the dots, so the spinners stop
        // whatever the outcome.
        doorApi.GetMyOpenDoorList(mUserHelper.getSid(),pageIndex, new HttpCallback<MessageTo<List<UdSheetTo>>>(getThisContext()) {
            @Override
            public void success(MessageTo<List<UdSheetTo>> messageBaseTo, Response response) {
                mPullToRefreshListView.onRefreshComplete();
                mDotsProgressBar.setVisibility(View.GONE);
                if (messageBaseTo == null) return;
                // A success value of 0 marks an accepted reply. Page 0 (a pull refresh) replaces
                // the rows, while a higher page such as 2 from moreList appends after them.
                if (messageBaseTo.getSuccess() == 0) {
                    if (pageIndex == 0) {
                        UdSheetToList.clear();
                    }
                    List<UdSheetTo> list = messageBaseTo.getData();
                    UdSheetToList.addAll(list);
                    mAdapter.notifyDataSetChanged();
                }else {
                    pageNotLoaded(pageIndex);
                    Toast.makeText(getThisContext(), messageBaseTo.getMessage(), Toast.LENGTH_LONG).show();

                }
            }

            @Override
            public void failure(RetrofitError error) {
                pageNotLoaded(pageIndex);
                mPullToRefreshListView.onRefreshComplete();
                mDotsProgressBar.setVisibility(View.GONE);
                super.failure(error);
            }
        });
    }

    @Override
    public void refreshList(int pageIndex) {
        setList(pageIndex);
    }

    @Override
    public void moreList(int pageIndex) {
        setList(pageIndex);
    }
}
