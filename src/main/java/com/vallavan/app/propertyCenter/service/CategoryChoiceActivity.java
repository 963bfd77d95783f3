/*
 * Shows the service types of one category and lets the user drill down to a leaf type. The list
 * comes from the JSON cached under "service_type" when that is non-empty; otherwise setList
 * fetches it from the server for the apartment and mCategorySid. Picking an item that has a child
 * list saves the children under "service_type" and starts another instance of this activity.
 * Picking an item without one blanks that key, saves the item under "ServiceTypeTo" and opens
 * HomeServiceListActivity. Both back paths blank "service_type", so the next opening starts again
 * from the server.
 */
package com.vallavan.app.propertyCenter.service;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.Util.ActivityBarColorUtil;
import com.alibaba.fastjson.JSON;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.home.ServiceTypeParam;
import com.mivilia.ihome.module.home.ServiceTypeTo;
import com.ixletro.common.api.ApiClient;
import com.ixletro.common.api.HomeApi;
import com.ixletro.common.api.HttpCallback;
import com.ixletro.library.utils.ConfigUtil;
import com.vallavan.app.R;
import com.vallavan.app.base.BaseActivity;
import com.vallavan.app.propertyCenter.service.adapter.ApplyServiceAdapter;
import com.vallavan.app.util.CustomDialogFragment;
import com.vallavan.app.util.SpUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class CategoryChoiceActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Backing list handed to the adapter once. It is cleared and refilled in place so that
     * notifyDataSetChanged shows the new items without a new setList call.
     */
    private List<ServiceTypeTo> serviceTypeToList = new ArrayList<ServiceTypeTo>();
    private ApplyServiceAdapter mAdapter = null;
    private ListView mListView = null;
    /**
     * Category id from the "categorySid" extra. It is sent in the type request and passed on to
     * HomeServiceListActivity.
     */
    private String mCategorySid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.fragment_apply_service);
        findById();

        // Must run before initData, because setList reads mCategorySid when building its request.
        getIntentData();
        initData();
        ActivityBarColorUtil.initWindowState(this, R.color.white);
    }

    private void getIntentData() {
        mCategorySid = this.getIntent().getStringExtra("categorySid");
    }

    private void findById() {
        findViewById(R.id.back).setOnClickListener(this);
        mListView = (ListView) this.findViewById(R.id.listView);
        mListView.setItemsCanFocus(true);
        registerForContextMenu(mListView);
        TextView mTitle = (TextView)findViewById(R.id.title);
        // A non-null "titleName" in SpUtil replaces the fixed default title.
        if (SpUtil.getString(getThisContext(), "titleName") != null)
            mTitle.setText(SpUtil.getString(getThisContext(), "titleName"));
        else
            mTitle.setText("家政服务");
    }

    private void initData() {
        mAdapter = new ApplyServiceAdapter(getThisContext());
        mAdapter.setList(serviceTypeToList);
        mListView.setAdapter(mAdapter);

        // A non-empty value here is the child list written by the parent screen's
        // goToCategoryActivity. An empty value means this is the top level, so the list is fetched
        // instead.
        String json = ConfigUtil.getString(sp, "service_type", "");
        if (TextUtils.isEmpty(json) == false) {
            List<ServiceTypeTo> serviceTypeToList1 = JSON.parseArray(json, ServiceTypeTo.class);
            serviceTypeToList.clear();
            serviceTypeToList.addAll(serviceTypeToList1);
            mAdapter.notifyDataSetChanged();

            // The click listener is attached only after the list is filled, so taps before the
            // data arrives do nothing. An item with a child list drills down; any other item opens
            // the service screen. finish() then drops this level from the back stack.
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ServiceTypeTo serviceTypeTo = serviceTypeToList.get(position);
                    if (serviceTypeTo.getChildList()!=null){
                        goToCategoryActivity(serviceTypeTo);
                    } else {
                        goToActivity(serviceTypeTo);
                    }
                    finish();
                }
            });

        } else {
            setList();
        }
    }

    /**
     * The children are written before startActivity, so the new instance finds them in initData
     * and skips the network request.
     */
    private void goToCategoryActivity(ServiceTypeTo serviceTypeTo){
        ConfigUtil.saveString(sp, "service_type",
                JSON.toJSONString(serviceTypeTo.getChildList()));
        Intent intent = new Intent(getThisContext(),CategoryChoiceActivity.class);
        // The new instance receives the tapped item's own category id, not this screen's.
        intent.putExtra("categorySid",serviceTypeTo.getCategorySid());
        System.out.println(JSON.toJSONString(serviceTypeTo.getChildList()));
        this.startActivity(intent);
        goToAnimation(1);
    }

    private void goToActivity(ServiceTypeTo serviceTypeTo){
        // Blanking the cache means the next CategoryChoiceActivity fetches from the server instead
        // of showing these leftover children.
        ConfigUtil.saveString(sp,
                "service_type", "");
        Intent intent = new Intent(getThisContext(),HomeServiceListActivity.class);
        // The chosen type travels through preferences rather than the intent.
        // HomeServiceListActivity.onBackPressed blanks it again.
        ConfigUtil.saveString(sp, "ServiceTypeTo", JSON.toJSONString(serviceTypeTo));
        intent.putExtra("categorySid", mCategorySid);
        // If HomeServiceListActivity is already in the task, CLEAR_TOP removes the activities
        // above it instead of stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(intent);
        goToAnimation(2);
    }

    private void setList() {
        HomeApi api = ApiClient.create(HomeApi.class);
        ServiceTypeParam serviceTypeParam = new ServiceTypeParam();
        serviceTypeParam.setApartmentSid(mHelper.getSid());
        serviceTypeParam.setCategorySid(mCategorySid);

        // The progress dialog is dismissed in both the success and failure callbacks.
        // dismissAllowingStateLoss avoids a state-loss exception if the response arrives after the
        // activity has saved its state.
        final CustomDialogFragment dialogFragment=new CustomDialogFragment();
        dialogFragment.show(getSupportFragmentManager(), "");
        api.findTypeByCategory(serviceTypeParam, new HttpCallback<MessageTo<List<ServiceTypeTo>>>(getThisContext()) {
            @Override
            public void success(MessageTo<List<ServiceTypeTo>> message, Response response) {
                dialogFragment.dismissAllowingStateLoss();
                // A null body leaves the list empty and attaches no click listener.
                if (message == null) {
                    return;
                }
                // 0 is the success code. Any other value shows the server's message and leaves the
                // list unchanged.
                if (message.getSuccess() == 0) {
                    serviceTypeToList.clear();
                    serviceTypeToList.addAll(message.getData());
                    mAdapter.notifyDataSetChanged();
                    // This listener does not call finish, so the server-loaded level stays in the
                    // back stack beneath any drilled-down screens.
                    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        ServiceTypeTo serviceTypeTo = serviceTypeToList.get(position);
                        if (serviceTypeTo.getChildList()!=null){
                            goToCategoryActivity(serviceTypeTo);
                        } else {
                            goToActivity(serviceTypeTo);
                        }
                        }
                    });
                } else {
                    Toast.makeText(CategoryChoiceActivity.this.getThisContext(), message.getMessage(), Toast.LENGTH_LONG).show();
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
    public void onDestroy() {
        // The shared list is emptied when the activity is destroyed.
        serviceTypeToList.clear();
        super.onDestroy();
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                // The back arrow blanks the cache first, so reopening this screen later starts
                // from a fresh top-level request.
                ConfigUtil.saveString(sp, "service_type", "");
                onBackPressed();
                goToAnimation(2);
                break;
        }

    }
    //返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The hardware back key repeats the back-arrow steps and returns true, so the default key
        // handling is skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            ConfigUtil.saveString(sp, "service_type", "");
            onBackPressed();
            goToAnimation(2);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
