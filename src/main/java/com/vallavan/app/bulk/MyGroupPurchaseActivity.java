/*
 * Shows the signed-in user's group-purchase orders in a pull-to-refresh list and loads them page
 * by page from PurchaseApi into mGroupList, which the adapter renders. onCreate wires the views,
 * attaches the adapter and requests page 0. Pull gestures get a listener only when user info
 * exists: pull-down reloads page 0 and replaces the rows, while pull-up asks for the next page and
 * appends it. The adapter calls back through IGroupPurchaseOrder to cancel an order behind a
 * confirmation dialog or to open the payment screen. Tapping a row opens the order detail.
 */
package com.vallavan.app.bulk;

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
import com.mivilia.ihome.module.purchase.GroupPurchaseOrderTo;
import com.ixletro.common.api.ApiClient;
import com.ixletro.common.api.HttpCallback;
import com.ixletro.common.api.PurchaseApi;
import com.vallavan.app.R;
import com.vallavan.app.base.BaseActivity;
import com.vallavan.app.bulk.adapter.GroupPurchaseOrderToAdapter;
import com.vallavan.app.util.CustomDialog;
import com.vallavan.app.util.CustomDialogFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 我的团购
 */
public class MyGroupPurchaseActivity extends BaseActivity implements View.OnClickListener,GroupPurchaseOrderToAdapter.IGroupPurchaseOrder{

