/*
 * PagerAdapter over a fixed list of ImageViews in which each page's key object is the ImageView
 * itself. instantiateItem attaches the view to the pager and destroyItem removes the same view, so
 * isViewFromObject only needs an identity check.
 */
package com.vallavan.app.common.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {

    /**
     * 数据源
     */
    private List<ImageView> mList;

    public ImagePagerAdapter(List<ImageView> mList) {
        this.mList = mList;
    }

    @Override
    public int getCount() {
        // Page count equals the list size, so positions are always below the size and the modulo
        // below leaves them unchanged; an empty list gives no pages.
        return mList.size();
    }

    /**
     * 销毁条目
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the very view instantiateItem added for this position.
        container.removeView(mList.get(position % mList.size()));
    }

    /**
     * 实例化条目
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        try {
            // addView throws if the view already has a parent; the exception is printed and the
            // view is still returned as the page key.
            container.addView(mList.get(position % mList.size()),0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mList.get(position % mList.size());
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
