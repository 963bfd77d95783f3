/*
 * Shows two fragment pages in a ViewPager under two tab labels, with a cursor image that slides
 * beneath the selected label. findById wires the views and listeners, then initData measures the
 * screen, centres the cursor in the left half and installs the pages, picking the starting page
 * from the "value" extra. Tapping a label or swiping both end in onPageSelected, which recolours
 * the labels and animates the cursor from the previous page's slot to the new one using the fields
 * one and pre. Back, by button or key, goes through onBackPressed, which adds goToAnimation(2).
 */
package com.vallavan.app.house;

import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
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
import com.vallavan.app.house.fragment.MyHousingFragment;
import com.vallavan.app.house.fragment.MyRequirementFragment;

import java.util.ArrayList;

/**
 * @Description: 我的房源
 *
 */


public class MyPropertyActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private ViewPager mViewPager;
    private ImageView mCursor;
    private TextView mInformation,mCenter;
    /**
     * Half the screen width in pixels, set in initData; the cursor slot for page n sits n times
     * this to the right of the start.
     */
    private int one;
    /**
     * Last selected page index, starting at 0, so the first animation starts from the left slot.
     */
    private int pre;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myroom_production);
        findById();
        initData();
        ActivityBarColorUtil.initWindowState(this, R.color.white);
    }


    private void findById(){
        findViewById(R.id.iv_back).setOnClickListener(this);
        mInformation = (TextView) findViewById(R.id.tv_sale);
        mInformation.setOnClickListener(this);
        mCenter = (TextView) findViewById(R.id.tv_rental);
        mCenter.setOnClickListener(this);
        mCursor=(ImageView)findViewById(R.id.iv_cursor);
        mViewPager = (ViewPager)findViewById(R.id.viewpager);
        mViewPager.addOnPageChangeListener(this);
    }

    private void initData(){
        Matrix matrix = new Matrix();
        // Width in pixels of the cursor drawable, decoded here only to centre the cursor.
        int cursorWidth = BitmapFactory.decodeResource(getResources(), R.drawable.navigation_ic).getWidth();
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        //获取屏幕分辨率
        int widthPixel = dm.widthPixels;
        // 指示器在半屏内居中的左边距
        int marginLeft = (widthPixel/2 - cursorWidth) / 2;
        // Centring example: a 1080 px screen and a 60 px cursor give (540 - 60) / 2 = 240 px, used
        // as the left margin and as the image matrix shift.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mCursor.getLayoutParams();
        params.leftMargin = marginLeft;
        matrix.postTranslate(marginLeft, 0);
        mCursor.setImageMatrix(matrix);
        // 动画距离
        one= widthPixel/2;

        ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
        MyHousingFragment mSaleFm= new MyHousingFragment();
        MyRequirementFragment mRentFm= new MyRequirementFragment();
        fragmentList.add(mSaleFm);
        fragmentList.add(mRentFm);
        CommonFragmentPagerAdapter fragmentPagerAdapter = new CommonFragmentPagerAdapter(getSupportFragmentManager(),fragmentList);
        mViewPager.setAdapter(fragmentPagerAdapter);
        // A limit of 2 keeps both pages' fragments alive, so switching tabs does not rebuild them.
        mViewPager.setOffscreenPageLimit(2);
        // TextUtils.equals copes with a missing extra, which selects the first page; only "1", as
        // MyRequirementDetailActivity sends after a delete, opens the second page.
        if (TextUtils.equals("1",getIntent().getStringExtra("value"))) {
            mViewPager.setCurrentItem(1);
        }else {
            mViewPager.setCurrentItem(0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_sale:
                // Labels are recoloured at once here; when the page actually changes,
                // setCurrentItem also reaches onPageSelected, which moves the cursor.
                mInformation.setTextColor(0xffea5514);
                mCenter.setTextColor(0xffb5b2ac);
                mViewPager.setCurrentItem(0);
                break;
            case R.id.tv_rental:
                mInformation.setTextColor(0xffb5b2ac);
                mCenter.setTextColor(0xffea5514);
                mViewPager.setCurrentItem(1);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        // The selected label gets the first colour and the other label the second; positions other
        // than 0 and 1 change no colours.
        if (position == 0) {
            mInformation.setTextColor(0xffea5514);
            mCenter.setTextColor(0xffb5b2ac);
            mViewPager.setCurrentItem(0);
        } else if (position == 1) {
            mInformation.setTextColor(0xffb5b2ac);
            mCenter.setTextColor(0xffea5514);
            mViewPager.setCurrentItem(1);
        }
        // 动画
        TranslateAnimation animation = new TranslateAnimation(one * pre, one * position, 0, 0);
        pre = position;
        animation.setDuration(300);
        // 表示动画执行完毕后保持在最后一个画面
        animation.setFillAfter(true);
        mCursor.startAnimation(animation);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        goToAnimation(2);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        // Back is handled in onBackPressed and consumed here; other keys are passed on.
        return super.onKeyDown(keyCode, event);
    }


}
