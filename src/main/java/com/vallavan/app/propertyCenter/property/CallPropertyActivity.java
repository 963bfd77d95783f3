/*
 * Hosts a two-page ViewPager, with PropertyServiceFragment first and MyCallFragment second, plus
 * two tab labels and a cursor image under them. onCreate finds the views first, because
 * getIntentData writes to mTitle and initDatas needs the cursor and the pager. Tab clicks and page
 * swipes both end in onPageSelected. It recolors the labels and slides the cursor from the slot of
 * the previous page to the new one, using the fields one and pre. Leaving with back clears the
 * selected images and three stored preference values.
 */
package com.vallavan.app.propertyCenter.property;

import android.graphics.Bitmap;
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
import com.ixletro.library.utils.ConfigUtil;
import com.vallavan.app.R;
import com.vallavan.app.base.BaseActivity;
import com.vallavan.app.common.adapter.CommonFragmentPagerAdapter;
import com.vallavan.app.photo.util.Bimp;
import com.vallavan.app.propertyCenter.property.fragment.MyCallFragment;
import com.vallavan.app.propertyCenter.property.fragment.PropertyServiceFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 物业呼叫
 */
public class CallPropertyActivity extends BaseActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {

	// 提示标题
	private TextView mTitle;
	private ImageView ivCursor;// 动画图片
	private ViewPager mViewPager;
	/**
	 * The field is static, so it outlives this activity and other classes can read it; it is
	 * decoded again on each onCreate.
	 */
	public static Bitmap bitmap;
	private TextView tvMySubmission, tvCallDetail;

	/**
	 * This is the width of one tab slot in pixels, half the screen width; the cursor moves by this
	 * amount for each page.
	 */
	private int one;// 单个水平动画位移
	/**
	 * Index of the page selected last. It starts at 0 to match the pager's first page and is the
	 * start point of the next cursor animation.
	 */
	private int pre;// 记录当前odd选项

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.a_s_add);
		setContentView(R.layout.activity_call_property);
		findById();

		getIntentData();
		initDatas();
		ActivityBarColorUtil.initWindowState(this, R.color.white);
	}

	private void getIntentData() {
		String sid = getIntent().getStringExtra("categorySid");
		// Without the extra, the sid saved in preferences is used; onBackPressed blanks that saved
		// value.
		if (TextUtils.isEmpty(sid)) {
			sid = ConfigUtil.getString(sp, "category_sid", "");
		}
		// Only these three sids set a title; any other value, including empty, keeps the layout's
		// text.
		if (TextUtils.equals(sid, "7D2B996C-12EC-4CD4-8499-B453E96AF11F")) {
			mTitle.setText("投诉");
		} else if (TextUtils.equals(sid, "C733AA3D-32FA-4F5B-B299-061044661DC0")) {
			mTitle.setText("报修");
		} else if (TextUtils.equals(sid, "9098ED29-072D-4653-A37D-3C2F6DF80861")) {
			mTitle.setText("服务");
		}
	}

	private void findById() {
		(findViewById(R.id.iv_back)).setOnClickListener(this);
		tvMySubmission = (TextView) findViewById(R.id.tv_my_submission);
		tvMySubmission.setOnClickListener(this);
		tvCallDetail = (TextView) findViewById(R.id.tv_call_detail);
		tvCallDetail.setOnClickListener(this);
		ivCursor = (ImageView) findViewById(R.id.iv_cursor);
		mViewPager = (ViewPager) findViewById(R.id.property_viewpager);
		mViewPager.addOnPageChangeListener(this);
		mTitle = (TextView) findViewById(R.id.tv_title);
	}

	private void initDatas() {
		tvMySubmission.setText("我要投诉");
		tvCallDetail.setText("投诉记录");

		/** 创建图片二维变换类 Matrix */
		Matrix matrix = new Matrix();
		int offset = 0;// 图片偏移值
		int ivWidth = BitmapFactory.decodeResource(getResources(),
				R.drawable.navigation_ic).getWidth();
		Display curDisplay = getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		curDisplay.getMetrics(metrics);// 获取当前屏幕信息
		int width = metrics.widthPixels / 2;
		// Worked example: widthPixels 1080 and a cursor image 60 pixels wide give width 540 and
		// offset (540 - 60) / 2 = 240, which centers the cursor under the first tab; one then
		// becomes 540.
		offset = (width - ivWidth) / 2;
		RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) ivCursor
				.getLayoutParams();
		layoutParams.leftMargin = offset;
		matrix.postTranslate(offset, 0);
		ivCursor.setImageMatrix(matrix);
		// 单个位移
		one = width;

		List<Fragment> list = new ArrayList<Fragment>();
		PropertyServiceFragment propertyServiceFragment = new PropertyServiceFragment();
		MyCallFragment myCallFragment = new MyCallFragment();
		list.add(propertyServiceFragment);
		list.add(myCallFragment);
		CommonFragmentPagerAdapter commonFragmentPagerAdapter = new CommonFragmentPagerAdapter(
				getSupportFragmentManager(), list);
		mViewPager.setAdapter(commonFragmentPagerAdapter);
		// Keeps both pages created while the user switches between them.
		mViewPager.setOffscreenPageLimit(2);
		String value = getIntent().getStringExtra("value");
		// An extra "value" of "0" opens the second page; any other value, or none, opens the
		// first. The page listener is already registered, so moving to page 1 here also runs
		// onPageSelected and updates pre.
		if ("0".equals(value)) {
			mViewPager.setCurrentItem(1);
		} else {
			mViewPager.setCurrentItem(0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			onBackPressed();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			break;
		case R.id.tv_my_submission:
			// The colors match onPageSelected, which setCurrentItem also triggers when the page
			// actually changes.
			tvMySubmission.setTextColor(0xffea5514);
			tvCallDetail.setTextColor(0xffb5b2ac);
			mViewPager.setCurrentItem(0);
			break;
		case R.id.tv_call_detail:
			tvMySubmission.setTextColor(0xffb5b2ac);
			tvCallDetail.setTextColor(0xffea5514);
			mViewPager.setCurrentItem(1);
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		if (position == 0) {
			tvMySubmission.setTextColor(0xffea5514);
			tvCallDetail.setTextColor(0xffb5b2ac);
		} else if (position == 1) {
			tvMySubmission.setTextColor(0xffb5b2ac);
			tvCallDetail.setTextColor(0xffea5514);
		}
		// The cursor moves from the old slot to the new one. For example, pre 0 to position 1 with
		// one at 540 slides it from 0 to 540 pixels. pre must be updated only after the animation
		// is built, and setFillAfter keeps the cursor where it stops.
		TranslateAnimation animation = new TranslateAnimation(one * pre, one * position, 0, 0);
		pre = position;
		animation.setDuration(300);
		animation.setFillAfter(true);
		ivCursor.startAnimation(animation);
	}

	@Override
	protected void onDestroy() {
		// Detaches this activity as the page listener before teardown.
		mViewPager.clearOnPageChangeListeners();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Clears the shared list of selected images and blanks three stored values, so the next
		// visit starts without leftovers.
		Bimp.tempSelectBitmap.clear();
		ConfigUtil.saveString(sp, "category_sid", "");
		ConfigUtil.saveString(sp, "ServiceTypeTo", "");
		ConfigUtil.saveString(sp, "ServiceRequestParam", "");
		super.onBackPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key is consumed here and routed through onBackPressed, so the same
		// cleanup runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected String toPageName() {
		return "呼叫物业";
	}

}
