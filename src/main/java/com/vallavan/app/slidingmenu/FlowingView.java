package com.vallavan.app.slidingmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/** The shade over the home page while the drawer's menu shows; LeftDrawerLayout closes the menu when it is tapped. */
public class FlowingView extends View {

    private static final int SHADE = 0x66000000;

    public FlowingView(Context context) {
        super(context);
    }

    public FlowingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(SHADE);
    }
}
