/*
 * Lays out tiles backed by drawable resources in a three-column grid and lets the user reorder
 * them by long-press drag, saving the resulting order as JSON through SpUtil. setItems and addItem
 * build each tile through newTv, which sizes it from the screen width and records its resource id
 * against its background drawable. The wide tile, the last one built with isRec, is recognised
 * everywhere by its background object. When dragging is allowed, a long press starts a drag. The
 * layout's drag listener snapshots child bounds at start, moves or swaps children on each location
 * event and calls setSave when the drag ends. A tile using layout_bg also carries four images
 * whose taps are hit-tested, animated and reported through OnItemSelect.
 */
package com.vallavan.app.util;

import android.animation.LayoutTransition;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.DragEvent;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.vallavan.app.R;
import com.vallavan.app.bean.DragInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 对于GridLayout支持拖拽排序
 */
public class DragSortGridLayout extends GridLayout {

    /**
     * Maps DragEvent action codes to readable names for getDragEventAction; the keys are the
     * platform values of ACTION_DRAG_STARTED (1) through ACTION_DRAG_EXITED (6).
     */
    static SparseArray<String> dragEventType = new SparseArray<>();

    static {

        dragEventType.put(1, "STARTED");
        dragEventType.put(4, "ENDED");
        dragEventType.put(5, "ENTERED");
        dragEventType.put(6, "EXITED");
        dragEventType.put(2, "LOCATION");
        dragEventType.put(3, "DROP");
    }

    /**
     * setItems appends to this list rather than replacing it, while the child views are rebuilt
     * from the argument alone.
     */
    private List<DragInfo> itemsRecord = new ArrayList<>();
    /**
     * Read when each tile is created, so setAllowDrag must come before setItems or addItem for
     * long presses to start drags; later calls only attach or detach the drag listener.
     */
    private boolean allow;
    OnItemClickListener dsglOicl;
    OnItemSelect select;
    /**
     * Resource id of each tile's background, keyed by the Drawable object itself; click handling
     * and setSave look ids up from a view's current background.
     */
    private HashMap<Drawable, Integer> drawables = new HashMap<>();
    /**
     * Holds the tile most recently built by newTv.
     */
    LinearLayout result;

    public void setOnItemSelect(OnItemSelect select){
        this.select = select;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        dsglOicl = onItemClickListener;
    }

    public DragSortGridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragSortGridLayout(Context context) {
        this(context, null);
    }

