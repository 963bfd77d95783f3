/*
 * Lays out housing menu entries as a four-column grid of square icon tiles and, when enabled, lets
 * the user reorder them by long-press drag. setItems rebuilds the tiles and keeps recordInfo in
 * the same order as the child views. A tap looks up the tapped child's index in that list and
 * passes the matching code to the registered OnItemClickListener. The drag listener snapshots the
 * tile bounds when a drag starts, then moves the dragged tile and its record together into
 * whichever slot the pointer enters.
 */
package com.vallavan.app.house;

import android.animation.LayoutTransition;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.DragEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivilia.ihome.module.house.AllHouseMenuTo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.squareup.picasso.Picasso;
import com.vallavan.app.MainApp;
import com.vallavan.app.R;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class HouseGridView extends GridLayout {

    private boolean isFour = false;
    /**
     * newTv overwrites this each time it builds a tile, first with the display width and then with
     * the tile side length.
     */
    private int width = 0;
    /**
     * Menu records, kept in the same order as the child views. ocl indexes this list by child
     * position, so any change to the child order must be mirrored here.
     */
    private List<AllHouseMenuTo> recordInfo = new ArrayList<AllHouseMenuTo>();
    /**
     * Readable labels for the drag actions, read only through getDragEventAction. Any action not
     * listed maps to null.
     */
    static SparseArray<String> dragEventType = new SparseArray<String>();

    static {
        dragEventType.put(DragEvent.ACTION_DRAG_STARTED, "STARTED");
        dragEventType.put(DragEvent.ACTION_DRAG_ENDED, "ENDED");
        dragEventType.put(DragEvent.ACTION_DRAG_ENTERED, "ENTERED");
        dragEventType.put(DragEvent.ACTION_DRAG_EXITED, "EXITED");
        dragEventType.put(DragEvent.ACTION_DRAG_LOCATION, "LOCATION");
        dragEventType.put(DragEvent.ACTION_DROP, "DROP");
    }

    OnItemClickListener dsglOicl;

    public interface OnItemClickListener {
        void onItemClick(View v, String code);
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        dsglOicl = l;
    }

    public HouseGridView(Context context) {
        this(context, null);
    }

    Context context;
    public HouseGridView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.context = context;
        init();
    }

    private void init() {
        // Four columns match the tile width computed in newTv. The short layout transition
        // animates tiles shifting when the drag listener removes and re-adds a view.
        setColumnCount(4);
        LayoutTransition trans = new LayoutTransition();
        trans.setDuration(100);
        setLayoutTransition(trans);
    }

    public void setItems(List<AllHouseMenuTo> items) {
        // Clears both the views and the records so they restart aligned. The records are copied,
        // so later changes to the caller's list do not reach recordInfo.
        removeAllViews();
        recordInfo.clear();
        recordInfo.addAll(items);
        for (AllHouseMenuTo allHouseMenuTo : items) {
            addItem(allHouseMenuTo.getIcon(), allHouseMenuTo.getName(),allHouseMenuTo.getSid());
        }
    }

    /**
     * Returns each child's tag. addItem sets the tag to the item name after newTv has set it, so
     * the result is the names in current on-screen order. A child without a tag throws a
     * NullPointerException.
     */
    public List<String> getItems() {
        List<String> list = new ArrayList<String>();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            list.add(view.getTag().toString());
        }
        return list;
    }

    public void addItem(String icon, String name,String appno) {
        View tv = newTv(icon, name,appno);
        tv.setTag(name);
        // The long-press listener is attached only if dragging was allowed when the tile was
        // added. setAllowDrag(true) must therefore be called before setItems for tiles to become
        // draggable, because setAllowDrag alone does not update tiles that already exist.
        if (allow) {
            tv.setOnLongClickListener(olcl);
        } else {
            tv.setOnLongClickListener(null);
        }
        tv.setOnClickListener(ocl);
        addView(tv);
    }

    OnClickListener ocl = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (dsglOicl != null) {
                // Finds the clicked tile's current position, which after drags can differ from the
                // order in which the items were added.
                for (int i = 0; i < getChildCount(); i++) {
                    if (v == getChildAt(i)) {
                        dsglOicl.onItemClick(v, recordInfo.get(i).getCode());
                    }
                }
            }
        }
    };


    private OnLongClickListener olcl = new OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            // Remembers the tile for the drag listener, which needs it to move both the view and
            // its record. No clip data is passed, and the listener never reads any.
            dragedView = v;
            DragShadowBuilder dsb = new DragShadowBuilder(v);
            v.startDrag(null, dsb, null, 0);
            return false;
        }


    };


    private View dragedView;

    private boolean allow;

    /**
     * Only turns the grid's drag listener on or off. Whether existing tiles respond to long-press
     * was already decided in addItem.
     */
    public void setAllowDrag(boolean allow) {
        this.allow = allow;
        if (allow) {
            setOnDragListener(odl);
        } else {
            setOnDragListener(null);
        }
    }

    private OnDragListener odl = new OnDragListener() {
        // Bounds of each child, captured at drag start. Slot positions stay fixed while tiles move
        // between them, so these rects keep mapping a point to a child index.
        Rect[] rects;


        @Override
        public boolean onDrag(View v, DragEvent event) {
            int action = event.getAction();
            switch (action) {
                // Disabling the dragged tile stops it from taking clicks until ACTION_DRAG_ENDED
                // re-enables it.
                case DragEvent.ACTION_DRAG_STARTED:
                    initRects();
                    if (dragedView != null) {
                        dragedView.setEnabled(false);
                    }
                    break;
                case DragEvent.ACTION_DRAG_LOCATION:
                    int x = (int) event.getX();
                    int y = (int) event.getY();

                    int index = findTouchIndex(x, y);
                    // The tile moves only when the pointer is over another slot. Removing it and
                    // re-adding it at that index shifts the tiles in between by one; its record
                    // moves the same way, so that ocl still finds the tile's code.
                    if (index >= 0 && dragedView != null && getChildAt(index) != dragedView) {
                        recordInfo.add(index, recordInfo.remove(indexOfChild(dragedView)));
                        removeView(dragedView);
                        addView(dragedView, index);
                    }
                    break;
                case DragEvent.ACTION_DRAG_ENDED:
                    if (dragedView != null)
                        dragedView.setEnabled(true);
                    break;
            }
            // Returning true, including for ACTION_DRAG_STARTED, keeps this view receiving the
            // rest of the drag's events.
            return true;
        }


        protected void initRects() {
            int count = getChildCount();
            rects = new Rect[count];
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                rects[i] = new Rect(child.getLeft(), child.getTop(),
                        child.getRight(), child.getBottom());
            }
        }

        // Returns the first slot whose rect contains the point. Over gaps or outside the grid it
        // returns -1, which leaves the order unchanged.
        private int findTouchIndex(int x, int y) {
            for (int i = 0; i < rects.length; i++) {
                if (rects[i].contains(x, y)) {
                    return i;
                }
            }
            return -1;
        }


    };


    private View newTv(String icon, String name,String appno) {
        View view =  View.inflate(getContext(), R.layout.house_dragview_item,
                null);
        TextView te = (TextView) view.findViewById(R.id.tv);
        ImageView iv = (ImageView) view.findViewById(R.id.iv);
        view.setTag(appno);
        te.setText(name);
        // Tile size comes from the display width W: margin p = (int)(0.0069444 × W) and side = (W
        // − 3p) / 4. For W = 1080, p = 7 and each square tile is (1080 − 21) / 4 = 264 pixels,
        // with a margin of p on its right and bottom.
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        int p = (int) ((0.0069444) * width);
        width = (width - 3 * p) / 4;
        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        params.width = width;
        params.height = width;
        params.setMargins(0, 0, p, p);
        view.setLayoutParams(params);
        int resId;
        view.setTag(appno);
        // Picks a local drawable by item name to use as the placeholder and error image. Names not
        // listed get the default drawable, and each later match overrides the default set here.
        if(name.equals("学区房")){
            resId = R.drawable.house_study_zoon;
        } else {
            resId = R.drawable.neighbor_dailog_zhixunwuye;
        }
        if(name.equals("地铁房")){
            resId = R.drawable.house_metro_house;
        }
        if(name.equals("公寓")){
            resId = R.drawable.house_shop;
        }
        if(name.equals("我要买房")){
            resId = R.drawable.hosue_apartment;
        }
        if(name.equals("我要租房")){
            resId = R.drawable.hosue_rent;
        }
        if(name.equals("帮我卖房")){
            resId = R.drawable.house_help_sale;
        }
        if(name.equals("房屋托管")){
            resId = R.drawable.house_trusteeship;
        }
        if(name.equals("帮我出租")){
            resId = R.drawable.house_help_rent;
        }

        // MainApp.getImagePath resolves the icon path and Picasso loads it, showing resId while
        // loading or if the load fails.
        Picasso.with(getContext()).load(MainApp.getImagePath(icon)).placeholder(resId).error(resId).into(iv);
        return view;

    }
    public static String getDragEventAction(DragEvent event){
        return dragEventType.get(event.getAction());
    }

    /**
     * Universal Image Loader options that skip memory and disk caching and show the given drawable
     * for empty URIs and failures. A corner radius of 0 keeps the corners square. The no-argument
     * version uses the default tile drawable.
     */
    public static DisplayImageOptions getImageloaderOption() {
        return new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.neighbor_dailog_zhixunwuye)
                .showImageOnFail(R.drawable.neighbor_dailog_zhixunwuye).cacheInMemory(false)
                .cacheOnDisc(false).displayer(new RoundedBitmapDisplayer(0)).build();
    }

    public static DisplayImageOptions getImageloaderOption(int res) {
        return new DisplayImageOptions.Builder().showImageForEmptyUri(res)
                .showImageOnFail(res).cacheInMemory(false)
                .cacheOnDisc(false).displayer(new RoundedBitmapDisplayer(0)).build();
    }
}
