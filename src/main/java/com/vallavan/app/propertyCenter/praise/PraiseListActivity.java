/*
 * Hosts two pages in a ViewPager, MyPraiseFragment first and MyRecordFragment second, with two tab
 * labels and a cursor image that slides under the selected tab. The praise or suggestion wording
 * comes from the "praise_advice" value in the sp preferences, while the "value" extra picks the
 * starting page, "0" opening the records page as PraiseDetailActivity does after a delete. Page
 * swipes end in onPageSelected, which recolors the labels and animates the cursor. Leaving the
 * screen through onBackPressed resets the "praise_content" preference.
 */
package com.vallavan.app.propertyCenter.praise;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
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
import com.vallavan.app.photo.util.PublicWay;
import com.vallavan.app.propertyCenter.praise.fragment.MyPraiseFragment;
import com.vallavan.app.propertyCenter.praise.fragment.MyRecordFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Function：我要表扬建议
 */

public class PraiseListActivity extends BaseActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener {
    private ViewPager mViewPager;
    private TextView tvMySubmission;
    private TextView tvCallDetail;
    private TextView mTitle;
    private ImageView ivCursor;
    /**
     * one is the width of one tab in pixels (half the screen), and pre is the index of the last
     * selected page; onPageSelected uses both to compute the cursor's start and end positions.
     */
    private int one, pre;
    private ImageButton mServiceTip; //客服热线
    /**
     * Public and static, so it is shared by the class and is decoded again each time onCreate
     * runs.
     */
    public static Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.a_s_add);
        setContentView(R.layout.activity_call_property);
        findById();
        getIntentData();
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

        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.layout);
        linearLayout.setBackgroundColor(0xffF0F0F0);

        mServiceTip = (ImageButton) findViewById(R.id.service_tip);
        mServiceTip.setVisibility(View.GONE);
    }

    private void getIntentData() {
        // The stored string is parsed as an int: 1 gives praise wording, 2 gives suggestion
        // wording, and any other number leaves the layout text.
        String value = ConfigUtil.getString(sp, "praise_advice", "");
        switch (Integer.parseInt(value)) {
            case 1://表扬
                mTitle.setText("表扬");
                tvMySubmission.setText("我要表扬");
                tvCallDetail.setText("表扬记录");
                break;
            case 2://建议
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
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.navigation_ic);
        int cursorWidth = bitmap.getWidth();
        Display currDisplay = getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        currDisplay.getMetrics(dm);
        // Half the screen width, which is the width of one of the two tabs.
        int screenW = dm.widthPixels / 2;
        // Centres the cursor under the first tab: with a 1080 px screen and a 60 px cursor,
        // screenW is 540 and offset is (540 - 60) / 2 = 240.
        int offset = (screenW - cursorWidth) / 2;
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) ivCursor.getLayoutParams();
        param.leftMargin = offset;
        matrix.postTranslate(offset, 0);
        ivCursor.setImageMatrix(matrix);
        one = screenW;
        List<Fragment> fragments = new ArrayList<Fragment>();
        MyPraiseFragment myRepairFragment = new MyPraiseFragment();
        MyRecordFragment myAdviceFragment = new MyRecordFragment();
        fragments.add(myRepairFragment);
        fragments.add(myAdviceFragment);
        CommonFragmentPagerAdapter pagerAdapter = new CommonFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(pagerAdapter);
        // A limit of 2 is more than the page count, so both fragments stay alive while switching
        // tabs.
        mViewPager.setOffscreenPageLimit(2);
        String isShow = getIntent().getStringExtra("value");
        // "0" opens the records page; a missing or any other value opens the submission page.
        if ("0".equals(isShow)) {
            mViewPager.setCurrentItem(1);
        } else {
            mViewPager.setCurrentItem(0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                PublicWay.activityList.clear();
                onBackPressed();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
            case R.id.tv_my_submission:
                // Tab taps set the colors right away; when the page actually changes,
                // onPageSelected sets the same colors again and moves the cursor.
                tvMySubmission.setTextColor(0xffEA5514);
                tvCallDetail.setTextColor(0xffB5B2AC);
                mViewPager.setCurrentItem(0);
                break;
            case R.id.tv_call_detail:
                tvMySubmission.setTextColor(0xffB5B2AC);
                tvCallDetail.setTextColor(0xffEA5514);
                mViewPager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the base back handling and also on the hardware back key through onKeyDown,
        // so every back exit clears "praise_content".
        ConfigUtil.saveString(sp,"praise_content","");
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        if (arg0 == 0) {
            tvMySubmission.setTextColor(0xffEA5514);
            tvCallDetail.setTextColor(0xffB5B2AC);
        } else if (arg0 == 1) {
            tvMySubmission.setTextColor(0xffB5B2AC);
            tvCallDetail.setTextColor(0xffEA5514);
        }

        // Moves the cursor from the previous tab to the new one: going from page 0 to 1 with one =
        // 540 animates x from 0 to 540. pre is updated only after the animation is built, so the
        // next move starts from here.
        TranslateAnimation animation = new TranslateAnimation(one * pre, one * arg0, 0, 0);
        pre = arg0;
        animation.setDuration(300);
        // The animation does not move the view itself, so fill-after keeps the cursor drawn at its
        // end position.
        animation.setFillAfter(true);
        ivCursor.startAnimation(animation);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity as a page listener so the pager holds no reference to it after
        // destroy.
        mViewPager.clearOnPageChangeListeners();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through onBackPressed so the preference reset always runs, and the event
        // is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected String toPageName() {
        return "表扬";
    }
}