    public DragSortGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Three columns match the one-third tile width and the index % 3 column arithmetic used
        // while dragging.
        setColumnCount(3);
        setRowCount(10);
        LayoutTransition transition = new LayoutTransition();
        transition.setDuration(100);
        setLayoutTransition(transition);
    }

    /**
     * 设置GridLayout的孩子View
     */
    public void setItems(List<DragInfo> itemsRecord) {
        removeAllViews();
        this.itemsRecord.addAll(itemsRecord);
        for (DragInfo TvLayoutRecord : itemsRecord) {
            addItem(TvLayoutRecord);
        }
    }

    /**
     * 在最后添加孩子View
     */
    public void addItem(DragInfo item) {
        View view = newTv(item);
        // A long press starts a drag only if dragging was enabled before this tile was created.
        if (allow) {
            view.setOnLongClickListener(olcl);
        } else {
            view.setOnLongClickListener(null);
        }
        view.setOnClickListener(ocl);
        addView(view);
    }

    public void setAllowDrag(boolean allow) {
        this.allow = allow;
        if (allow) {
            setOnDragListener(odl);
        } else {
            setOnDragListener(null);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view,int i);
    }

    public interface OnItemSelect{
        void onItemSelect(int position);
   }

    private LinearLayout newTv(DragInfo item) {
        result = new LinearLayout(getContext());
        result.setBackgroundResource(item.getPath());
        drawables.put(result.getBackground(), item.getPath());
        // The gap is about 1/72 of the screen width, and three tiles plus four gaps fill the
        // width; for a 1080-pixel screen the gap is 15 and a tile is (1080 - 60) / 3 = 340.
        final int size = (int) (getResources().getDisplayMetrics().widthPixels * .013889);
        int sizes = (getResources().getDisplayMetrics().widthPixels - size * 4) / 3;
        GridLayout.LayoutParams param = new GridLayout.LayoutParams();
        param.width = sizes;
        param.height = sizes;
        param.setGravity(Gravity.FILL);
        if (item.isRec()) {
            // The wide tile is two thirds of the width less one gap and half as tall, 705 by 352
            // at 1080 pixels; its background becomes the reference that drag and save code compare
            // against by identity.
            int sizess = (getResources().getDisplayMetrics().widthPixels) / 3 * 2 - size;
            param.columnSpec = spec(item.getX(), item.getColx());
            param.rowSpec = spec(item.getY(), item.getRowy());
            param.width = sizess;
            param.height = sizess / 2;
            background = result.getBackground();
            drawables.put(result.getBackground(), item.getPath());
        }

        // Only layout_bg tiles get the four inner images; the iv fields then point at this tile's
        // images, replacing those of any earlier such tile.
        if (item.getPath() == R.drawable.layout_bg) {
            View view = View.inflate(getContext(), R.layout.drag_small_item, null);
            iv1 = (ImageView) view.findViewById(R.id.iv1);
            iv2 = (ImageView) view.findViewById(R.id.iv2);
            iv3 = (ImageView) view.findViewById(R.id.iv3);
            iv4 = (ImageView) view.findViewById(R.id.iv4);
            result.addView(view);

            result.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning false leaves the touch unconsumed, so the tile's click and
                    // long-click listeners still run alongside tap detection.
                    gestureDetector.onTouchEvent(event);
                    return false;
                }
            });
        }
        // A left and a bottom margin of one gap each give the four gaps across a row of three
        // tiles.
        param.setMargins(size, 0, 0, size);
        result.setLayoutParams(param);
        return result;
    }


    /**
     * Returns null for an action code that is not in the table.
     */
    public static String getDragEventAction(DragEvent event) {
        return dragEventType.get(event.getAction());
    }

    private GestureDetector gestureDetector = new GestureDetector(new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(final MotionEvent e) {
            // Each matching check overwrites pos, so a later image wins; if none matches, pos
            // stays 0.
            int pos = 0;
            if (findImageTouch(e, iv1, 1)) {
                pos = 1;
            }
            if (findImageTouch(e, iv2, 2)) {
                pos = 2;
            }
            if (findImageTouch(e, iv3, 3)) {
                pos = 3;
            }
            if (findImageTouch(e, iv4, 4)) {
                pos = 4;
            }
            final int finalIndex = pos;
            ScaleAnimation animation = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(400);
            // Any value other than 1 to 3 falls through to the last branch.
            if (finalIndex == 1) {
                iv1.startAnimation(animation);
            } else if (finalIndex == 2) {
                iv2.startAnimation(animation);
            } else if (finalIndex == 3) {
                iv3.startAnimation(animation);
            } else {
                iv4.startAnimation(animation);
            }
            // onAnimationEnd reports the position after the 400 ms press-scale, so select must be
            // set before a tap completes.
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    select.onItemSelect(finalIndex);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    });

    /**
     * Layout params for the wide tile at column pos (0 or 1) and row num: two tile widths plus the
     * gap between them, one tile high; at 1080 pixels that is 2 * 340 + 15 = 695 by 340.
     */
    public GridLayout.LayoutParams setRecPosition(int pos, int num) {
        int size = (int) (getResources().getDisplayMetrics().widthPixels * .013889);
        int sizes = (getResources().getDisplayMetrics().widthPixels - size * 4) / 3;
        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        params.columnSpec = GridLayout.spec(pos, 2);
        params.rowSpec = GridLayout.spec(num, 1);
        params.width = sizes * 2 + size;
        params.height = sizes;
        params.setMargins(size, 0, 0, size);
        return params;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    /**
     * Tests the tap, in the tile's coordinates, strictly against one image's bounds, so a point on
     * an edge counts as outside; for images 3 and 4 the top and bottom are shifted down by iv1's
     * bottom plus 10 pixels before comparing.
     */
    public boolean findImageTouch(MotionEvent e, ImageView view, int pos) {
        if (pos == 1 || pos == 2) {
            return (e.getX() > view.getLeft() && e.getX() < view.getRight() && e.getY() > view.getTop() && e.getY() < view.getBottom());
        } else {
            return (e.getX() > view.getLeft() && e.getX() < view.getRight() && e.getY() > (view.getTop() + iv1.getBottom() + 10) && e.getY() < (view.getBottom() + iv1.getBottom() + 10));
        }

    }
    private ImageView iv1, iv2, iv3, iv4;
    private Drawable background;

    private OnLongClickListener olcl = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Remembered so the drag listener can find, disable and move this view; no clip data
            // or local state travels with the drag.
            dragedView = v;
            v.startDrag(null, new View.DragShadowBuilder(v), null, 0);

            return false;
        }
    };

    OnClickListener ocl = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (dsglOicl!=null){
                // Passes the resource id that newTv recorded for this tile's background object.
                dsglOicl.onItemClick(v,drawables.get(v.getBackground()));
            }
        }
    };

    private View dragedView;

    /**
     * Attached to the grid itself, so event coordinates are in the grid's space, the same space as
     * the children's bounds in the snapshot.
     */
    private OnDragListener odl = new OnDragListener() {
        @Override
        public boolean onDrag(View v, DragEvent event) {
            int action = event.getAction();
            switch (action) {

                case DragEvent.ACTION_DRAG_STARTED:
                    // Bounds are captured once per drag and not refreshed as children move, so
                    // hit-testing uses the layout from the start of the drag.
                    initRects();
                    // 被拖动视图不响应拖动事件
                    if (dragedView != null) {
                        dragedView.setEnabled(false);
                        testindex = -1;
                        isFirst = false;
                    }
                    break;
                case DragEvent.ACTION_DRAG_ENDED:
                    // 被拖动的视图重新开始响应拖动事件
                    if (dragedView != null) {
                        dragedView.setEnabled(true);
                        // Saving on ENDED persists the order whether or not the drop landed inside
                        // the grid.
                        setSave();
                    }

                    break;
                case DragEvent.ACTION_DRAG_LOCATION:

                    int index = -1;
                    final int x = (int) event.getX();
                    final int y = (int) event.getY();
                    // index is the child slot under the pointer, or -1 outside every snapshot
                    // rect; the loop below finds index1, the dragged view's current slot.
                    index = findTouchIndex(x, y);

                    int index1 = 0;
                    for (index1 = 0; index1 < getChildCount(); index1++) {
                        if (dragedView == getChildAt(index1)) {
                            break;
                        }
                    }
                    // 未找到被拖动视图时按第一个位置处理
                    if (index1 >= getChildCount()) {
                        index1 = 0;
                    }
                    // getChildAt gives null for -1; the following condition keeps that value from
                    // being used.
                    View view = getChildAt(index);
                    if (index >= 0 && dragedView != null
                            && getChildAt(index) != dragedView) {
                        // The dragged view is the wide tile; a child slot is read as row index / 3
                        // and column index % 3, and the wide tile gets column 0 or 1 so its
                        // two-column span stays in the row.
                        if (dragedView.getBackground() == background) {
                            // Moving backward: target column 0 puts the tile at column 0 of that
                            // row, otherwise at column 1, inserted at index for column 1 or index
                            // - 1 for column 2; for example index 5 gives row 1, column 1, slot 4.
                            if (index1 > index) {
                                removeView(dragedView);
                                if (index % 3 == 0) {
                                    dragedView.setLayoutParams(setRecPosition(0, index / 3));
                                    addView(dragedView, index);
                                } else {
                                    dragedView.setLayoutParams(setRecPosition(1, index / 3));
                                    addView(dragedView, index % 3 == 1 ? index : index - 1);
                                }

                            } else {
                                // Moving forward: target column 2 moves it to column 0 of the next
                                // row; index 5 gives row 2, slot 6, clamped to the child count.
                                if (index % 3 == 2) {
                                    removeView(dragedView);
                                    dragedView.setLayoutParams(setRecPosition(0, (index + 1) / 3));
                                    addView(dragedView, Math.min(index + 1, getChildCount()));
                                } else {
                                    // Otherwise the target is re-inserted at its own slot and the
                                    // wide tile is placed at column 1 of row (index + 1) / 3;
                                    // index 3 gives row 1, slot 4.
                                    removeView(view);
                                    addView(view, index);
                                    removeView(dragedView);
                                    dragedView.setLayoutParams(setRecPosition(1, (index + 1) / 3));
                                    addView(dragedView, Math.min(index % 3 == 1 ? index : index + 1, getChildCount()));
                                }

                            }
                        } else if (view.getBackground() == background) {
                            // The target is the wide tile: it takes the dragged view's slot index1
                            // under the same row and column rules, and in the last branch the
                            // dragged view then moves to index.
                            if (index > index1) {
                                if (index1 % 3 == 0) {
                                    view.setLayoutParams(setRecPosition(0, index1 / 3));
                                    removeView(view);
                                    addView(view, index1);

                                } else {
                                    view.setLayoutParams(setRecPosition(1, index1 / 3));
                                    removeView(view);
                                    addView(view, index1 % 3 == 1 ? index1 : index1 - 1);
                                }

                            } else {
                                if (index1 % 3 == 2) {
                                    view.setLayoutParams(setRecPosition(0, (index1 + 1) / 3));
                                    removeView(view);
                                    addView(view, Math.min(index1 + 1, getChildCount()));

                                } else {
                                    view.setLayoutParams(setRecPosition(1, (index1 + 1) / 3));
                                    removeView(view);
                                    addView(view, Math.min(index1 % 3 == 1 ? index1 : index1 + 1, getChildCount()));
                                    removeView(dragedView);
                                    addView(dragedView, index);
                                }

                            }
                        } else {
                            // Two single tiles swap: removing the dragged view first shifts later
                            // children, yet the two insertions still exchange them, so dragging
                            // slot 1 over slot 4 leaves the target at 1 and the dragged view at 4.
                            removeView(dragedView);
                            addView(dragedView, index);
                            removeView(view);
                            addView(view, index1);
                        }
                    }
                    break;
            }
            // Returning true for every event, STARTED included, keeps location and ended events
            // coming to this listener.
            return true;
        }

        private Rect[] rects;

        // 记录每一个Childview的位置
        protected void initRects() {
            // Keeps one rect per child, indexed like getChildAt, in the grid's coordinates.
            int count = getChildCount();
            rects = new Rect[count];

            for (int i = 0; i < count; i++) {
                View childview = getChildAt(i);
                Rect rect = new Rect(childview.getLeft(), childview.getTop(),
                        childview.getRight(), childview.getBottom());
                rects[i] = rect;
            }

        }

        private int findTouchIndex(int x, int y) {
            // Returns the first snapshot rect that contains the point, so overlaps go to the lower
            // slot, or -1 if none does.
            for (int i = 0; i < rects.length; ++i) {
                if (rects[i].contains(x, y)) {
                    return i;
                }
            }
            return -1;
        }
    };
    int testindex;
    boolean isFirst = false;


    /**
     * 记录顺序到本地
     */
    public void setSave() {
        // Single tiles are saved by resource id only. The wide tile's column and row are derived
        // from its child index (row index/3, column 0 or 1). At indices 2, 5 or 8 it adds no
        // entry; from index 11 on, column 2 maps to column 0 of the next row.
        List<DragInfo> lists = new ArrayList<>();
        for (int index = 0; index < getChildCount(); index++) {
            if (getChildAt(index).getBackground() != background) {
                // intValue unboxes the map lookup, so every single tile's background must have
                // been registered by newTv.
                lists.add(new DragInfo(drawables.get(getChildAt(index).getBackground()).intValue()));
                continue;
            }
            switch (index) {
                case 0:
                    lists.add(new DragInfo(0, 2, 0, 1, R.drawable.main_propety_service, true));
                    break;
                case 1:
                    lists.add(new DragInfo(1, 2, 0, 1, R.drawable.main_propety_service, true));
                    break;
                case 3:
                    lists.add(new DragInfo(0, 2, 1, 1, R.drawable.main_propety_service, true));
                    break;
                case 4:
                    lists.add(new DragInfo(1, 2, 1, 1, R.drawable.main_propety_service, true));
                    break;
                case 6:
                    lists.add(new DragInfo(0, 2, 2, 1, R.drawable.main_propety_service, true));
                    break;
                case 7:
                    lists.add(new DragInfo(1, 2, 2, 1, R.drawable.main_propety_service, true));
                    break;
                case 9:
                    lists.add(new DragInfo(0, 2, 3, 1, R.drawable.main_propety_service, true));
                    break;
                case 10:
                    lists.add(new DragInfo(1, 2, 3, 1, R.drawable.main_propety_service, true));
                    break;
                default:
                    if (index > 10) {
                        // For example, index 13 gives column 1 and row 14 / 3 = 4.
                        lists.add(new DragInfo(index % 3 == 1 ? 1 : 0, 2, (index + 1) / 3, 1, R.drawable.main_propety_service, true));
                    }
                    break;
            }
        }
        // The list is wrapped as {"dragCache": [...]} with fastjson and stored through SpUtil
        // under the key dragCache.
        String json = "";
        Map<String, Object> map = new HashMap<>();
        map.put("dragCache", lists);
        json = JSON.toJSONString(map);
        SpUtil.put(getContext(), "dragCache", json);
    }

}
