/*
 * An ImageView that draws its picture clipped to the largest circle centred in the view, for round
 * avatars.
 */
package com.ixletro.library.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/** A round head picture (the resident's avatar). */
public class HeadImageView extends ImageView {

    private final Path clip = new Path();

    public HeadImageView(Context context) {
        super(context);
    }

    public HeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        // The circle is rebuilt on every draw from the current size. Its radius is half the
        // shorter side: for example, 120×80 gives radius 40 centred at (60, 40).
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // save and restore bracket the clip so that it ends with this draw.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
