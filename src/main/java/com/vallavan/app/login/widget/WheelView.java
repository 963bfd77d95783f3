/*
 * Shows an adapter's items as a vertical stack of rows centred on currentItem, rebuilding every
 * row view whenever the item, adapter, row count or cyclic flag changes. Vertical drags are turned
 * into whole-item steps through setCurrentItem, which wraps or ignores out-of-range indexes and
 * tells changing listeners the old and new index. Scrolling listeners hear one start on the first
 * move of a drag and one finish on up or cancel. The wheel takes every touch from its children.
 */
package com.vallavan.app.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.vallavan.app.login.widget.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker wheel: shows the adapter's items around the current one, which sits in the middle
 * row. Dragging up or down moves the current item one row per item height, wrapping round when
 * cyclic. Changing listeners hear every move; scrolling listeners hear a drag start and end.
 */
public class WheelView extends LinearLayout {

	/**
	 * A translucent black drawn behind the middle row only.
	 */
	private static final int CURRENT_ROW_COLOR = 0x22000000;

	private WheelViewAdapter viewAdapter;
	private int currentItem;
	/**
	 * Rows run from -visibleItems/2 to +visibleItems/2, so an even count still gives an odd number
	 * of rows, e.g. 4 gives 5.
	 */
	private int visibleItems = 5;
	private boolean cyclic;
	private boolean scrolling;
	/**
	 * The y where the last whole step was counted; moved one item height per step so leftover drag
	 * carries on.
	 */
	private float lastY;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		this.viewAdapter = adapter;
		// An index past the new adapter's end is pulled back to its last item, or 0 when it is
		// empty; listeners are not told of this change.
		if (currentItem >= adapter.getItemsCount()) {
			currentItem = Math.max(0, adapter.getItemsCount() - 1);
		}
		rebuild();
	}

	public WheelViewAdapter getViewAdapter() {
		return viewAdapter;
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		rebuild();
	}

	public void setCyclic(boolean isCyclic) {
		cyclic = isCyclic;
		rebuild();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/** An index outside the items is wrapped round on a cyclic wheel and ignored otherwise. */
	public void setCurrentItem(int index, boolean animated) {
		int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			// Wraps in both directions, e.g. count 12: index -1 gives ((-1 % 12) + 12) % 12 = 11,
			// and 12 gives 0.
			index = ((index % count) + count) % count;
		}
		// Setting the same index does nothing, so listeners hear only real changes.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				// Listeners run before rebuild, so they see the new index while the old rows are
				// still shown.
				listener.onChanged(this, old, currentItem);
			}
			rebuild();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	/**
	 * Row views are not reused: every call discards all children and asks the adapter for fresh
	 * ones with no cached view.
	 */
	private void rebuild() {
		removeAllViews();
		if (viewAdapter == null) {
			return;
		}
		int count = viewAdapter.getItemsCount();
		for (int row = -visibleItems / 2; row <= visibleItems / 2; row++) {
			int index = currentItem + row;
			// On a cyclic wheel each row index is wrapped; otherwise a row before 0 or past the
			// end shows the adapter's empty item.
			if (cyclic && count > 0) {
				index = ((index % count) + count) % count;
			}
			View item = index >= 0 && index < count ? viewAdapter.getItem(index, null, this)
					: viewAdapter.getEmptyItem(null, this);
			if (item != null) {
				item.setBackgroundColor(row == 0 ? CURRENT_ROW_COLOR : 0);
				addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Claims every touch so the item rows never get clicks and onTouchEvent sees the whole
		// drag.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every row is taken to be as tall as the first; the minimum of 1 keeps the step loop from
		// running forever before layout, when heights are 0.
		int itemHeight = getChildCount() > 0 ? Math.max(1, getChildAt(0).getHeight()) : 1;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!scrolling) {
				scrolling = true;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingStarted(this);
				}
			}
			// Counts every whole item height moved since lastY, e.g. height 40, lastY 100, y 15:
			// two steps forward, lastY ending at 20.
			while (Math.abs(event.getY() - lastY) >= itemHeight) {
				// Dragging up moves to the next item, dragging down to the previous one.
				int step = event.getY() < lastY ? 1 : -1;
				lastY -= step * itemHeight;
				setCurrentItem(currentItem + step);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Finish is reported only if a move started scrolling, so a plain tap sends no scroll
			// events.
			if (scrolling) {
				scrolling = false;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingFinished(this);
				}
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
