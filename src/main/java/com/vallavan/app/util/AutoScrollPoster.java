/*
 * A ViewPager that shows one ImageView per AdInfoTo and flips pages on a main-thread Handler.
 * addItems replaces the list and installs a new adapter. startAutoScroll posts `next`, which
 * advances one page and posts itself again while interval is positive and there is more than one
 * ad. stopScroll zeroes interval and removes pending posts, and detaching from the window calls
 * it.
 */
package com.vallavan.app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mivilia.ihome.module.common.AdInfoTo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vallavan.app.MainApp;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告海报：每条广告一页（adImage），按给定间隔自动翻到下一页，最后一页之后回到第一页。
 * 首页和房产首页共用；翻页通过 setOnPageChangeListener 通知调用者。
 */
public class AutoScrollPoster extends ViewPager {

    /**
     * Read by both the adapter and `next`. addItems changes it in place, so both keep seeing the
     * same list.
     */
    private final List<AdInfoTo> items = new ArrayList<AdInfoTo>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
    /**
     * 0 means stopped. `next` checks it before each flip, so clearing it also ends a loop that is
     * already running.
     */
    private int interval;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // With one ad or none, the runnable does not post again, and the loop stays ended
            // until startAutoScroll is called.
            if (interval > 0 && items.size() > 1) {
                // Wraps around with modulo, so with 3 ads page 2 goes to (2 + 1) % 3 = 0, the
                // first ad.
                setCurrentItem((getCurrentItem() + 1) % items.size());
                handler.postDelayed(this, interval);
            }
        }
    };

    public AutoScrollPoster(Context context) {
        super(context);
    }

    public AutoScrollPoster(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    /** 显示这些广告（替换原有的），从第一张开始。 */
    public void addItems(List<AdInfoTo> ads) {
        items.clear();
        items.addAll(ads);
        // A new adapter each time starts the pager from the first page. The adapter reads items
        // live, so the page count follows the list.
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(getContext());
                // scaleType is read when a page is built, so setScaleType only affects pages
                // created after the call.
                image.setScaleType(scaleType);
                ImageLoader.getInstance().displayImage(MainApp.getImagePath(items.get(position).getAdImage()), image, MainApp.mHouseOptions);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    /** 每 millis 毫秒翻一页（只有一张时不翻）。 */
    public void startAutoScroll(int millis) {
        // Cancels any earlier timer first, so repeated calls never run two loops at once.
        stopScroll();
        interval = millis;
        // The first flip waits one full interval.
        handler.postDelayed(next, millis);
    }

    public void stopScroll() {
        interval = 0;
        handler.removeCallbacks(next);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopScroll();
        super.onDetachedFromWindow();
    }
}
