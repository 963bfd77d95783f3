/*
 * Lists the signed-in user's apartment door locks and opens a chosen door through the Miaodou
 * Bluetooth key SDK. setList loads the whole door list into doorToList for the adapter. openDoor
 * builds a virtual key from a door's first token, starts the open, shows a progress dialog and
 * posts an open-log record to the server. A progress dialog stays up until reScheduleTimer's one
 * pending MyTask fires, which sends MSG_OPEN_DOOR_TIMEOUT to handler to dismiss it. initMdSdk must
 * obtain the listed runtime permissions before it initialises the SDK.
 */
package com.vallavan.app.door.fragement;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.dalretec.miaodou.sdk.MiaodouKeyAgent;
import com.dalretec.miaodou.sdk.core.model.MDVirtualKey;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.door.ApartmentDoorTo;
import com.mivilia.ihome.module.door.BlueUserDoorLogParam;
import com.mivilia.ihome.module.door.BlueUserDoorLogTo;
import com.mivilia.ihome.module.door.UserTokenInfoTo;
import com.ixletro.common.api.ApiClient;
import com.ixletro.common.api.DoorApi;
import com.ixletro.common.api.HttpCallback;
import com.ixletro.library.utils.ConfigUtil;
import com.vallavan.app.base.BaseListFragment2;
import com.vallavan.app.common.CommonUi;
import com.vallavan.app.door.adapter.MyDoorToAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 智慧公寓门锁
 */
public class MyDoorFragment extends BaseListFragment2<ApartmentDoorTo> {
    /**
     * 开门超时消息
     */
    private static final int MSG_OPEN_DOOR_TIMEOUT = 547;

    /**
     * 虚拟钥匙list
     */
    private ArrayList<MDVirtualKey> keyList = new ArrayList<MDVirtualKey>();

    /**
     * Shared with the adapter as its backing list, so the rows must be changed in place and
     * followed by notifyDataSetChanged.
     */
    private List<ApartmentDoorTo> doorToList=new ArrayList<>();

    /**常用门锁适配器
     */
    private MyDoorToAdapter mAdapter = null;

    private int mType = -1;


    @Override
    public void getIntentData() {
        super.getIntentData();

        ConfigUtil.getString(sp, "praise_advice", "");


        //列表刷新
        mPullToRefreshListView.setRefreshing(true);

        mAdapter = new MyDoorToAdapter(getThisContext());
        mAdapter.setList(doorToList);
        mListView.setAdapter(mAdapter);

        setList(0);
    }

    /**
     * On Android 6.0 and later, a missing permission stops the method before MiaodouKeyAgent is
     * initialised, so the SDK stays uninitialised until this runs again with every permission
     * granted.
     */
    private void initMdSdk(){
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {// 6.0才用动态权限
            String[] mPermissionList = new String[]{
                    Manifest.permission.WRITE_CONTACTS,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.BLUETOOTH,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.ACCESS_FINE_LOCATION};
            for(int i=0;i<mPermissionList.length;i++){
                if(ContextCompat.checkSelfPermission(getThisContext(), mPermissionList[i]) != PackageManager.PERMISSION_GRANTED){
                    // The whole list is requested with code 101 as soon as the first missing
                    // permission is found; the return skips the checks for the rest.
                    requestPermissions(mPermissionList,101);
                    return;
                }
            }
        }
        // Initialises the agent with the context, then registers Bluetooth with the hosting
        // activity.
        MiaodouKeyAgent.init(getThisContext());
        MiaodouKeyAgent.registerBluetooth(getActivity());
        MiaodouKeyAgent.setNeedSensor(true);
    }

