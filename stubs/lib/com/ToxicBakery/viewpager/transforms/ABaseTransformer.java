/*
 * Stand-in for the ViewPagerTransforms library (com.ToxicBakery.viewpager.transforms), whose served
 * build needs the old support library: the base of the page transformers, on the androidx
 * ViewPager. position is the page's place against the shown page (0 shown, -1 left, 1 right).
 */
package com.ToxicBakery.viewpager.transforms;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public abstract class ABaseTransformer implements ViewPager.PageTransformer {

    protected abstract void onTransform(View page, float position);

    @Override
    public void transformPage(View page, float position) {
        page.setTranslationX(0);
        page.setRotation(0);
        page.setRotationY(0);
        onTransform(page, position);
    }
}
