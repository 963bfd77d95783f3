/*
 * Shows the server's list of query categories as a grid of tappable tiles. onCreate binds the
 * views, then initDatas shows a loading dialog and requests the list. On success each item is
 * inflated into a square FlowLayout cell; tapping a cell opens CheckedShowActivity with that item.
 * The touch listener scales cells while pressed. Both the back button and the hardware back key go
 * through onBackPressed, which first dismisses the loading dialog.
 */
package com.vallavan.app.check;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Util.ActivityBarColorUtil;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.query.HomeQueryTo;
import com.ixletro.common.api.ApiClient;
import com.ixletro.common.api.HttpCallback;
import com.ixletro.common.api.QueryApi;
import com.vallavan.app.R;
import com.vallavan.app.base.BaseActivity;
import com.vallavan.app.util.CustomDialogFragment;
import com.wefika.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class CheckedActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
    private FlowLayout flowLayout;
    /**
     * Holds the last successful response; it is cleared before refilling so a repeated success
     * does not duplicate entries in the list.
     */
    private List<HomeQueryTo> mList = new ArrayList<>();
    /**
     * Stays null until initDatas first runs, which is why onBackPressed checks it before
     * dismissing.
     */
    private CustomDialogFragment dialogFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_check);
        findById();
        initDatas();
        ActivityBarColorUtil.initWindowState(this, R.color.white);
    }

    private void findById() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        flowLayout = findViewById(R.id.flowLayout);
    }

    private void initDatas() {
        QueryApi addressApi = ApiClient.create(QueryApi.class);
        // The dialog is created and shown only once, so a second call does not stack another
        // dialog on top.
        if (dialogFragment == null) {
            dialogFragment = new CustomDialogFragment();
            dialogFragment.show(getSupportFragmentManager(), "");
        }
        addressApi.getHomeQueryInfo(new HttpCallback<MessageTo<List<HomeQueryTo>>>(this) {
            @Override
            public void success(MessageTo<List<HomeQueryTo>> messageTo, Response response) {
                // Dismissed before the result code is checked, so the dialog closes for both the
                // success and the error branch.
                dialogFragment.dismissAllowingStateLoss();
                // A success value of 0 means the data is valid; any other value shows the server's
                // message as a toast instead.
                if (0 == messageTo.getSuccess()) {
                    mList.clear();
                    mList.addAll(messageTo.getData());
                    for (int i = 0; i < mList.size(); i++) {
                        HomeQueryTo item = mList.get(i);
                        DisplayMetrics dm = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(dm);
                        // Three square cells per row: a 1080 px wide screen gives (1080 - 78) / 3
                        // = 334 px per side, and with the 7 px left margin three cells take 3 *
                        // 341 = 1023 px.
                        int with = (dm.widthPixels - 78) / 3;
                        FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(with, with);
                        View view = getLayoutInflater().inflate(R.layout.gridview_item_check, null);
                        ImageView queryImage = view.findViewById(R.id.queryImage);
                        TextView queryName = view.findViewById(R.id.queryName);
                        // The tag carries the item, so the click handler reads it back from the
                        // tapped view rather than from the loop variable.
                        view.setTag(item);
                        layoutParams.leftMargin = 7;
                        layoutParams.topMargin = 7;
                        // Appends ".png" when the name lacks it: "icon/a" becomes "icon/a.png",
                        // while "icon/a.png" is used unchanged.
                        if (item.getQueryImage().contains(".png")) {
                            displayImage(queryImage, item.getQueryImage());
                        } else {
                            displayImage(queryImage, item.getQueryImage() + ".png");
                        }
                        queryName.setText(item.getQueryName());
                        flowLayout.addView(view, layoutParams);
                        // onTouch returns false, so the click listener set next still receives the
                        // tap.
                        view.setOnTouchListener(CheckedActivity.this);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                HomeQueryTo checkedTo = (HomeQueryTo) v.getTag();
                                Intent intent = new Intent(getThisContext(), CheckedShowActivity.class);
                                // Sent as the "mode" extra; the putExtra overload used requires
                                // HomeQueryTo to be Serializable or Parcelable.
                                intent.putExtra("mode", checkedTo);
                                startActivity(intent);
                            }
                        });
                    }
                } else {
                    Toast.makeText(getThisContext(), messageTo.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                dialogFragment.dismissAllowingStateLoss();
                // Dialog is closed first, then the base callback's own failure handling runs.
                super.failure(error);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (dialogFragment != null) {
            // The request may still be in flight; dismissAllowingStateLoss does not throw if the
            // activity state is already saved.
            dialogFragment.dismissAllowingStateLoss();
        }
        super.onBackPressed();
        // Runs BaseActivity's transition 5 after the activity has begun finishing.
        goToAnimation(5);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Animation animation;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                animation = AnimationUtils.loadAnimation(this, R.anim.scale_to_small_9);
                v.startAnimation(animation);
                break;

            case MotionEvent.ACTION_UP:
                animation = AnimationUtils.loadAnimation(this, R.anim.scale_to_normal);
                v.startAnimation(animation);
                break;

            case MotionEvent.ACTION_CANCEL:
                animation = AnimationUtils.loadAnimation(this, R.anim.scale_to_normal);
                v.startAnimation(animation);
                break;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the hardware back key and sends it through onBackPressed, so it also dismisses
        // the dialog and plays the transition.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected Context getThisContext() {
        return CheckedActivity.this;
    }

    @Override
    protected String toPageName() {
        return "查一查页";
    }
}
