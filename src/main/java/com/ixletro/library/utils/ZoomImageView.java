/*
 * An ImageView that positions its picture with its own Matrix. fit scales and centres the picture,
 * zoom scales it around a focus point within 1 to MAX_SCALE, and keepInside shifts it so it stays
 * centred or covers the view. Touches go first to the pinch detector, and to the tap and drag
 * detector only when no pinch is running. A new picture or a size change resets the view to the
 * fit.
 */
package com.ixletro.library.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * A picture that fits the view and zooms: pinch or double-tap to zoom (up to 4 times), drag to
 * move a zoomed picture; a single tap is a click.
 */
public class ZoomImageView extends ImageView {

    private static final float MAX_SCALE = 4f;

    private Matrix matrix;
    /** Zoom relative to the fitted picture. */
    private float scale = 1f;
    private ScaleGestureDetector scaler;
    private GestureDetector gestures;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        matrix = new Matrix();
        setScaleType(ScaleType.MATRIX);
        scaler = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A confirmed single tap, one that is not part of a double tap, becomes a click,
                // so a click listener still fires although onTouchEvent consumes every event.
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap toggles: when zoomed in it returns to the fit, otherwise it doubles
                // the zoom at the tap point, from 1 to 2.
                if (scale > 1f) {
                    fit();
                } else {
                    zoom(2f, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (scale > 1f) {
                    // onScroll's distances are the previous position minus the current one, so
                    // they are negated to move the picture with the finger.
                    matrix.postTranslate(-dx, -dy);
                    keepInside();
                }
                return true;
            }
        });
        // Here the view usually has no size yet, so fit returns early and onSizeChanged does the
        // fitting later.
        fit();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        fit();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaler.onTouchEvent(event);
        // Feeding the tap and drag detector only between pinches keeps a pinch from also being
        // read as a scroll or tap.
        if (!scaler.isInProgress()) {
            gestures.onTouchEvent(event);
        }
        return true;
    }

    /** Whole picture in the middle of the view, at zoom 1. */
    private void fit() {
        Drawable d = getDrawable();
        // The super constructor sets a layout's picture before this class has its matrix.
        if (matrix == null || d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        // s is the smaller ratio, so the whole picture fits: a 1000×500 picture in a 500×500 view
        // gets s = 0.5 and moves down by (500 − 250) / 2 = 125.
        float s = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
        matrix.setScale(s, s);
        matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * s) / 2, (getHeight() - d.getIntrinsicHeight() * s) / 2);
        scale = 1f;
        setImageMatrix(matrix);
    }

    private void zoom(float factor, float focusX, float focusY) {
        if (getDrawable() == null) {
            return;
        }
        // The target is clamped to 1..MAX_SCALE: at scale 3 a pinch factor of 2 gives 4, not 6.
        float next = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        // Scaling by next/scale makes the clamped target exact: going from 3 to 4 applies 4/3
        // around the focus.
        matrix.postScale(next / scale, next / scale, focusX, focusY);
        scale = next;
        keepInside();
    }

    /** Centres a side smaller than the view, and leaves no gap at the edges of a larger one. */
    private void keepInside() {
        Drawable d = getDrawable();
        // The picture's own bounds are mapped through the matrix to find where it now lies on
        // screen.
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(r);
        matrix.postTranslate(shift(r.left, r.right, getWidth()), shift(r.top, r.bottom, getHeight()));
        setImageMatrix(matrix);
    }

    private static float shift(float start, float end, int size) {
        if (end - start <= size) {
            // A side no longer than the view is centred: a 300-wide picture whose left edge is at
            // 50, in a 500-wide view, moves by (500 − 300) / 2 − 50 = 50.
            return (size - (end - start)) / 2 - start;
        }
        // A longer side is pulled back to close an edge gap: a left edge at 20 moves by −20, and a
        // right edge at 480 in a 500 view moves by 20. Otherwise it stays put.
        return start > 0 ? -start : end < size ? size - end : 0;
    }
}
