/*
 * Stand-in for the PullToRefresh library (com.handmark.pulltorefresh.library), which no registry
 * here serves: a vertical layout with a loading line above a refreshable view. A drag down from
 * the top of that view calls onPullDownToRefresh, a drag up at its end onPullUpToRefresh, as the
 * Mode allows. Only the members the app calls.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode { DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface ILoadingLayout {
        void setLastUpdatedLabel(CharSequence label);
    }

    private static final int PULL_DISTANCE = 60;

    private final T mRefreshableView;
    private final TextView mLoadingText;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mListener;
    private boolean mRefreshing;
    private float mDownY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mLoadingText = new TextView(context);
        mLoadingText.setVisibility(GONE);
        addView(mLoadingText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the view shows its first content at the top, so a drag down means a pull. */
    protected abstract boolean isReadyForPullStart();

    /** True when the view shows its last content, so a drag up means a pull. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener = listener;
    }

    public final ILoadingLayout getLoadingLayoutProxy() {
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                mLoadingText.setText(label);
            }
        };
    }

    public final boolean isRefreshing() {
        return mRefreshing;
    }

    /** Shows the loading line; the caller loads by itself. */
    public final void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        mLoadingText.setVisibility(refreshing ? VISIBLE : GONE);
    }

    public final void onRefreshComplete() {
        setRefreshing(false);
    }

    /** Children declared inside it in a layout go into the refreshable view. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (mRefreshableView instanceof ViewGroup && child != mRefreshableView) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP && !mRefreshing && mListener != null) {
            float dy = event.getY() - mDownY;
            boolean start = mMode == Mode.BOTH || mMode == Mode.PULL_FROM_START;
            boolean end = mMode == Mode.BOTH || mMode == Mode.PULL_FROM_END;
            if (dy > PULL_DISTANCE && start && isReadyForPullStart()) {
                setRefreshing(true);
                mListener.onPullDownToRefresh(this);
            } else if (-dy > PULL_DISTANCE && end && isReadyForPullEnd()) {
                setRefreshing(true);
                mListener.onPullUpToRefresh(this);
            }
        }
        return false;
    }
}
