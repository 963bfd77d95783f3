/*
 * Lists the user's parcels with the arrived status, page by page, in a pull-to-refresh list.
 * setList asks ExpressApi for one page and, in the callback, either replaces the list (page 0) or
 * appends to it. It then refreshes the adapter, which shares the same list object. pageIndex
 * records the last page that returned rows, so pulling up asks for the page after it. The list
 * reloads from page 0 on every resume, and a tapped row opens the appointment screen with that
 * parcel's sid.
 */
package com.vallavan.app.person;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.Util.ActivityBarColorUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixletro.common.api.ApiClient;
import com.ixletro.common.api.ExpressApi;
import com.ixletro.common.api.HttpCallback;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.express.ExpressTo;
import com.vallavan.app.R;
import com.vallavan.app.base.BaseActivity;
import com.vallavan.app.person.adapter.MyExpressAdapter;
import com.vallavan.app.propertyCenter.express.AppointmentExpressActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/** My parcels: those arrived at the property office; a row opens its appointment, the button makes a new one. */
public class MyExpressActivity extends BaseActivity implements View.OnClickListener {

    /** Parcels arrived at the property office. */
    private static final int ARRIVED = 2;

    /**
     * Pull-to-refresh wrapper; its inner ListView holds the rows.
     */
    private PullToRefreshListView mPullToRefreshListView;
    /**
     * Shared with the adapter by reference, so changes here show after notifyDataSetChanged.
     */
    private final List<ExpressTo> expressList = new ArrayList<ExpressTo>();
    private MyExpressAdapter mAdapter;
    /**
     * The last page index that returned data, not the last one requested.
     */
    private int pageIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_express);
        mBack = (ImageView) findViewById(R.id.iv_back);
        mBack.setOnClickListener(this);
        findViewById(R.id.btn_appointment).setOnClickListener(this);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_PullToRefreshListView);
        // BOTH enables pull-down to reload from the first page and pull-up to load the next one.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        ListView listView = mPullToRefreshListView.getRefreshableView();
        mAdapter = new MyExpressAdapter(this);
        mAdapter.setList(expressList);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getThisContext(), AppointmentExpressActivity.class);
                // The pull-to-refresh list counts its header row as position 0, so the first
                // parcel is at position 1 and maps to index 0.
                intent.putExtra("expressSid", expressList.get(position - 1).getExpressSid());
                startActivity(intent);
                goToAnimation(1);
            }
        });
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reset before the reload so that a later pull-up continues from page 1.
                pageIndex = 0;
                setList(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // For example, with pages 0 and 1 loaded, pageIndex is 1 and this asks for page 2.
                // If page 2 is empty, pageIndex stays 1 and the next pull-up asks for page 2
                // again.
                setList(pageIndex + 1);
            }
        });
        ActivityBarColorUtil.initWindowState(this, R.color.white);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate as well, so the first load of the list happens here, and returning
        // from an appointment reloads it.
        pageIndex = 0;
        setList(0);
    }

    @Override
    protected Context getThisContext() {
        return MyExpressActivity.this;
    }

    private void setList(final int index) {
        // Queries by the signed-in owner's sid, the arrived status and the page index.
        ApiClient.create(ExpressApi.class).findExpressPageByOwnerSid(mUserHelper.getSid(), ARRIVED, index,
                new HttpCallback<MessageTo<List<ExpressTo>>>(getThisContext()) {
                    @Override
                    public void success(MessageTo<List<ExpressTo>> messageTo, Response response) {
                        // Stops the refresh spinner first, so it stops on the error return below
                        // as well.
                        mPullToRefreshListView.onRefreshComplete();
                        // A non-zero success code means the server refused; its message is shown
                        // and the list is left as it was.
                        if (messageTo.getSuccess() != 0) {
                            Toast.makeText(getThisContext(), messageTo.getMessage(), Toast.LENGTH_LONG).show();
                            return;
                        }
                        // Page 0 replaces the rows; any other page appends to them.
                        if (index == 0) {
                            expressList.clear();
                        }
                        // pageIndex moves only when a page brings rows, so an empty page is asked
                        // for again next time.
                        if (messageTo.getData() != null && messageTo.getData().size() > 0) {
                            pageIndex = index;
                            expressList.addAll(messageTo.getData());
                        }
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Stops the spinner before the callback's own failure handling runs.
                        mPullToRefreshListView.onRefreshComplete();
                        super.failure(error);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                goToAnimation(2);
                break;
            case R.id.btn_appointment:
                startActivity(new Intent(getThisContext(), AppointmentExpressActivity.class));
                goToAnimation(1);
                break;
        }
    }
}
