/*
 * Builds one zoomable image per entry of the ';'-joined "path" extra, pages through them with a
 * ViewPager, and keeps a "current/total" title in step with the page shown. Each entry goes
 * through BaseActivity.imageUri, so it may be a local path, a full address or a backend picture
 * name.
 */
package com.vallavan.app.common;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ixletro.library.utils.ZoomImageView;
import com.vallavan.app.R;
import com.vallavan.app.base.BaseActivity;
import com.vallavan.app.common.adapter.ImagePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/** Pages through the pictures of extra "path" (names or paths joined by ';'), from extra "index". */
public class PictureShowActivity extends BaseActivity {

    private ViewPager mPager;
    private TextView mTitle;
    private int mCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_show);
        mBack = (ImageView) findViewById(R.id.iv_back);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitle = (TextView) findViewById(R.id.title);
        mPager = (ViewPager) findViewById(R.id.viewPager);
        String path = getIntent().getStringExtra("path");
        List<ImageView> views = new ArrayList<ImageView>();
        // A missing extra gives no pages. For example, "a.jpg;b.jpg" gives two pages, and the
        // title reads "1/2" on the first.
        for (String name : path == null ? new String[0] : path.split(";")) {
            ZoomImageView view = new ZoomImageView(this);
            displayImage(view, name);
            views.add(view);
        }
        // The count is fixed here, once, and every later title uses it.
        mCount = views.size();
        mPager.setAdapter(new ImagePagerAdapter(views));
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle();
            }
        });
        // The start page is set after the listener is attached; the direct showTitle call below
        // writes the title even when the page does not change and no selection event fires.
        mPager.setCurrentItem(getIntent().getIntExtra("index", 0));
        showTitle();
    }

    private void showTitle() {
        // Positions start at 0, so 1 is added: the third of five pictures reads "3/5".
        mTitle.setText((mPager.getCurrentItem() + 1) + "/" + mCount);
    }
}
