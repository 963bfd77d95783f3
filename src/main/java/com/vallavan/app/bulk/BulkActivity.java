/*
 * Hosts a two-page ViewPager of group-purchase content with tab labels and a sliding cursor under
 * them. initDatas sizes the cursor to one half of the screen, builds the page list and attaches
 * it; tab clicks switch the pager, and onPageSelected, which also fires on swipes, recolours the
 * labels and animates the cursor. pre and one are the state shared between layout setup and each
 * page change. A separate button opens the user's own purchases, or the login screen when nobody
 * is signed in.
 */
package com.vallavan.app.bulk;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.Util.ActivityBarColorUtil;
import com.vallavan.app.R;
import com.vallavan.app.base.BaseActivity;
import com.vallavan.app.bulk.fragment.AroundShopFragment;
import com.vallavan.app.bulk.fragment.CommentBulkFragment;
import com.vallavan.app.bulk.fragment.PropertyBulkFragment;
import com.vallavan.app.common.adapter.CommonFragmentPagerAdapter;
import com.vallavan.app.login.LoginUserActivity;

import java.util.ArrayList;

/**
 * 团购 -- 物业团购界面。
 */
public class BulkActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private TextView tvPropertyBulk;

    private TextView tvCommentBulk;

    private ViewPager mViewPager;

    /**
     * Index of the previously selected page; the cursor animation starts from this page's offset.
     */
    private int pre;

    /**
     * Pixel distance the cursor moves per page, set to half the screen width.
     */
    private int one;

    private ImageView mCursor;

    private TextView mTitle;

    private TextView mShop;

    private ImageView mLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_propertys);
        findById();
        initDatas();
        ActivityBarColorUtil.initWindowState(this, R.color.white);
    }

    /**
     * 加载控件
     */
    private void findById() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        tvPropertyBulk = (TextView) findViewById(R.id.tv_my_submission);
        tvPropertyBulk.setOnClickListener(this);
        tvCommentBulk = (TextView) findViewById(R.id.tv_call_detail);
        tvCommentBulk.setOnClickListener(this);
        mViewPager = (ViewPager) findViewById(R.id.property_viewpager);
        mViewPager.addOnPageChangeListener(this);
        mCursor = (ImageView) findViewById(R.id.iv_cursor);
        Button mGoReport = (Button) findViewById(R.id.my_group_purchase);
        mGoReport.setVisibility(View.VISIBLE);
        mGoReport.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mShop = (TextView) findViewById(R.id.vote);
        mLine = (ImageView) findViewById(R.id.image_line);
        mShop.setVisibility(View.VISIBLE);
        mLine.setVisibility(View.VISIBLE);
        mShop.setOnClickListener(this);
    }

    /**
     * 加载数据
     */
    private void initDatas() {
        mTitle.setText("甜丰购物");
        tvPropertyBulk.setText("物业团购");
        tvCommentBulk.setText("点评团购");
        mShop.setText("周边商家");
        Matrix matrix = new Matrix();
        // The cursor is centred in the first half of the screen: with a 1080-pixel screen,
        // screenWidth is 540, and a 60-pixel image gives a margin of (540 - 60) / 2 = 240.
        int matrixWidth = BitmapFactory.decodeResource(getResources(), R.drawable.navigation_ic).getWidth();
        Display currentDisplay = getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        currentDisplay.getMetrics(dm);
        int screenWidth = dm.widthPixels / 2;

        // 初始化位移，相当于动画的x、y
        int margin = (screenWidth - matrixWidth) / 2;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mCursor.getLayoutParams();
        params.leftMargin = margin;
        matrix.postTranslate(margin, 0);
        mCursor.setImageMatrix(matrix);
        one = screenWidth;// 设置平移的距离
        // Page 0 is the property group-purchase list and page 1 the nearby-shops list; the tab
        // labels and click cases map to these two indices.
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        PropertyBulkFragment mPropertyBulk = new PropertyBulkFragment();
        CommentBulkFragment mCommentBulk = new CommentBulkFragment();

        AroundShopFragment mAroundShop = new AroundShopFragment();
        fragments.add(mPropertyBulk);
        fragments.add(mAroundShop);

        CommonFragmentPagerAdapter adapter = new CommonFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(adapter);
        // With only two pages, a limit of 2 keeps both fragments alive when switching.
        mViewPager.setOffscreenPageLimit(2); // 限制预加载页面的个数
        mViewPager.setCurrentItem(0);// 设置进入默认第一项
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back: // 返回键
                onBackPressed();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            case R.id.tv_my_submission:
                // 0xffea5514 marks the selected label and 0xffb52bac the others; the comment tab
                // is never given the selected colour by any case here.
                tvPropertyBulk.setTextColor(0xffea5514);
                tvCommentBulk.setTextColor(0xffb52bac);
                mViewPager.setCurrentItem(0);
                mShop.setTextColor(0xffb52bac);
                break;
            case R.id.vote:
                tvPropertyBulk.setTextColor(0xffb52bac);
                tvCommentBulk.setTextColor(0xffb52bac);
                mShop.setTextColor(0xffea5514);
                mViewPager.setCurrentItem(1);
                break;
            case R.id.my_group_purchase: // 我的团购
                if (mUserHelper.isLogin()) {
                    Intent intent = new Intent(getThisContext(), MyGroupPurchaseActivity.class);
                    startActivity(intent);
                } else {
                    // Users who are not logged in are sent to login with request code 2012
                    // instead.
                    startActivityForResult(new Intent(getThisContext(), LoginUserActivity.class), 2012);
                }
                break;

        }
    }

    @Override
    public void onPageScrollStateChanged(int position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Colours are set here as well as in onClick so that swiping keeps the labels in step with
        // the page.
        if (position == 0) {
            tvPropertyBulk.setTextColor(0xffea5514);
            tvCommentBulk.setTextColor(0xffb52bac);
            mShop.setTextColor(0xffb52bac);
        } else if (position == 1) {
            tvPropertyBulk.setTextColor(0xffb52bac);
            tvCommentBulk.setTextColor(0xffb52bac);
            mShop.setTextColor(0xffea5514);
        }
        // Moves from the old page's offset to the new one, e.g. with one = 540 going from page 0
        // to 1 animates from 0 to 540; pre is updated afterwards so the next change starts where
        // this ends.
        TranslateAnimation animation = new TranslateAnimation(one * pre, one * position, 0, 0);
        pre = position;
        animation.setDuration(300);
        // Keeps the cursor at the end position after the animation instead of snapping back.
        animation.setFillAfter(true);
        // 执行位移动画
        mCursor.startAnimation(animation);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the listener registered in findById so the pager holds no reference to the
        // destroyed activity.
        mViewPager.clearOnPageChangeListeners();
    }

    @Override
    protected Context getThisContext() {
        return this;
    }

    @Override
    protected String toPageName() {
        return "团购页";
    }
}
