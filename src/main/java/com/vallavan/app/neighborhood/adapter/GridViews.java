/*
 * Shows post types as square tiles in a three-column grid and reports a tapped tile's type sid to
 * the listener. setItems builds one tile per type, using the drag flag set earlier to decide
 * whether tiles answer long presses. A long press records the tile and starts a platform drag. The
 * grid's drag listener then reorders its children while the pointer passes over other tiles'
 * slots, and forgets the tile when the drag ends.
 */
package com.vallavan.app.neighborhood.adapter;

import android.animation.LayoutTransition;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.mivilia.ihome.module.neighbor.NeighborPostTypeTo;
import com.vallavan.app.R;

import java.util.List;

/**
 * The post-type picker of the new-post dialog: a three-column grid of type tiles. A tap reports
 * the tile's type sid; with drag allowed, a long press moves a tile to another place.
 */
public class GridViews extends GridLayout {

	/**
	 * The second argument is the tile's tag, which is a type sid string and not an index.
	 */
	public interface OnItemClickListener {
		void onItemClick(View view, String position);
	}

	private OnItemClickListener listener;
	/**
	 * Read by setItems when it builds tiles, so it only affects tiles built after it is set.
	 */
	private boolean allow;
	private View dragedView;
	/**
	 * Bounds of every child, captured when a drag starts; reordering compares the pointer against
	 * these fixed slots.
	 */
	private Rect[] rects;

	public GridViews(Context context) {
		this(context, null);
	}

	public GridViews(Context context, AttributeSet attrs) {
		super(context, attrs);
		// With three columns and tiles one third of the screen width wide, a full-width grid shows
		// exactly three tiles per row.
		setColumnCount(3);
		// Animates the tiles that shift when a dragged tile is removed and re-added, over 100 ms.
		LayoutTransition transition = new LayoutTransition();
		transition.setDuration(100);
		setLayoutTransition(transition);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public void setAllowDrag(boolean allow) {
		this.allow = allow;
		// Long-press handlers are attached in setItems, so this must run before setItems for
		// existing tiles to become draggable.
		setOnDragListener(allow ? dragListener : null);
	}

	/** Replaces the tiles with one per type, in the list's order; each tile's tag is its type sid. */
	public void setItems(List<NeighborPostTypeTo> items) {
		removeAllViews();
		// For example, a 1080 px wide screen gives 360 px square tiles.
		int size = getResources().getDisplayMetrics().widthPixels / 3;
		for (NeighborPostTypeTo type : items) {
			View tile = View.inflate(getContext(), R.layout.neighbor_dragview_item, null);
			((TextView) tile.findViewById(R.id.tv)).setText(type.getTypeName());
			// The tag carries the sid that the click listener hands back.
			tile.setTag(type.getTypeSid());
			GridLayout.LayoutParams params = new GridLayout.LayoutParams();
			params.width = size;
			params.height = size;
			tile.setLayoutParams(params);
			tile.setOnClickListener(clickListener);
			tile.setOnLongClickListener(allow ? longClickListener : null);
			addView(tile);
		}
	}

	private final OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (listener != null) {
				listener.onItemClick(v, (String) v.getTag());
			}
		}
	};

	private final OnLongClickListener longClickListener = new OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			// Kept so the drag listener knows which child to move; returning true consumes the
			// press, so no click follows.
			dragedView = v;
			v.startDrag(null, new DragShadowBuilder(v), null, 0);
			return true;
		}
	};

	private final OnDragListener dragListener = new OnDragListener() {
		@Override
		public boolean onDrag(View v, DragEvent event) {
			switch (event.getAction()) {
				case DragEvent.ACTION_DRAG_STARTED:
					// Child bounds in grid coordinates, matching the drag event's x and y, which
					// are relative to this grid.
					rects = new Rect[getChildCount()];
					for (int i = 0; i < rects.length; i++) {
						View child = getChildAt(i);
						rects[i] = new Rect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
					}
					break;
				case DragEvent.ACTION_DRAG_LOCATION:
					// Moves the dragged tile into the first slot under the pointer that holds
					// another tile. For example, dragging A in [A,B,C] over slot 2 removes A,
					// giving [B,C], then inserts it at index 2, giving [B,C,A].
					for (int i = 0; i < rects.length; i++) {
						if (rects[i].contains((int) event.getX(), (int) event.getY())
								&& dragedView != null && getChildAt(i) != dragedView) {
							removeView(dragedView);
							addView(dragedView, i);
							break;
						}
					}
					break;
				case DragEvent.ACTION_DRAG_ENDED:
					// Cleared so later location events, which need a non-null tile, move nothing.
					dragedView = null;
					break;
			}
			// Returning true for every action, including ACTION_DRAG_STARTED, keeps this grid
			// receiving the rest of the drag's events.
			return true;
		}
	};
}
