/* Stand-in for the ViewPagerTransforms library (see ABaseTransformer): the leaving and coming
 * pages turn about their bottom edge as they slide. */
package com.ToxicBakery.viewpager.transforms;

import android.view.View;

public class RotateUpTransformer extends ABaseTransformer {

    @Override
    protected void onTransform(View page, float position) {
        page.setPivotX(page.getWidth() * 0.5f);
        page.setPivotY(page.getHeight());
        page.setRotation(-15f * position);
    }
}