    /**
     * 用户登录后,获取智慧公寓门锁list
     *
     * @param pageIndex
     */
    public void setList(final int pageIndex) {
        // When no user is logged in, nothing is requested and only the refresh indicator is
        // stopped.
        if(mUserHelper.isLogin()) {
            DoorApi doorApi = ApiClient.create(DoorApi.class);
            doorApi.findUserId(mUserHelper.getSid(), new HttpCallback<MessageTo<List<ApartmentDoorTo>>>(getThisContext()) {
                @Override
                public void success(MessageTo<List<ApartmentDoorTo>> messageTo, Response response) {
                    mPullToRefreshListView.onRefreshComplete();
                    if (messageTo.getSuccess() == 0) {
                        List<ApartmentDoorTo> list = messageTo.getData();
                        // findUserId is not paged, so every refresh or more call replaces the rows.
                        doorToList.clear();
                        doorToList.addAll(list);
                        mAdapter.notifyDataSetChanged();
                        // A new click listener is set on each successful load, replacing the
                        // previous one.
                        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // The clicked position is offset by one from doorToList, so
                                // position 1 maps to element 0.
                                ApartmentDoorTo to = doorToList.get(position - 1);
                                goToAnimation(1);
                            }
                        });
                    } else {
                        Toast.makeText(getThisContext(), messageTo.getMessage(), Toast.LENGTH_LONG).show();

                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    mPullToRefreshListView.onRefreshComplete();
                    super.failure(error);
                }
            });
        } else {
            mPullToRefreshListView.onRefreshComplete();
        }
    }

    public void openDoor(final ApartmentDoorTo doorToList){

        // Only the first entry of the door's token list is used to build the key. An empty list
        // shows a toast instead of opening.
        if(doorToList.getUserTokenList().size()>0){
            MDVirtualKey mKey = MiaodouKeyAgent.makeVirtualKey(getThisContext(), doorToList.getUserTokenList().get(0).getOtherUserid(),
                    doorToList.getUserTokenList().get(0).getDeviceToken(), doorToList.getUserTokenList().get(0).getOtherSid(), doorToList.getUserTokenList().get(0).getTokenKey());
            MiaodouKeyAgent.openDoor(mKey,true);
            progress= CommonUi.showProgress(getActivity());
            // The delay used comes from the mOpenDoorTimeout field (9000 ms), not from this
            // argument, because reScheduleTimer does not read its parameter.
            reScheduleTimer(mOpenDoorTimeout);
        }else {
            Toast.makeText(getThisContext(), doorToList.getDoorName()+"没有token", Toast.LENGTH_LONG).show();
        }

        // The open-log request is sent whether or not a key was built above, stamped with the
        // current time and the door and user sids.
        BlueUserDoorLogParam param=new BlueUserDoorLogParam();
        param.setDoorSid(doorToList.getDoorSid());
        param.setUserSid(mUserHelper.getSid());
        param.setOpenTime(new Date());
        DoorApi doorApi=ApiClient.create(DoorApi.class);
        doorApi.BlueUserDoorLog(param, new HttpCallback<MessageTo<BlueUserDoorLogTo>>(getThisContext()) {
            @Override
            public void success(MessageTo<BlueUserDoorLogTo> detailfetcMessageTo, Response response) {
                detailfetcMessageTo.getSuccess();
            }

            @Override
            public void failure(RetrofitError error) {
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

    private final int bannerSlidTime = 3000;
    private final int mOpenDoorTimeout = 9000;
    private ProgressDialog progress = null;
    private TextView mTitle;
    private ImageView ivCursor;

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment. The
     * timeout message therefore runs on that thread rather than on the Timer thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_OPEN_DOOR_TIMEOUT:
                    if (progress != null) {
                        progress.dismiss();
                    }
                    Log.i("FileUtils", "dismiss because timeout");
                    break;
            }
        }
    };
    TimerTask timerCloseThisTask = new TimerTask() {
        @Override
        public void run() {

        }
    };
    private Timer mTimer = null;
    private MyTask mMyTask = null;

    /**
     * Cancels any pending task and its timer first, so at most one timeout is pending. A second
     * openDoor within 9 s restarts the 9 s countdown.
     */
    public void reScheduleTimer(int timer) {
        if (mMyTask != null) {
            mMyTask.cancel();
            mMyTask = null;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
        // The Timer runs on a daemon thread, so it does not keep the process alive.
        Timer tmpTimer = new Timer("OPENDOORTIMEOUT", true);
        MyTask task = new MyTask();
        tmpTimer.schedule(task, mOpenDoorTimeout);
        mMyTask = task;
        mTimer = tmpTimer;
    }

    /**
     * MyTask runs on the Timer's background thread and only posts a message, leaving the dialog
     * dismissal to handler's thread.
     */
    class MyTask extends TimerTask {

        @Override
        public void run() {
            Message msg = new Message();
            msg.what = MSG_OPEN_DOOR_TIMEOUT;
            handler.sendMessage(msg);
        }
    }
}