    private PullToRefreshListView mPullRefreshListView;
    private ListView mList;
    /**
     * The adapter holds this same list instance, so every change to it must be followed by
     * notifyDataSetChanged before it shows on screen.
     */
    private List<GroupPurchaseOrderTo> mGroupList=new ArrayList<>();
    private GroupPurchaseOrderToAdapter mAdapter=null;
    /**
     * Holds the page last requested by pull-up. Pull-down resets it to 0, and it steps back when a
     * pull-up request for the latest page fails.
     */
    private int index=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_my_grouppurchase);
	findById();
	initListView();

	// Without user info no refresh listener is registered, so pull gestures start no request.
	if (mUserHelper.getUserInfoTo()!=null){
	    initDatas();
	}

	ActivityBarColorUtil.initWindowState(this,R.color.white);
    }

    private void findById(){
	mBack = (ImageView) findViewById(R.id.iv_back);
	mBack.setOnClickListener(this);
	mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_PullToRefreshListView);
    }

    private void initListView(){
	mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
	mList=mPullRefreshListView.getRefreshableView();
        mList.setItemsCanFocus(true);
	registerForContextMenu(mList);
	mAdapter=new GroupPurchaseOrderToAdapter(this);
        mAdapter.setOnGroupPurchaseOrder(this);
	mAdapter.setList(mGroupList);
	mList.setAdapter(mAdapter);
	// Page 0 is requested here before the user check in onCreate runs.
	setList(0);
    }

    private void initDatas(){
	mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

	    @Override
	    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(getThisContext(), System.currentTimeMillis(),
			DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		// Update the LastUpdatedLabel
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		index=0;
		setList(0);
	    }

	    @Override
	    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(getThisContext(), System.currentTimeMillis(),
			DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		// Update the LastUpdatedLabel
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// Advanced before the request and stepped back if the request fails.
		index++;
		setList(index);
	    }
	});

    }

    /**
     * Shows a progress dialog and asks the server for one page of the user's orders. On a success
     * code of 0 with rows, page 0 replaces the list and any later page is appended. Every path,
     * success or failure, ends the pull indicator.
     */
    private void setList(final int page){
	PurchaseApi api= ApiClient.create(PurchaseApi.class);
	final CustomDialogFragment customDialog=new CustomDialogFragment();
	customDialog.show(getSupportFragmentManager(), "");
	api.findGroupPurchaseOrderByOwner(mUserHelper.getSid(),page,new HttpCallback<MessageTo<List<GroupPurchaseOrderTo>>>(getThisContext()){
	    @Override
	    public void success(MessageTo<List<GroupPurchaseOrderTo>> listMessageTo, Response response) {
		customDialog.dismiss();
		if (listMessageTo.getSuccess()==0){
		    // A null or empty page changes no rows, and index keeps the value pull-up gave it.
		    if (listMessageTo.getData()!=null&&listMessageTo.getData().size()>0){
			if (page==0){
			    mGroupList.clear();
			}
			mGroupList.addAll(listMessageTo.getData());
			mAdapter.notifyDataSetChanged();
		    }
		    setListComplete();

		    // The listener is set again after each successful load. It reads mGroupList at click
		    // time, so it sees the rows as they are then.
		    mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			    // position includes the pull-to-refresh header row
			    GroupPurchaseOrderTo orderTo=mGroupList.get(position-1);
			    Intent intent=new Intent(getThisContext(),GroupPurchaseDetailActivity.class);
			    intent.putExtra("sid",orderTo.getPurchaseSid());
			    startActivity(intent);
			}
		    });

		}else {
		    // Rolls back only when this response is for the latest pull-up. For example, index is
		    // 2, pull-up makes it 3, and page 3 returns an error, so index goes back to 2 and the
		    // next pull-up asks for page 3 again. A failure on page 0 leaves index alone.
		    if (page>0&&page==index) index--;
		    setListComplete();
		    Toast.makeText(getThisContext(),listMessageTo.getMessage(),Toast.LENGTH_LONG).show();
		}
	    }
	    @Override
	    public void failure(RetrofitError retrofitError) {
		customDialog.dismiss();
		if (page>0&&page==index) index--;
		setListComplete();
		// Local cleanup runs first, then the error goes to HttpCallback's own failure handling.
		super.failure(retrofitError);
	    }
	});


    }

    private void setListComplete(){

	mPullRefreshListView.onRefreshComplete();
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.iv_back:
	    this.onBackPressed();
	    break;
	default:
	    break;
	}

    }

    @Override
    protected void onResume() {
	super.onResume();

    }

    /**
     * 取消预约
     * @param item
     */
    @Override
    public void reservationCancel(final GroupPurchaseOrderTo item){
	// btn_cancel only closes the dialog, while btn_add sends the delete request for this item.
	final CustomDialog dialog=new CustomDialog(this,R.layout.dialog_cancel_reservation, R.style.myDialogTheme);
	Button cancel= (Button) dialog.findViewById(R.id.btn_cancel);
	cancel.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		dialog.dismiss();
	    }
	});

	Button add= (Button) dialog.findViewById(R.id.btn_add);
	add.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		PurchaseApi api= ApiClient.create(PurchaseApi.class);
		// Errors come through a plain retrofit Callback and are only toasted here, so the dialog
		// stays open after a failure or a nonzero code.
		api.deleteGroupPurchaseOrder(item.getPurchaseOwner(), item.getOrderSid(), new Callback<MessageTo<GroupPurchaseOrderTo>>() {
		    @Override
		    public void success(MessageTo<GroupPurchaseOrderTo> groupPurchaseOrderToMessageTo, Response response) {
			if (groupPurchaseOrderToMessageTo.getSuccess()==0){
			    // The matching row is updated in place and nothing is reloaded. It is found by the
			    // order sid the server returns and gets status "3" with the current date. Only the
			    // first match changes.
			    for (GroupPurchaseOrderTo to:mGroupList) {
				if (TextUtils.equals(to.getOrderSid(), groupPurchaseOrderToMessageTo.getData().getOrderSid())) {
				    to.setOrderStatus("3");
				    to.setPurchaseDate(new Date());
				    break;
				}
			    }
			    mAdapter.notifyDataSetChanged();
			    dialog.dismiss();
			}else {
			    Toast.makeText(MyGroupPurchaseActivity.this,groupPurchaseOrderToMessageTo.getMessage(),Toast.LENGTH_LONG).show();
			}
		    }
		    @Override
		    public void failure(RetrofitError error) {
			Toast.makeText(MyGroupPurchaseActivity.this,error.getMessage(),Toast.LENGTH_LONG).show();
		    }
		});

	    }
	});
	dialog.setCanceledOnTouchOutside(true);
	dialog.setCancelable(true);
	dialog.show();
    }

    @Override
    public void payGroupPurchase(String orderSid) {
        Intent intent=new Intent(getThisContext(),GroupPurchasePayActivity.class);
        // The pay screen receives the order sid and the flag "order".
        intent.putExtra("orderSid",orderSid);
        intent.putExtra("flag","order");
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
	super.onBackPressed();
	// The shared list is emptied after the back handling in super has run.
	mGroupList.clear();
    }

    @Override
    protected Context getThisContext() {
	return this;
    }

    @Override
    protected String toPageName() {
	return "我的团购页";
    }
}
