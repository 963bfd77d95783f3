/*
 * Draws the picture through a rounded-rectangle clip. On each onDraw the reused Path is reset to
 * the view's bounds with 6 dp corners. The canvas is then clipped, ImageView draws the image, and
 * the canvas is restored.
 */
package com.vallavan.app.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/** A picture with rounded corners (list rows of houses). */
public class RoundImageView extends ImageView {

    private final Path clip = new Path();

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 6 dp converted to pixels, so a density of 3 gives an 18 px radius.
        float radius = 6 * getResources().getDisplayMetrics().density;
        clip.reset();
        // Rebuilt on every draw, so a change in the view's size is picked up.
        clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
        // save and restore keep the clip from affecting anything drawn on the canvas after this
        // view.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
