/*
 * Helpers that take a view's current LayoutParams, cast them to RelativeLayout.LayoutParams,
 * change size or a margin in place and return the same object. The view must already have params
 * from a RelativeLayout parent, or the cast throws ClassCastException. Changing the fields does
 * not request a new layout; passing the result to setLayoutParams does.
 */
package com.vallavan.app.common;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class LayoutParamsUtil {

    public static RelativeLayout.LayoutParams getLayoutParams(RelativeLayout layout, int width, int height) {
        // The same instance the view holds is changed, so the view sees the new width and height
        // even before it is set back.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = width;
        return layoutParams;
    }

    public static RelativeLayout.LayoutParams getLayoutParams(ImageView imageView, int bottomMargin) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        // Only the bottom margin changes; the other margins and the size are kept.
        layoutParams.bottomMargin = bottomMargin;
        return layoutParams;
    }

    public static RelativeLayout.LayoutParams getLayoutParams(ImageView imageView, int width, int height) {
        // Width and height are raw pixel values or the MATCH_PARENT / WRAP_CONTENT constants.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        return layoutParams;
    }

    public static RelativeLayout.LayoutParams getLayoutBottomParams(TextView textView, int bottomMargin) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        layoutParams.bottomMargin = bottomMargin;
        return layoutParams;
    }

    public static RelativeLayout.LayoutParams getLayoutTopParams(TextView textView, int topMargin) {
        // Only the top margin changes; compare getLayoutBottomParams for the bottom margin.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        layoutParams.topMargin = topMargin;
        return layoutParams;
    }
}
