/*
 * Hosts a two-page ViewPager under a title bar. Page 0 holds MyDoorFragment behind the 我的门禁 label,
 * and page 1 holds MyDoorApplyRecordFragment behind 门禁申请. Both label taps and swipes end in a page
 * change, and onPageSelected then recolours the labels, slides the cursor image half a screen
 * width per page and shows the submit button only on page 1. That button opens DoorApplyActivity.
 * initDatas sizes the cursor from the screen width and picks the starting page from the intent's
 * "value" extra, and leaving the screen clears the "praise_content" entry.
 */
package com.vallavan.app.door;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.Util.ActivityBarColorUtil;
import com.ixletro.library.utils.ConfigUtil;
import com.vallavan.app.R;
import com.vallavan.app.base.BaseActivity;
import com.vallavan.app.common.adapter.CommonFragmentPagerAdapter;
import com.vallavan.app.door.fragement.MyDoorApplyRecordFragment;
import com.vallavan.app.door.fragement.MyDoorFragment;
import com.vallavan.app.photo.util.PublicWay;

import java.util.ArrayList;
import java.util.List;

public class DoorSetActivity extends BaseActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener {
    /**
     * 滑动条
     */
    private ImageView ivCursor;
    /**
     * Page index the cursor was last moved to; it is the start point of the next slide animation.
     */
    private int previousPosition;
    /**
     * pages
     */
    private ViewPager mViewPager;
    private TextView tvMySubmission, tvCallDetail;
    /**
     * Width of one tab, half the screen in pixels, and the distance the cursor moves per page.
     */
    private int halfScreenWidth;
    private TextView mTitle;
    private ImageButton mServiceTip;
    private Button btnApplySubmit;
    /**
     * Decoded from a_s_add on every onCreate and shared through this static field, so each new
     * instance's decode replaces the earlier one.
     */
    public static Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        btnApplySubmit = null;
        bitmap = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.a_s_add);
        setContentView(R.layout.activity_door_set);
        findById();
        mTitle.setText("门禁设置");
        tvMySubmission.setText("我的门禁");
        tvCallDetail.setText("门禁申请");
        // Must follow findById, since it reads ivCursor and configures mViewPager.
        initDatas();
        ActivityBarColorUtil.initWindowState(this, R.color.white);
    }

    private void findById() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        tvMySubmission = (TextView) findViewById(R.id.tv_my_submission);
        tvMySubmission.setOnClickListener(this);
        tvCallDetail = (TextView) findViewById(R.id.tv_call_detail);
        tvCallDetail.setOnClickListener(this);
        ivCursor = (ImageView) findViewById(R.id.iv_cursor);
        mViewPager = (ViewPager) findViewById(R.id.property_viewpager);
        mViewPager.addOnPageChangeListener(this);
        mTitle = (TextView) findViewById(R.id.tv_title);
        LinearLayout mLinearLayout = (LinearLayout) findViewById(R.id.layout);
        mLinearLayout.setBackgroundColor(0xfff0f0f0);
        mServiceTip = (ImageButton) findViewById(R.id.service_tip);
        mServiceTip.setVisibility(View.GONE);
        btnApplySubmit = (Button) findViewById(R.id.btn_submit);
        // The submit button starts hidden. It appears only when the apply page is selected.
        btnApplySubmit.setVisibility(View.GONE);
        btnApplySubmit.setOnClickListener(this);
    }

