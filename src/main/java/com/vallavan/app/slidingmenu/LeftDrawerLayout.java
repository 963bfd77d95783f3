/*
 * A FrameLayout drawer whose last child is the menu, moved by translationX between -width (hidden)
 * and 0 (shown). The `shown` flag is the state: openDrawer and closeDrawer set it first and then
 * animate. onLayout pushes the menu off-screen on the first layout. An optional FlowingView set by
 * setFluidView is visible only while the menu shows and closes the drawer when clicked.
 */
package com.vallavan.app.slidingmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/**
 * The home screen's drawer: the first child is the page, the last child holds the menu, which
 * slides in from the left over the page; a FlowingView between them dims the page while the menu
 * shows and closes it when tapped.
 */
public class LeftDrawerLayout extends FrameLayout {

    /**
     * Length in milliseconds of the menu slide and of the shade's fade-in.
     */
    private static final int DURATION = 250;

    private FlowingView mFlowingView;
    private Fragment mMenuFragment;
    /**
     * Set as soon as a move starts, not when its animation ends, so toggle during an animation
     * reverses it.
     */
    private boolean shown;

    public LeftDrawerLayout(Context context) {
        super(context);
    }

    public LeftDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LeftDrawerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFluidView(FlowingView flowingView) {
        mFlowingView = flowingView;
        // Matches the current state in case the shade is attached after the drawer has opened.
        mFlowingView.setVisibility(shown ? VISIBLE : GONE);
        mFlowingView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDrawer();
            }
        });
    }

    public void setMenuFragment(Fragment menuFragment) {
        mMenuFragment = menuFragment;
    }

    public boolean isShownMenu() {
        return shown;
    }

    public void toggle() {
        if (shown) {
            closeDrawer();
        } else {
            openDrawer();
        }
    }

    public void openDrawer() {
        shown = true;
        menu().animate().translationX(0).setDuration(DURATION).start();
        if (mFlowingView != null) {
            mFlowingView.setVisibility(VISIBLE);
            mFlowingView.animate().alpha(1f).setDuration(DURATION).start();
        }
    }

    public void closeDrawer() {
        shown = false;
        // The width is read at call time, so a 300 px menu slides to -300.
        menu().animate().translationX(-menu().getWidth()).setDuration(DURATION).start();
        if (mFlowingView != null) {
            // The shade disappears at once instead of fading, while the menu is still sliding out.
            mFlowingView.setAlpha(0f);
            mFlowingView.setVisibility(GONE);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View menu = menu();
        // Before the first layout the width is 0, so the menu is moved off-screen here, once its
        // measured width is known. A menu at 0 while not shown has not been placed yet.
        if (!shown && menu.getTranslationX() == 0) {
            menu.setTranslationX(-menu.getWidth());
        }
    }

    private View menu() {
        // Needs at least one child, and the last child is always taken as the menu.
        return getChildAt(getChildCount() - 1);
    }
}
