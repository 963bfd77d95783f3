/*
 * Shows the user's paid group-purchase orders in a list that can be pulled from both ends.
 * onCreateView binds GroupPurchaseOrderToAdapter to the shared mGroupList and requests page 0. A
 * pull-down reloads page 0, a pull-up asks for the next page through the index counter, and
 * setList merges each reply into mGroupList. The adapter calls back into reservationCancel, which
 * confirms and sends a delete, and into payGroupPurchase, which opens the pay screen.
 */
package com.vallavan.app.person.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.purchase.GroupPurchaseOrderTo;
import com.ixletro.common.api.ApiClient;
import com.ixletro.common.api.HttpCallback;
import com.ixletro.common.api.PurchaseApi;
import com.vallavan.app.R;
import com.vallavan.app.base.BaseFragment;
import com.vallavan.app.bulk.GroupPurchaseDetailActivity;
import com.vallavan.app.bulk.GroupPurchasePayActivity;
import com.vallavan.app.bulk.adapter.GroupPurchaseOrderToAdapter;
import com.vallavan.app.util.CustomDialog;
import com.vallavan.app.util.CustomDialogFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MyBulkPayFragment extends BaseFragment implements GroupPurchaseOrderToAdapter.IGroupPurchaseOrder {
    private PullToRefreshListView mPullRefreshListView;
    private ListView mList;
    /**
     * The adapter holds this same list instance, so every change made here must be followed by
     * notifyDataSetChanged before the rows redraw.
     */
    private List<GroupPurchaseOrderTo> mGroupList = new ArrayList<>();
    private GroupPurchaseOrderToAdapter mAdapter = null;
    /**
     * The last page number asked for by pull-up; it is reset to zero on pull-down and stepped back
     * when its own request fails.
     */
    private int index = 0;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View v = inflater.inflate(R.layout.my_guest_record_fragment, container, false);
        findById(v);

        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mList = mPullRefreshListView.getRefreshableView();
        mList.setItemsCanFocus(true);
        registerForContextMenu(mList);

        mAdapter = new GroupPurchaseOrderToAdapter(getThisContext());
        mAdapter.setOnGroupPurchaseOrder(this);
        mAdapter.setList(mGroupList);
        mList.setAdapter(mAdapter);
        // The first page is requested whether or not user info exists, but the pull gestures get a
        // listener here only when it does.
        setList(0);
        if (mUserHelper.getUserInfoTo() != null) {
            initData();
        }
        return v;
    }

    private void findById(View v) {
        mPullRefreshListView = (PullToRefreshListView) v.findViewById(R.id.lv_PullToRefreshListView);
    }

    private void initData() {
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                String label = DateUtils.formatDateTime(getThisContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                listViewPullToRefreshBase.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Pull-down starts over from page 0, so a non-empty reply replaces the list.
                index = 0;
                setList(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                String label = DateUtils.formatDateTime(getThisContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                listViewPullToRefreshBase.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // The counter moves ahead before the request so that the callback can tell whether
                // its page is still the newest one.
                index++;
                setList(index);
            }
        });
    }

    private void setList(final int i) {
        PurchaseApi api = ApiClient.create(PurchaseApi.class);
        // A progress dialog covers each request, and both callbacks dismiss it first.
        final CustomDialogFragment df= new CustomDialogFragment();
        df.show(getFragmentManager(), "");
        api.getPayOrder(mUserHelper.getSid(), i, new HttpCallback<MessageTo<List<GroupPurchaseOrderTo>>>(getThisContext()){
            @Override
            public void success(MessageTo<List<GroupPurchaseOrderTo>> to, Response response) {
                df.dismiss();
                // Only a success code of 0 merges data; any other code shows the server message
                // and rolls the page back.
                if (to.getSuccess() == 0) {
                    // A null or empty page changes nothing, even for page 0, so rows loaded
                    // earlier stay on screen; a non-empty page 0 replaces the list and later pages
                    // are appended.
                    if (to.getData() != null && to.getData().size() > 0) {
                        if (i == 0) {
                            mGroupList.clear();
                        }
                        mGroupList.addAll(to.getData());
                        mAdapter.notifyDataSetChanged();
                    }
                    setListComplete();
                    // The click listener is set again after each successful reply. Positions run
                    // one ahead of mGroupList, so one is subtracted before the lookup.
                    mList.setOnItemClickListener((parent, view, position, id) -> {
                        GroupPurchaseOrderTo purchaseTo = mGroupList.get(position - 1);
                        Intent intent = new Intent(getThisContext(), GroupPurchaseDetailActivity.class);
                        intent.putExtra("sid", purchaseTo.getPurchaseSid());
                        startActivity(intent);
                    });
                } else {
                    Toast.makeText(getThisContext(), to.getMessage(), Toast.LENGTH_LONG).show();
                    // Rolls back only if this page is still the newest one asked for. For example,
                    // if pulls ask for pages 2 and 3 and page 2 then fails, index stays at 3. If
                    // page 2 fails alone, index drops to 1 and the next pull-up asks for 2 again.
                    if (i > 0 && i == index) {
                        index--;
                    }
                    setListComplete();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                df.dismiss();
                // A network failure gets the same rollback and ends the header's refresh state
                // before the base callback handles the error.
                if (i > 0 && i == index) {
                    index--;
                }
                setListComplete();
                super.failure(error);
            }
        });
    }

    private void setListComplete() {
        mPullRefreshListView.onRefreshComplete();
    }

    @Override
    protected Context getThisContext() {
        return getActivity();
    }

    @Override
    public void reservationCancel(GroupPurchaseOrderTo groupRecord) {
        // Builds a confirm dialog: btn_cancel only closes it, and btn_add sends the delete request
        // with this order's owner and order sid.
        final CustomDialog cdUseAlert = new CustomDialog(getThisContext(), R.layout.dialog_cancel_reservation, R.style.myDialogTheme);
        final Button reject = (Button) cdUseAlert.findViewById(R.id.btn_cancel);
        reject.setOnClickListener(v -> cdUseAlert.dismiss());
        final Button cancle = (Button) cdUseAlert.findViewById(R.id.btn_add);
        cancle.setOnClickListener(v -> {
            PurchaseApi api = ApiClient.create(PurchaseApi.class);
            api.deleteGroupPurchaseOrder(groupRecord.getPurchaseOwner(), groupRecord.getOrderSid(), new Callback<MessageTo<GroupPurchaseOrderTo>>() {
                @Override
                public void success(MessageTo<GroupPurchaseOrderTo> result, Response response) {
                    // The order is matched by the sid echoed back in the reply and marked with
                    // status "3" and the current date instead of being removed; the dialog closes
                    // only on this path.
                    if(result.getSuccess()==0) {
                        for(GroupPurchaseOrderTo to : mGroupList){
                            if(TextUtils.equals(to.getOrderSid(), result.getData().getOrderSid())){
                                to.setOrderStatus("3");
                                to.setPurchaseDate(new Date());
                                break;
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                        cdUseAlert.dismiss();
                    }
                    else{
                        Toast.makeText(getThisContext(), result.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
                @Override
                public void failure(RetrofitError error) {
                    // A network failure leaves the dialog open.
                    Toast.makeText(getThisContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        });
        cdUseAlert.setCanceledOnTouchOutside(true);
        cdUseAlert.setCancelable(true);
        cdUseAlert.show();
    }

    @Override
    public void payGroupPurchase(String orderSid) {
        // Opens the pay screen for the given order sid, with the flag set to "order".
        Intent intent = new Intent(getThisContext(), GroupPurchasePayActivity.class);
        intent.putExtra("orderSid",orderSid);
        intent.putExtra("flag","order");
        startActivity( intent );
    }
}
