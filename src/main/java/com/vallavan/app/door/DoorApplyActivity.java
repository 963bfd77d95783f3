/*
 * Lets a logged-in user pick doors from a pull-to-refresh list and submit an access request for
 * them. onCreate binds the views and gives doorToList to the adapter, then init fetches the doors
 * the user's apartment may apply for and appends them to that list. Tapping a row toggles its
 * checked flag and keeps doorSidSelectList in step. The submit button sends those sids as one
 * joined string and closes the screen when the server reports success. Separately, the
 * permission-result callback starts the Miaodou key agent with Bluetooth and sensor use when the
 * first permission is granted.
 */
package com.vallavan.app.door;

import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalretec.miaodou.sdk.MiaodouKeyAgent;
import com.dalretec.miaodou.sdk.core.model.MDVirtualKey;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.door.ApartmentDoorTo;
import com.mivilia.ihome.module.door.UdSheetParam;
import com.mivilia.ihome.module.door.UdSheetTo;
import com.ixletro.common.api.ApiClient;
import com.ixletro.common.api.DoorApi;
import com.ixletro.common.api.HttpCallback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.vallavan.app.R;
import com.vallavan.app.base.BaseActivity;
import com.vallavan.app.door.adapter.MyDoorApplyAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class DoorApplyActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivCursor;
    private TextView mTitle;
    /**
     * Rows handed to the adapter; filled only by a successful init call and indexed by tap
     * position minus one.
     */
    private List<ApartmentDoorTo> doorToList = new ArrayList<ApartmentDoorTo>();
    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListView;
    private MyDoorApplyAdapter mAdapter = null;
    /**
     * Door sids currently ticked, in tick order; unticking removes the first matching entry.
     */
    private List<String> doorSidSelectList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_door_apply);
        findById();
        mTitle.setText("申请门禁");
        // 设置刷新listView支持上/下拉刷新
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // Row clicks and the adapter go to the inner ListView, not to the pull-to-refresh wrapper.
        mListView = mPullToRefreshListView.getRefreshableView();
        registerForContextMenu(mListView);
        mAdapter = new MyDoorApplyAdapter(this);
        mAdapter.setList(doorToList);
        mListView.setAdapter(mAdapter);
        // init must come after the adapter and mListView are set up, because its callback uses
        // both.
        init();
    }

    private void findById() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        mPullToRefreshListView =
                (PullToRefreshListView) findViewById(R.id.lv_PullToRefreshListView);
        mTitle = (TextView) findViewById(R.id.tv_title);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    private void init() {
        // Without a login nothing is requested, so the list stays empty and rows get no click
        // listener.
        if (mUserHelper.isLogin()) {
            ApiClient.create(DoorApi.class).GetCanApplyDoor(mUserHelper.getUserInfoTo().getApartmentSid(), mUserHelper.getSid(),
                    new HttpCallback<MessageTo<List<ApartmentDoorTo>>>(getApplication()) {
                        @Override
                        public void success(MessageTo<List<ApartmentDoorTo>> model, Response response) {
                            // A success value of 0 means the call worked; any other value shows
                            // the server's message instead.
                            if (model.getSuccess() == 0) {
                                doorToList.addAll(model.getData());
                                mAdapter.notifyDataSetChanged();
                                // The click listener is installed only after data arrives, so taps
                                // before a successful load do nothing.
                                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // List positions count the pull-to-refresh header row
                                        // first, so tapping position 1 selects doorToList index 0.
                                        ApartmentDoorTo mApartmentDoorTo = doorToList.get(position - 1);
                                        goToAnimation(1);
                                        // Toggle: a flag of 0 becomes 1 and the sid is added; any
                                        // other value becomes 0 and the sid is removed, then the
                                        // rows redraw with the new flags.
                                        if (mApartmentDoorTo.getIsChecked().intValue() == 0) {
                                            mApartmentDoorTo.setIsChecked(1);
                                            doorSidSelectList.add(mApartmentDoorTo.getDoorSid());
                                        } else {
                                            mApartmentDoorTo.setIsChecked(0);
                                            doorSidSelectList.remove(mApartmentDoorTo.getDoorSid());
                                        }
                                        mAdapter.notifyDataSetChanged();
                                    }
                                });
                            } else {
                                Toast.makeText(getThisContext(), model.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // Error handling is left to HttpCallback; the list stays as it was.
                            super.failure(error);
                        }
                    });
        }
    }

    /**
     * Sends the ticked sids in one request; when not logged in the button does nothing.
     */
    private void ApplyDoor() {
        if (mUserHelper.isLogin()){
            UdSheetParam mUdSheetParam = new UdSheetParam();
            mUdSheetParam.setUserSid(mUserHelper.getSid());
            // Sids are joined with a comma and a space, so ["A", "B"] becomes "A, B".
            mUdSheetParam.setDoorSids(String.join(", ", doorSidSelectList));
            ApiClient.create(DoorApi.class).applyOpenDoor(mUdSheetParam, new HttpCallback<MessageTo<UdSheetTo>>(getApplication()) {
                @Override
                public void success(MessageTo<UdSheetTo> model, Response response) {
                    if (model.getSuccess() == 0) {
                        Toast.makeText(getThisContext(), "申请成功", Toast.LENGTH_LONG).show();
                        // Leaves the screen only after the server confirms, so a rejected request
                        // keeps the selection for another try.
                        onBackPressed();
                    } else {
                        Toast.makeText(getThisContext(), model.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    super.failure(error);
                }
            });
        }
    }

    private ProgressDialog progress = null;
    private final int bannerSlidTime = 3000;
    private final int mOpenDoorTimeout = 9000;
    private ArrayList<MDVirtualKey> keyList = new ArrayList<>();

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked; when it is granted, the key agent is initialised
        // before Bluetooth registration and sensor use are turned on.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            MiaodouKeyAgent.init(this);
            MiaodouKeyAgent.registerBluetooth(this);
            MiaodouKeyAgent.setNeedSensor(true);
        }
    }

    private void applyScrollListener() {
        // Image loading keeps running during ordinary scrolling and pauses only during flings;
        // because this runs from onResume, every return to the screen reinstalls the listener on
        // the inner list.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
    }

    @Override
    protected void onResume() {
        super.onResume();
        applyScrollListener();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.btn_submit:
                ApplyDoor();
                break;
        }
    }
}
