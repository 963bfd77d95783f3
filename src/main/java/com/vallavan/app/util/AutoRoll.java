/*
 * Auto-scrolling image banner. initdata pads the ad list with a copy of the last item in front and
 * a copy of the first item at the end. It then fills a ViewPager, whose pages load each item's
 * image URL with Picasso, and adds one dot per real item. A MyRunnable posted on a shared static
 * Handler advances one page every 2000 ms; touch pauses it, and attaching or detaching the view
 * restarts or stops it. On a padding page, the page-change listener jumps silently to the matching
 * real page and keeps the current item's dot disabled.
 */
package com.vallavan.app.util;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;
import com.vallavan.app.R;
import com.vallavan.app.bean.HouseKeepingAdInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义的一个轮播组件 包含小点 轮播滑动 点击事件
 */
public class AutoRoll extends FrameLayout {

    private LinearLayout ll_point;

    private ViewPager vp;

    private TextView tv_auto;
    
    /**
     * The adapter's data, including the two padding copies. initdata stores the caller's list
     * itself, so the padding is added to that list.
     */
    private List<HouseKeepingAdInfo> infos2;

    // 默认是轮播的。
    boolean isstarts = true;
    // 判断view上是否有触摸
    boolean istouch = false;
    private MyRunnable myRunnable;
    /**
     * Static, so one Handler serves every AutoRoll; each instance removes only its own runnable.
     */
    static Handler handler = new Handler();
    private MyAdapter adapter;

    public AutoRoll(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only this constructor, also reached from the one-argument one, creates the empty list and
     * inflates R.layout.autoroll into this frame; the three-argument constructor does neither.
     */
    public AutoRoll(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        infos2 = new ArrayList<HouseKeepingAdInfo>();

        View.inflate(getContext(), R.layout.autoroll, this);
    }

    public AutoRoll(Context context) {
        this(context, null);
    }

    /**
     * 是否自动轮播
     *
     * @param isstarts
     */
    public void statu(boolean isstarts) {
        // Posts the runnable for a first advance after 2000 ms, or cancels any pending one.
        // myRunnable exists only once initdata has set up the pager.
        this.isstarts = isstarts;
        if (isstarts) {
            handler.postDelayed(myRunnable, 2000);
        } else {
            handler.removeCallbacks(myRunnable);
        }
    }

    /**
     * 初始化轮播组件的数据源
     *
     * @param infos2
     */
    public void initdata(List<HouseKeepingAdInfo> infos2) {

    	this.infos2 = infos2;
        if (infos2 != null) {
            initviewpage();
            // While a finger is down, autoplay stays off; the touch listener resumes it on
            // ACTION_UP.
            if (!istouch) {
                statu(isstarts);
            }
        }
    }

    // 初始化viewpage
    private void initviewpage() {

        // The old runnable is cancelled before being replaced, otherwise it would keep reposting
        // itself with no reference left to remove it.
        handler.removeCallbacks(myRunnable);
        myRunnable = new MyRunnable();

        vp = (ViewPager) findViewById(R.id.vp);

        tv_auto = (TextView) findViewById(R.id.tv_auto);

        // 首尾各补一张，用于实现无限循环
        infos2.add(0, infos2.get(infos2.size() - 1));
        // With the insert above, [A,B,C] becomes [C,A,B,C,A], because index 1 now holds the
        // original first item. A single item [A] becomes [A,A,A], and an empty list throws at
        // get(size - 1).
        infos2.add(infos2.size(), infos2.get(1));

        adapter = new MyAdapter();

        ll_point = (LinearLayout) findViewById(R.id.ll_point);
        ll_point.removeAllViews();


        // One dot per real item, which is the size minus the two padding pages; for example, size
        // 5 gives 3 dots.
        for (int i = 0; i < infos2.size() - 2; i++) {
            ImageView iv_point = new ImageView(getContext());
            //注意这 里不是getLayoutParams
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    20, 20);
            iv_point.setLayoutParams(params);
            // Setting margins after setLayoutParams still takes effect, because the view holds
            // this same params object.
            params.setMargins(10, 0, 0, 0);
            iv_point.setImageResource(R.drawable.point_select);
            ll_point.addView(iv_point);

        }

        vp.setAdapter(adapter);
        vp.setOnPageChangeListener(scl);
        // Page 1 is the first real item; page 0 is the padding copy of the last item.
        vp.setCurrentItem(1);
        // Dot 0 is disabled next to mark the first item. Throughout, the disabled dot is the
        // current one.
        vp.setOnTouchListener(otl);
        ((ImageView) ll_point.getChildAt(0)).setEnabled(false);
        // Fed from the touch listener only to detect single taps.
        detector = new GestureDetector(gd);
    }

