/*
 * Shows a swipeable set of full-screen images, one per drawable in pages, with a start button that
 * appears on the last one. The pager adapter builds each page as a plain ImageView on demand and
 * removes it when the pager drops it. Pressing start records that the guide was seen, moves on to
 * the city and estate choice, and closes the guide.
 */
package com.vallavan.app.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixletro.library.utils.ConfigUtil;
import com.vallavan.app.R;
import com.vallavan.app.base.BaseActivity;

/**
 * 引导页: a few pages shown on the first start. The button of the last page sets the pref
 * "telephone" that SplashActivity reads (so the guide is shown once) and opens the city and
 * estate choice.
 */
public class GuidePageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The number and order of guide pages; getCount and the last-page test both follow this array.
     */
    private final int[] pages = {R.drawable.guide_page_1, R.drawable.guide_page_2, R.drawable.guide_page_3};
    private Button btnStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        btnStart = (Button) findViewById(R.id.btn_start);
        btnStart.setOnClickListener(this);
        ViewPager vpGuide = (ViewPager) findViewById(R.id.vp_guide);
        vpGuide.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A new ImageView is made for each page the pager asks for; FIT_XY stretches the
                // drawable to fill the page.
                ImageView page = new ImageView(getThisContext());
                page.setScaleType(ImageView.ScaleType.FIT_XY);
                page.setImageResource(pages[position]);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the view instantiateItem added, since that view is also the key
                // isViewFromObject compares against.
                container.removeView((View) object);
            }
        });
        vpGuide.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The button shows only while the last page is selected; before the first swipe
                // its visibility is whatever the layout sets, as onPageSelected is not called for
                // the starting page.
                btnStart.setVisibility(position == pages.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_start:
                ConfigUtil.saveBoolean(sp, "telephone", true);
                startActivity(new Intent(this, SelectCityAndApartment.class));
                goToAnimation(1);
                // Finishing after starting the next screen keeps back from returning to the guide.
                finish();
                break;
        }
    }
}
