/*
 * Shows the property bills for the sid from mUserHelper in a pull-to-refresh list, loading them
 * page by page from the bill API, and opens a bill's detail screen when a row is tapped. onCreate
 * wires the views, hands billToList to the adapter and requests page 0. Each setList call shows a
 * loading dialog. On the main thread it then either replaces the list (page 0) or extends it
 * (later pages), sorts unpaid bills first and refreshes the adapter. pageIndex holds the last page
 * asked for: pull-down and onResume reset it to 0, pull-up advances it, and a failed request for
 * that page steps it back.
 */
package com.vallavan.app.propertyCenter.payment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.Util.ActivityBarColorUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.bill.PropertyBillParam;
import com.mivilia.ihome.module.bill.PropertyBillTo;
import com.ixletro.common.api.ApiClient;
import com.ixletro.common.api.PropertyBillApi;
import com.vallavan.app.R;
import com.vallavan.app.base.BaseActivity;
import com.vallavan.app.propertyCenter.payment.adapter.QuickPaymentAdapter;
import com.vallavan.app.util.CustomDialogFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 物业账单列表
 */
public class QuickPaymentActivity extends BaseActivity implements View.OnClickListener {

    private PullToRefreshListView mPullToRefreshListView;
    private ListView mList;
    private QuickPaymentAdapter mAdapter;
    /**
     * Zero-based page last requested; the first page is 0.
     */
    private int pageIndex = 0;
    private ImageView mImageView;
    private TextView mTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_payment);
        findById();
        mList = mPullToRefreshListView.getRefreshableView();
        mList.setItemsCanFocus(true);
        // BOTH enables pull-down (reload page 0) and pull-up (next page), both handled by the
        // listener set in initData.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        registerForContextMenu(mList);
        mAdapter = new QuickPaymentAdapter(getThisContext());
        // The adapter gets the activity's billToList, which setList later clears, extends and
        // sorts before calling notifyDataSetChanged.
        mAdapter.setList(billToList);
        mList.setAdapter(mAdapter);
        // onResume runs right after onCreate and also loads page 0, so the first start issues two
        // page-0 requests.
        setList(0);
        initData();
        ActivityBarColorUtil.initWindowState(this, R.color.white);
    }

    private void initData() {
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Stamps the pull header with the current date and time as the last-refresh label.
                String label = DateUtils.formatDateTime(getThisContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Going back to page 0 makes setList clear billToList before adding, which drops
                // every later page already loaded.
                pageIndex = 0;
                setList(pageIndex);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getThisContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Advanced before the request; if the request for this page fails, setList steps
                // it back, e.g. 3 back to 2, so the next pull-up asks for page 3 again.
                pageIndex++;
                setList(pageIndex);
            }
        });
    }

    private void findById() {
        mBack = (ImageView) findViewById(R.id.back);
        mBack.setOnClickListener(this);
        mImageView = (ImageView) findViewById(R.id.image);
        mTip = (TextView) findViewById(R.id.tip);
        mImageView.setVisibility(View.GONE);
        mTip.setVisibility(View.GONE);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_PullToRefreshListView);
    }
    /**
     * Bills behind the list; only setList's success path changes it, and that runs on the main
     * thread.
     */
    private List<PropertyBillTo> billToList = new ArrayList<PropertyBillTo>();
    /**
     * index is the page requested; the failure paths compare it with pageIndex so that only the
     * newest request rolls pageIndex back.
     */
    private void setList(final int index) {
        PropertyBillApi api = ApiClient.create(PropertyBillApi.class);
        PropertyBillParam param = new PropertyBillParam();
        param.setPageIndex(index);
        param.setUserSid(mUserHelper.getSid());
        final CustomDialogFragment dialogFragment = new CustomDialogFragment();
        // A new dialog is shown for each request. Every callback path dismisses it with
        // dismissAllowingStateLoss, which does not throw if the activity has already saved its
        // state.
        dialogFragment.show(getSupportFragmentManager(), "");
        // Results are delivered on the main thread, so the list and view changes below happen
        // there.
        api.findByBillList2(param).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MessageTo<List<PropertyBillTo>>>() {
                    @Override
                    public void onCompleted() {
                        dialogFragment.dismissAllowingStateLoss();
                        // The click listener is installed only when a request completes; a request
                        // that ends in onError installs none.
                        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // position is offset by the pull-to-refresh header
                                final PropertyBillTo billTo = billToList.get(position - 1);
                                Intent intent = new Intent(getThisContext(),PaymentDetailActivity.class);
                                intent.putExtra("billSid",billTo);
                                startActivity(intent);
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        dialogFragment.dismissAllowingStateLoss();
                        // Roll back only for a later page, and only if no newer request has moved
                        // pageIndex since; page 0 is never decremented.
                        if (index > 0 && pageIndex == index) {
                            pageIndex--;
                        }
                        // Ends the pull animation on failure, as onNext does on both of its
                        // branches.
                        mPullToRefreshListView.onRefreshComplete();
                     }

                    @Override
                    public void onNext(MessageTo<List<PropertyBillTo>> listMessageTo) {
                        if (listMessageTo.getSuccess() == 0) {
                            dialogFragment.dismissAllowingStateLoss();
                            // Page 0 replaces the list, and the empty image and tip show only when
                            // page 0 returns no bills.
                            if (index == 0) {
                                billToList.clear();
                                System.out.println(listMessageTo.getData() + "data");
                                if (listMessageTo.getData() != null && listMessageTo.getData().size() > 0) {
                                    mImageView.setVisibility(View.GONE);
                                    mTip.setVisibility(View.GONE);
                                } else {
                                    mImageView.setVisibility(View.VISIBLE);
                                    mTip.setVisibility(View.VISIBLE);
                                }
                            }
                            // Null data adds nothing, but the list is still sorted and redrawn.
                            if (listMessageTo.getData() != null) {
                                billToList.addAll(listMessageTo.getData());
                            }
                            // unpaid bills first, in the order the adapter shows them
                            Collections.sort(billToList, new Comparator<PropertyBillTo>() {
                                @Override
                                public int compare(PropertyBillTo a, PropertyBillTo b) {
                                    // Status 1 maps to 0 and any other status to 1. With a unpaid
                                    // and b paid this gives 0 - 1 = -1, so a comes first;
                                    // Collections.sort is stable, so bills keep their server order
                                    // within each group.
                                    return (a.getBillStatus() == 1 ? 0 : 1) - (b.getBillStatus() == 1 ? 0 : 1);
                                }
                            });
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // Same rollback as onError, so a rejected pull-up can be retried for
                            // the same page.
                            if (index > 0 && pageIndex == index) {
                                pageIndex--;
                            }
                            Toast.makeText(getThisContext(), listMessageTo.getMessage(), Toast.LENGTH_LONG).show();
                            dialogFragment.dismissAllowingStateLoss();
                        }
                        mPullToRefreshListView.onRefreshComplete();
                    }
                });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to this screen, for example from a bill's detail, reloads from page 0.
        pageIndex = 0;
        setList(0);
    }
    @Override
    protected String toPageName() {
        return "物业账单列表";
    }

    @Override
    protected Context getThisContext() {
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            onBackPressed();
            this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }
}
