/*
 * Shows one housing requirement, received as a serialized HouseRequirementTo in the
 * "requirementTo" extra, read-only in the publish-requirements layout, and lets the user delete
 * it. onCreate must run findById before initData, since initData writes into the views it looks
 * up. findById also disables the edit fields, hides the publish button and protocol row, and
 * reveals the delete label. Delete goes through a confirm dialog, then calls delRequirement on the
 * server while a progress dialog fragment is shown; on success it returns to MyPropertyActivity on
 * its second page.
 */
package com.vallavan.app.house;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Util.ActivityBarColorUtil;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.house.HouseRequirementTo;
import com.mivilia.ihome.module.house.HouseStateParam;
import com.ixletro.common.api.ApiClient;
import com.ixletro.common.api.HouseApi;
import com.ixletro.common.api.HttpCallback;
import com.vallavan.app.R;
import com.vallavan.app.base.BaseActivity;
import com.vallavan.app.util.CustomDialog;
import com.vallavan.app.util.CustomDialogFragment;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * @Description: 需求详情
 *
 */


public class MyRequirementDetailActivity extends BaseActivity implements View.OnClickListener {

    private EditText tvHouseDesc;
    private TextView mArea, mHouseOrientation,mHouseDecoration,mHouseRegion,mHousePrice,mHouseOldYear;
    private EditText mSittingRoom,mBedRoom,mToilet, mFloor, mAllFloor;
    /**
     * Stays null when the extra is absent; initData then leaves the layout's own values in place.
     */
    private HouseRequirementTo mRequirementTo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_requirements);
        findById();
        getIntentData();
        initData();
        ActivityBarColorUtil.initWindowState(this, R.color.white);
    }


    private void findById() {
        findViewById(R.id.back).setOnClickListener(this);
        RelativeLayout mEmpty = (RelativeLayout) findViewById(R.id.layout_protocol);
        mEmpty.setVisibility(View.GONE);
        TextView mTitle = (TextView) findViewById(R.id.text_title);
        mTitle.setText("需求详情");
        tvHouseDesc = (EditText) findViewById(R.id.tv_house_desc);
        mArea = (TextView) findViewById(R.id.area);
        mAllFloor = (EditText)findViewById(R.id.all_floor);
        mAllFloor.setEnabled(false);
        mFloor = (EditText)findViewById(R.id.floor);
        mFloor.setEnabled(false);
        mHouseDecoration = (TextView)findViewById(R.id.decoration);
        mHouseOrientation = (TextView) findViewById(R.id.house_orientation);
        Button mPush = (Button) findViewById(R.id.btn_publish);
        mPush.setVisibility(View.GONE);
        mSittingRoom = (EditText)findViewById(R.id.sittingRoom);
        mSittingRoom.setEnabled(false);
        mBedRoom = (EditText)findViewById(R.id.bedroom);
        mBedRoom.setEnabled(false);
        mToilet = (EditText)findViewById(R.id.toilet);
        mToilet.setEnabled(false);
        mHouseRegion = (TextView)findViewById(R.id.house_region);
        mHousePrice = (TextView)findViewById(R.id.house_price);
        mHouseOldYear = (TextView)findViewById(R.id.house_year);
        TextView mDelete = (TextView) findViewById(R.id.delete);
        mDelete.setOnClickListener(this);
        mDelete.setVisibility(View.VISIBLE);
    }

    private void getIntentData() {
        mRequirementTo = ((HouseRequirementTo) getIntent().getSerializableExtra("requirementTo"));
    }

    private void initData() {
        if (mRequirementTo == null) {
            return;
        }

        //地区
        if (!TextUtils.isEmpty(mRequirementTo.getHouseRegion()))
            mHouseRegion.setText(mRequirementTo.getHouseRegion());
        //房间户型
        if (!TextUtils.isEmpty(mRequirementTo.getHouseType())){
            // The room layout is split on "-" as bedroom, sitting room, toilet: "3-2-1" fills 3, 2
            // and 1. Fewer than three parts fills none, and parts past the third are ignored.
            String[] houseTypes=mRequirementTo.getHouseType().split("-");
            if (houseTypes.length >= 3) {
                mBedRoom.setText(houseTypes[0]);
                mSittingRoom.setText(houseTypes[1]);
                mToilet.setText(houseTypes[2]);
            }
        }
        //房子面积
        if (!TextUtils.isEmpty(mRequirementTo.getHouseArea()))
            mArea.setText(mRequirementTo.getHouseArea());
        //朝向
        if (!TextUtils.isEmpty(mRequirementTo.getHouseOrientation()))
            mHouseOrientation.setText(mRequirementTo.getHouseOrientation());
        //楼层
        if (!TextUtils.isEmpty(mRequirementTo.getHouseFloor())){
            // Floors are split on "-" as total floor, then floor: "20-5" sets 20 and 5, "20" sets
            // only the total, and three or more parts set neither. String.split drops trailing
            // empty parts, so "20-" counts as one part.
            String[] floors = mRequirementTo.getHouseFloor().split("-");
            if (floors.length == 1){
                mAllFloor.setText(floors[0]);
            }
            if (floors.length == 2){
                mAllFloor.setText(floors[0]);
                mFloor.setText(floors[1]);
            }
        }
        //装修
        if (!TextUtils.isEmpty(mRequirementTo.getHouseDecoration()))
            mHouseDecoration.setText(mRequirementTo.getHouseDecoration());

        //房龄
        if (!TextUtils.isEmpty(mRequirementTo.getHouseAge()))
            mHouseOldYear.setText(mRequirementTo.getHouseAge());
        //房价
        if (!TextUtils.isEmpty(mRequirementTo.getHousePrice()))
            mHousePrice.setText(mRequirementTo.getHousePrice());
        //需求描述
        if (!TextUtils.isEmpty(mRequirementTo.getRequirementDesc()))
            tvHouseDesc.setText(mRequirementTo.getRequirementDesc());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.delete:
                deleteDialog();
                break;
        }
    }

    private void deleteDialog() {
        // A new dialog is built on every tap. Its cancel button closes it without a request, and
        // only the confirm button calls delete.
        final CustomDialog dialog = new CustomDialog(MyRequirementDetailActivity.this, R.layout.dialog_house_down_shelf, R.style.myDialogTheme);
        TextView mText = (TextView) dialog.findViewById(R.id.text);
        Button mCancel = (Button) dialog.findViewById(R.id.btn_cancel);
        Button mSure = (Button) dialog.findViewById(R.id.btn_add);
        mText.setText("确定要删除这条需求信息吗?");
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        mSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                delete();
                dialog.dismiss();
            }
        });
        if (dialog.isShowing()) return;
        // Back and a tap outside also dismiss the dialog, with no delete.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void delete() {
        // The request carries the logged-in user's sid, plus the requirement's current status and
        // its sid, both read from mRequirementTo.
        HouseStateParam param = new HouseStateParam();
        param.setUserSid(mUserHelper.getSid());
        param.setState(mRequirementTo.getRequirementStatus());
        param.setSid(mRequirementTo.getRequirementSid());
        HouseApi houseApi = ApiClient.create(HouseApi.class);

        // The progress dialog is shown before the call. Both callbacks close it with
        // dismissAllowingStateLoss, so closing it works even after the activity's state is saved.
        final CustomDialogFragment dialogFragment = new CustomDialogFragment();
        dialogFragment.show(getSupportFragmentManager(), "");
        houseApi.delRequirement(param, new HttpCallback<MessageTo<HouseRequirementTo>>(this) {
            @Override
            public void success(MessageTo<HouseRequirementTo> response,
                                Response response2) {
                dialogFragment.dismissAllowingStateLoss();
                // A null body only closes the progress dialog and leaves this screen open.
                if (response == null) {
                    return;
                }
                // A getSuccess() value of 0 takes the success branch. Any other value toasts the
                // server's message and stays here.
                if (response.getSuccess() == 0) {
                    Intent mIntent = new Intent(MyRequirementDetailActivity.this.getThisContext(), MyPropertyActivity.class);
                    // A "value" of "1" makes MyPropertyActivity open its second page. If a
                    // MyPropertyActivity is already in the task, FLAG_ACTIVITY_CLEAR_TOP closes
                    // this activity and any others above it.
                    mIntent.putExtra("value", "1");
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mIntent);
                    goToAnimation(1);
                } else {
                    ToastShowLong(MyRequirementDetailActivity.this.getThisContext(), response.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                dialogFragment.dismissAllowingStateLoss();
                // After the progress dialog is closed, error handling is left to HttpCallback.
                super.failure(error);
            }
        });
    }

    @Override
    protected Context getThisContext() {
        // Gives the callbacks above this activity as their context.
        return this;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        goToAnimation(2);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed after onBackPressed so it is not handled a second time; other keys go
        // to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