    private GestureDetector detector;


    /**
     * 轮播组件的轮播线程
     */
    class MyRunnable implements Runnable {
        @Override
        public void run() {
            // Moves one page forward. On the trailing padding page, the page-change listener jumps
            // back to page 1.
            vp.setCurrentItem(vp.getCurrentItem() + 1);

            // Reposts itself, so the loop runs until removeCallbacks is called.
            handler.postDelayed(this, 2000);

        }

    }

    class MyAdapter extends PagerAdapter {
        @Override
        public int getCount() {
        	return infos2 == null ? 0 : infos2.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        //返回view的方法
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is a new ImageView, and Picasso loads its image from the item's URL.
            ImageView imageView = new ImageView(getContext());
            //通过网络的控件的赋值
            Picasso.with(getContext()).load(infos2.get(position).getImgurl()).into(imageView);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The container is vp, so removing the view from vp undoes the addView in
            // instantiateItem.
            vp.removeView((View) object);
        }

    }

    private OnTouchListener otl = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // 有手势拖动就不进行轮播
            detector.onTouchEvent(event);
            // ACTION_DOWN pauses autoplay. ACTION_UP resumes it with no delay, so the pager
            // advances at once and then every 2000 ms.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    istouch = true;
                    handler.removeCallbacks(myRunnable);
                    break;
                case MotionEvent.ACTION_UP:
                    istouch = false;
                    if (isstarts) {
                        handler.postDelayed(myRunnable, 0);
                    }

                    break;
            }
            // Returning false lets the ViewPager still handle the swipe itself.
            return false;
        }
    };


    private GestureDetector.OnGestureListener gd = new GestureDetector.OnGestureListener() {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A single tap is reported as a click on the whole AutoRoll, so its OnClickListener
            // fires.
            performClick();
            return false;
        }


        @Override
        public void onShowPress(MotionEvent e) {

        }


        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            return false;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }
    };

    private ViewPager.OnPageChangeListener scl = new ViewPager.OnPageChangeListener() {

        //新的选中的这个条目的位置
        private int posi;
        // Index of the dot currently marked; it is re-enabled on the next ordinary page change.
        private int pos;

        // 选中新页面时调用
        @Override
        public void onPageSelected(int position) {
            posi = position;
            // Trailing padding page, a copy of the first item: enable the last dot, at index size
            // - 3, and mark dot 0. For size 5, page 4 enables dot 2 and disables dot 0.
            if (position == infos2.size() - 1) {
                ImageView iv_point = (ImageView) ll_point.getChildAt(0);
                ImageView iv_point1 = (ImageView) ll_point.getChildAt(infos2.size() - 3);
                iv_point1.setEnabled(true);
                iv_point.setEnabled(false);
            } else if (posi == 0) {
                // Leading padding page, a copy of the last item: mark the last dot. The previous
                // dot is re-enabled when the jump to page size - 2 fires onPageSelected again.
                ImageView iv_point1 = (ImageView) ll_point.getChildAt(infos2.size() - 3);
                iv_point1.setEnabled(false);
            } else {
                // Real page p maps to dot p - 1. That dot is disabled, the previous one is
                // enabled, and pos remembers the new one.
                ImageView iv_point = (ImageView) ll_point.getChildAt(posi - 1);
                ImageView iv_point1 = (ImageView) ll_point.getChildAt(pos);
                iv_point.setEnabled(false);
                iv_point1.setEnabled(true);
                pos = posi - 1;
            }

        }


        // 设置无限轮播的效果
        @Override
        public void onPageScrollStateChanged(int state) {

            // Runs on every scroll-state change. On a padding page it jumps without animation to
            // the real page with the same image; for size 5, page 0 goes to 3 and page 4 goes to
            // 1.
            if (posi == 0) {
                posi = infos2.size() - 2;

                vp.setCurrentItem(posi, false);

            }
            if (posi == infos2.size() - 1) {
                posi = 1;
                vp.setCurrentItem(posi, false);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Autoplay restarts only if initdata has run, it is enabled and no finger is down.
        // Removing callbacks first keeps a single pending post.
        if (myRunnable != null && isstarts && !istouch) {
            handler.removeCallbacks(myRunnable);
            handler.postDelayed(myRunnable, 2000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Without this, the self-reposting runnable would keep advancing a detached view through
        // the static handler.
        handler.removeCallbacks(myRunnable);
        super.onDetachedFromWindow();
    }

    // 手动清理
    public void clean() {

        // Uses views looked up in initviewpage, so call it only after initdata with a non-null
        // list.
        ll_point.removeAllViews();
        vp.removeAllViews();
        tv_auto.setText(null);

    }

}
