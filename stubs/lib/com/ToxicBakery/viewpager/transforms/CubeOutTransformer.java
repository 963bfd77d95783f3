/* Stand-in for the ViewPagerTransforms library (see ABaseTransformer): the pages turn as the outer
 * faces of a cube. */
package com.ToxicBakery.viewpager.transforms;

import android.view.View;

public class CubeOutTransformer extends ABaseTransformer {

    @Override
    protected void onTransform(View page, float position) {
        page.setPivotX(position < 0f ? page.getWidth() : 0f);
        page.setPivotY(page.getHeight() * 0.5f);
        page.setRotationY(90f * position);
    }
}