//    1表扬/2建议

    private void getIntentData() {
        int praise_advice = Integer.parseInt(ConfigUtil.getString(sp, "praise_advice", ""));
        switch (praise_advice) {
            case 1:
                mTitle.setText("表扬");
                tvMySubmission.setText("我要表扬");
                tvCallDetail.setText("表扬记录");
                break;
            case 2:
                mTitle.setText("建议");
                tvMySubmission.setText("我要建议");
                tvCallDetail.setText("建议记录");
                break;
            default:
                break;
        }
    }

    private void initDatas() {
        Matrix matrix = new Matrix();
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.navigation_ic);
        int offwidth = bitmap.getWidth();

        Display display = getWindowManager().getDefaultDisplay();

        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        int metricsWidth = metrics.widthPixels;

        this.halfScreenWidth = metricsWidth / 2;
        int param = metricsWidth / 2;

        // Centres the cursor in the left tab: with a 1080 px screen and a 60 px icon,
        // halfScreenWidth is 540 and x is (540 - 60) / 2 = 240.
        int x = (param - offwidth) / 2;
        RelativeLayout.LayoutParams LayoutParam = (RelativeLayout.LayoutParams) ivCursor
                .getLayoutParams();
        // The offset is applied both as the view's left margin and as a translation of the
        // drawable through the image matrix.
        LayoutParam.leftMargin = x;
        matrix.postTranslate(x, 0);
        ivCursor.setImageMatrix(matrix);

        List<Fragment> fragementList = new ArrayList<Fragment>();
        MyDoorFragment callDetail = new MyDoorFragment();
        MyDoorApplyRecordFragment mySubmission = new MyDoorApplyRecordFragment();
        // List order fixes the page indexes: MyDoorFragment is page 0 and
        // MyDoorApplyRecordFragment is page 1, matching the label and button handling below.
        fragementList.add(callDetail);
        fragementList.add(mySubmission);
        CommonFragmentPagerAdapter altMainFragmentPagerAdapter = new CommonFragmentPagerAdapter(
                getSupportFragmentManager(), fragementList);

        mViewPager.setAdapter(altMainFragmentPagerAdapter);
        // A limit of 2 covers both pages, so neither fragment's view is torn down while the other
        // is shown.
        mViewPager.setOffscreenPageLimit(2);
        // A missing extra counts like any value other than "0" and opens page 0. Moving to page 1
        // here fires onPageSelected, which shows the button and slides the cursor; page 0 is
        // already current, so the button keeps the GONE state set in findById.
        if ("0".equals(getIntent().getStringExtra("value"))) {
            mViewPager.setCurrentItem(1);
        } else {
            mViewPager.setCurrentItem(0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Empties the shared PublicWay.activityList before leaving and plays a
                // left-to-right slide transition.
                PublicWay.activityList.clear();
                onBackPressed();
                overridePendingTransition(R.anim.slide_in_left,
                        R.anim.slide_out_right);
                break;
            case R.id.tv_my_submission:
                // Sets the colours and button state at once; onPageSelected applies the same state
                // again when the page actually changes.
                tvMySubmission.setTextColor(0xffea5514);
                tvCallDetail.setTextColor(0xffb5b2ac);
                mViewPager.setCurrentItem(0);
                btnApplySubmit.setVisibility(View.GONE);
                break;
            case R.id.tv_call_detail:
                tvMySubmission.setTextColor(0xffb5b2ac);
                tvCallDetail.setTextColor(0xffea5514);
                mViewPager.setCurrentItem(1);
                btnApplySubmit.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_submit:
                startActivity(new Intent(getThisContext(), DoorApplyActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only positions 0 and 1 change the colours and the button; the cursor animates for any
        // position.
        if (position == 0) {
            tvMySubmission.setTextColor(0xffea5514);
            tvCallDetail.setTextColor(0xffb5b2ac);
            btnApplySubmit.setVisibility(View.GONE);
        } else if (position == 1) {
            tvMySubmission.setTextColor(0xffb5b2ac);
            tvCallDetail.setTextColor(0xffea5514);
            btnApplySubmit.setVisibility(View.VISIBLE);
        }

        float step = halfScreenWidth;
        // Translation is relative to the cursor's laid-out margin: going from page 0 to 1 with
        // halfScreenWidth 540 moves it from 0 to 540 px, and going back moves it from 540 to 0.
        TranslateAnimation animation = new TranslateAnimation(previousPosition * step,
                position * step, 0, 0);
        // Updated before the animation starts, so the next page change begins from this page.
        previousPosition = position;
        animation.setDuration(300);
        // Keeps the cursor at its end point after the 300 ms animation instead of snapping back to
        // its laid-out place.
        animation.setFillAfter(true);
        ivCursor.startAnimation(animation);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the superclass back handling and resets the "praise_content" entry in sp to
        // an empty string.
        ConfigUtil.saveString(sp, "praise_content", "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches this activity from the pager so no page callback reaches it after destruction.
        mViewPager.clearOnPageChangeListeners();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key runs onBackPressed once, skipping the list clearing and slide transition
        // of the iv_back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected String toPageName() {
        return "门禁设置";
    }
}
