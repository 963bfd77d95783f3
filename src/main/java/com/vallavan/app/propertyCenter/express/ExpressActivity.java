/*
 * Hosts a two-page ViewPager, with ReachedExpressFragment at index 0 and ReceiveExpressFragment at
 * index 1, under two header labels and a sliding cursor image. Tapping a label recolors it and
 * sets the pager item. Swiping or tapping then ends in onPageSelected, which recolors the labels
 * and animates the cursor from the previous page's offset to the new one. The fields one (pixels
 * per tab) and pre (last selected index) carry that state between selections.
 */
package com.vallavan.app.propertyCenter.express;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.Util.ActivityBarColorUtil;
import com.vallavan.app.R;
import com.vallavan.app.base.BaseActivity;
import com.vallavan.app.common.adapter.CommonFragmentPagerAdapter;
import com.vallavan.app.propertyCenter.express.fragment.ReachedExpressFragment;
import com.vallavan.app.propertyCenter.express.fragment.ReceiveExpressFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 悦邮局
 * <p>
 */
public class ExpressActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private TextView mOnRoad;//已到达
    private TextView mDelivered; //已领取
    private TextView mTitle;
    private ImageView mCursor;
    private ViewPager mViewPager;

    /**
     * Horizontal distance between tab positions, set in initData to half the screen width.
     */
    private int one;
    /**
     * Index of the previously selected page; it starts at 0 to match the initial
     * setCurrentItem(0).
     */
    private int pre;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_property);
        findById();
        initData();
        ActivityBarColorUtil.initWindowState(this, R.color.white);
    }

    private void findById() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        mOnRoad = (TextView) findViewById(R.id.tv_my_submission);
        mOnRoad.setOnClickListener(this);
        mDelivered = (TextView) findViewById(R.id.tv_call_detail);
        mDelivered.setOnClickListener(this);
        mCursor = (ImageView) findViewById(R.id.iv_cursor);
        mViewPager = (ViewPager) findViewById(R.id.property_viewpager);
        mViewPager.addOnPageChangeListener(this);
        mTitle = (TextView) findViewById(R.id.tv_title);
    }

    private void initData() {
        mTitle.setText("悦邮局");
        mOnRoad.setText("已到达");
        mOnRoad.setBackgroundColor(0xfff8f8f8);
        mDelivered.setText("已领取");
        mDelivered.setBackgroundColor(0xfff8f8f8);

        Matrix matrix = new Matrix();
        Bitmap cursor = BitmapFactory.decodeResource(getResources(), R.drawable.navigation_ic);
        int width = cursor.getWidth(); //光标图片的宽度
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        int screenWidth = metrics.widthPixels; //分辨率宽
        int bigger = screenWidth / 2; //屏幕宽度的一半
        // Centers the cursor under the first half: with a screen width of 1080 and a cursor width
        // of 60, bigger is 540 and halfButton is (540 - 60) / 2 = 240.
        int halfButton = (bigger - width) / 2; //偏移距离

        matrix.postTranslate(halfButton, 0); //设置平移
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mCursor.getLayoutParams();
        // The left margin moves the cursor view itself, while the matrix shifts the image drawn
        // inside it.
        params.leftMargin = halfButton; //适配的关键
        mCursor.setImageMatrix(matrix);

        one = bigger;

        List<Fragment> fragments = new ArrayList<>();
        Fragment express = ReachedExpressFragment.getInstance();
        Fragment delivered = ReceiveExpressFragment.getInstance();

        fragments.add(express);
        fragments.add(delivered);

        CommonFragmentPagerAdapter adapter = new CommonFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(adapter);//设置滑动适配

        // With only two pages, a limit of 2 keeps both fragments alive when switching tabs.
        mViewPager.setOffscreenPageLimit(2);//缓存视图数
        mViewPager.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                // Called right after onBackPressed so the slide animation applies to this screen's
                // exit.
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
            case R.id.tv_my_submission:
                mOnRoad.setTextColor(0xffea5514);
                mDelivered.setTextColor(0xffb5b2ac);
                mViewPager.setCurrentItem(0);
                break;
            case R.id.tv_call_detail:
                mOnRoad.setTextColor(0xffb5b2ac);
                mDelivered.setTextColor(0xffea5514);
                mViewPager.setCurrentItem(1);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the listener so the pager no longer calls back into this activity once it is
        // destroyed.
        mViewPager.clearOnPageChangeListeners();
        super.onDestroy();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            mOnRoad.setTextColor(0xffea5514);
            mDelivered.setTextColor(0xffb5b2ac);
        } else if (position == 1) {
            mOnRoad.setTextColor(0xffb5b2ac);
            mDelivered.setTextColor(0xffea5514);
        }
        // With one = 540, moving from page 0 to page 1 animates from 0 to 540 and back from 540 to
        // 0; pre is updated only after both values are computed.
        float from = pre * one;
        float to = one * position;
        TranslateAnimation animation = new TranslateAnimation(from, to, 0, 0);
        pre = position;
        animation.setDuration(300);
        // TranslateAnimation does not move the view, so setFillAfter keeps the cursor drawn at its
        // end offset.
        animation.setFillAfter(true);
        mCursor.startAnimation(animation);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected Context getThisContext() {
        return ExpressActivity.this;
    }

    @Override
    protected String toPageName() {
        return "收快递";
    }
}
