/*
 * A three-column grid of service tiles that shows six tiles at first, with an expand tile that
 * reveals the rest and a collapse tile that hides them again, and that can be reordered by
 * dragging when enabled. setItems stores the full record list in recordInfo and builds the first
 * six tiles through addItem and newTv. setVisible and setInVisible then grow or shrink the grid
 * from that same list, turning slot 5 back and forth between the "更多" marker and record 6. Each
 * tile carries its record under the R.id.tv key, so clicks report the right service even after
 * dragging has reordered the tiles.
 */
package com.vallavan.app.propertyCenter;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Display;
import android.view.DragEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivilia.ihome.module.home.ServiceTypeTo;
import com.squareup.picasso.Picasso;
import com.vallavan.app.MainApp;
import com.vallavan.app.R;
import com.vallavan.app.bean.PropertyGridViewInfo;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class PropetryGridView extends GridLayout {
	/**
	 * Side length of a square tile, recomputed from the screen width on every newTv call.
	 */
	private int width = 0;
	/**
	 * The tile last long-pressed; the grid's drag listener moves this view and never clears it.
	 */
	private View dragedView;
	/**
	 * Every record, including the inserted "更多" at index 5 and "收起" at the end when there are more
	 * than six; the visible tiles show only part of it.
	 */
	private List<PropertyGridViewInfo> recordInfo = new ArrayList<PropertyGridViewInfo>();
	/**
	 * Read by addItem, so only tiles added after setAllowDrag(true) start a drag on long press.
	 */
	private boolean allow;
	private Context context;
	private View expandView;
	public void setOnItemClickListener(OnItemClickListener l) {
		dsglOicl = l;
	}

	public PropetryGridView(Context context) {
		this(context,null);
	}
	public PropetryGridView(Context context, AttributeSet attrs) {
		super(context, attrs,0);
		this.context = context;
		init();
	}


	private void init() {
		// Three columns lay out the six initial tiles in two rows; the transition animates every
		// add and remove, including drag moves and expand or collapse.
		setColumnCount(3);
		LayoutTransition transition = new LayoutTransition();
		transition.setDuration(100);
		this.setLayoutTransition(transition);
	}


	/**
	 * The caller's list gains the marker entries itself. Example: 8 records A–H become A B C D E
	 * 更多 F G H 收起 (10 entries), and only A–E plus 更多 become tiles.
	 */
	public void setItems(List<PropertyGridViewInfo> items) {
		removeAllViews();
		recordInfo.clear();

		if (items.size() > 6) {
			PropertyGridViewInfo gridViewInfo = new PropertyGridViewInfo("更多", "more");
			items.add(5,gridViewInfo);

			PropertyGridViewInfo gridViewInfo1 = new PropertyGridViewInfo("收起", "clear");
			items.add(items.size(),gridViewInfo1);
		}
        if(items.size()>0){
            // An empty list leaves the grid empty; otherwise at most the first six records become
            // tiles.
            for(int i=0;i<6 && i<items.size();i++){
                addItem(items.get(i).getImagePath(),items.get(i).getTypeName(),items.get(i).getTypeSid());
                // The just-added tile is the last child, so it gets its record here.
                getChildAt(getChildCount()-1).setTag(R.id.tv, items.get(i));
            }
        }

		recordInfo.addAll(items);

	}


	/**
	 * Plain tags, not keyed ones: newTv replaces the title tag with typeSid, so this returns one
	 * typeSid per visible tile.
	 */
	public List<String> getItems() {
		List<String> items = new ArrayList<String>();
		int count = getChildCount();
		for (int q = 0; q < count; q++) {
			View cv = getChildAt(q);
			String label = cv.getTag().toString();
			items.add(label);
		}
		return items;
	}


	public void addItem(String imgPath, String title,String typeSid) {
		View v = newTv(imgPath, title,typeSid);
		if(allow)
			v.setOnLongClickListener(longClickListener);
		else
			v.setOnLongClickListener(null);
		v.setOnClickListener(childClickListener);
		addView(v);
	}

	OnItemClickListener dsglOicl;
	OnClickListener childClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (dsglOicl != null) {
				// Finds the clicked tile's position to use for the fallback record lookup.
				for (int i = 0; i < getChildCount(); i++) {
					if (v == getChildAt(i)) {
						// More than six children exist only after setVisible has appended the
						// expanded records; from slot 5 on they skip the hidden "更多" record.
						if(recordInfo.size()>6 && getChildCount()>6 && i>=5){
							//如果展开浮动盒子
							i++;
						}
						// The record attached to the child follows it when drag moves it.
						PropertyGridViewInfo info = (PropertyGridViewInfo) v.getTag(R.id.tv);
						// The fallback is used only for tiles with no keyed record, such as ones
						// added straight through addItem.
						if(info == null){
							info = recordInfo.get(i);
						}
						// Marker tiles have no service behind them, so the listener gets a null
						// ServiceTypeTo and only the marker text.
						if(info.getTypeName().equals("更多") || info.getTypeName().equals("收起")){
							if(info.getTypeName().equals("更多")){
								dsglOicl.onItemClick(v,null,"更多");
							}else if(info.getTypeName().equals("收起")){
								dsglOicl.onItemClick(v,null,"收起");
							}
						}else {
							dsglOicl.onItemClick(v,info.getServiceTypeTo(),info.getTypeName());
						}
					}
				}
			}
		}
	};
	public interface OnItemClickListener {
		void onItemClick(View v,ServiceTypeTo serviceTypeTo,String typeName);
	}

	/**
	 * Must be called before setItems, because addItem decides the long-press listener when each
	 * tile is created.
	 */
	public void setAllowDrag(boolean b) {
		this.allow = b;
		if(allow)
			this.setOnDragListener(dragListener);
		else
			this.setOnDragListener(null);
	}
	private View.OnLongClickListener longClickListener = new OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			dragedView = v;
			DragShadowBuilder shadowBuilder = new DragShadowBuilder(v);
			// The drag carries no clip data; the grid's listener works from dragedView instead.
			v.startDrag(null, shadowBuilder, null, 0);
			return false;
		}
	};
	private OnDragListener dragListener = new OnDragListener() {
		@Override
		public boolean onDrag(View v, DragEvent event) {
			switch (event.getAction()) {
			case DragEvent.ACTION_DRAG_STARTED:
				// Slot rectangles are captured once at the start, so moves made during the drag
				// don't shift the hit areas.
				initRects();
				if(dragedView!=null){
					dragedView.setEnabled(false);
				}

				break;
			case DragEvent.ACTION_DRAG_LOCATION:
				int x = (int) event.getX();
				int y = (int) event.getY();
				int touchIndex = findTouchIndex(x, y);
				// Moving the dragged tile to the slot under the finger pushes the other tiles
				// along; tiles in that slot are left alone to avoid re-adding the view at its own
				// place.
				if (touchIndex >= 0 && dragedView != null    && getChildAt(touchIndex) != dragedView) {
					removeView(dragedView);
					addView(dragedView , touchIndex);

				}
				break;
			case DragEvent.ACTION_DRAG_ENDED:
				if(dragedView!=null){
					dragedView.setEnabled(true);
				}

				break;
			default:
                break;
			}
			// Returning true keeps this listener receiving the rest of the drag's events.
			return true;
		}

		Rect rects[];

		// All tiles are the same size, so these fixed slot rectangles stay valid while views move
		// between slots.
		protected void initRects() {
			rects = new Rect[getChildCount()];
			for (int i = 0; i < rects.length; i++) {
				View child = getChildAt(i);
				Rect r = new Rect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
				rects[i] = r;
			}
		}

		// Returns -1 when the point is in a margin gap or outside every tile, which leaves the
		// order unchanged.
		private int findTouchIndex(int x, int y) {
			for (int i = 0; i < rects.length; i++) {
				Rect r = rects[i];
				if (r.contains(x, y))
					return i;
			}
			return -1;
		}
	};


	private View newTv(String imgPath, String title,String typeSid) {
		View v = LinearLayout.inflate(getContext(), R.layout.propetry_dragview_item, null);
		TextView mTextView = (TextView) v.findViewById(R.id.tv);
		TextView mTextView1 = (TextView) v.findViewById(R.id.tv1);
		ImageView mImageView = (ImageView) v.findViewById(R.id.iv);
		v.setTag(title);

		//处理显示主标题和副标题
		if(title.contains("(")){
			String subStringTitle = title.substring(0, title.lastIndexOf("("));
			mTextView.setText(subStringTitle);
			mTextView1.setVisibility(View.VISIBLE);
			if(title.length()>=subStringTitle.length()+1){
				String subStringTitle1 = title.substring(subStringTitle.length(),title.length());
				mTextView1.setText(subStringTitle1);
			}
		}else if(title.contains("（")){
			String subStringTitle = title.substring(0, title.lastIndexOf("（"));
			mTextView.setText(subStringTitle);
			mTextView1.setVisibility(View.VISIBLE);
			if(title.length()>=subStringTitle.length()+1){
				String subStringTitle1 = title.substring(subStringTitle.length(),title.length());
				mTextView1.setText(subStringTitle1);
			}
		}else{
			mTextView.setText(title);
		}

		WindowManager manager= (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
		Display display=manager.getDefaultDisplay();
		int screenWidth= display.getWidth();
		// For a screen 1080 px wide, the margin is (int)4.478 = 4 and the tile side is (1080 − 8)
		// / 3 = 357. The right and bottom margins separate the tiles.
		int defaultDragMarginLeft=(int) (screenWidth*0.004147);
		width = (screenWidth-defaultDragMarginLeft*2)/3;
		LayoutParams lp = new LayoutParams();
		lp.width = (width);
		lp.height = (width);
		lp.setMargins(0, 0, defaultDragMarginLeft, defaultDragMarginLeft);
		v.setLayoutParams(lp);
		// Overwrites the title tag set above, so getItems sees typeSid.
		v.setTag(typeSid);
		// "more" and "clear" are the image paths setItems gives the two markers, so they load
		// local drawables instead of a remote image.
		if("more".equals(imgPath)){
			Picasso.with(getContext()).load(R.drawable.neighbor_more).placeholder(R.drawable.neighbor_more).error(R.drawable.neighbor_more).into(mImageView);
			return v;
		}
		if("clear".equals(imgPath)){
			Picasso.with(getContext()).load(R.drawable.neighbor_clean).error(R.drawable.neighbor_more).into(mImageView);
			return v;
		}
		String errorRes = "1";
		// An empty path is replaced with a fixed non-empty value before MainApp.getImagePath
		// resolves it.
		if(TextUtils.isEmpty(imgPath)){
			imgPath = errorRes;
		}
		// Later keyword checks override earlier ones: "空调清洗" matches "空调" but ends with the "清洗"
		// drawable, because that check runs last.
		int index=-1;
		int errorImage=R.drawable.neighbor_more;
		index=title.indexOf("家政钟点工");
		if(index>=0){
			errorImage=R.drawable.housekeeping_qingxi_unglass;
		}
		index=title.indexOf("含玻璃");
		if(index>=0){
			errorImage=R.drawable.housekeeping_qingxi;
		}
		index=title.indexOf("地毯");
		if(index>=0){
			errorImage=R.drawable.housekeeping_ditan;
		}
		index=title.indexOf("地板石材");
		if(index>=0){
			errorImage=R.drawable.housekeeping_diban;
		}
		index=title.indexOf("新房开荒");
		if(index>=0){
			errorImage=R.drawable.housekeeping_qingxi;
		}
		index=title.indexOf("家电清洗");
		if(index>=0){
			errorImage=R.drawable.housekeeping_jiadian;
		}
		index=title.indexOf("空调");
		if(index>=0){
			errorImage=R.drawable.housekeeping_kongtiao;
		}
		index=title.indexOf("油烟机");
		if(index>=0){
			errorImage=R.drawable.housekeeping_yuyanji;
		}
		index=title.indexOf("清洗");
		if(index>=0){
			errorImage=R.drawable.housekeeping_qingxi;
		}

		Picasso.with(getContext()).load(MainApp.getImagePath(imgPath)).error(errorImage).into(mImageView);
		return v;
	}

	/**
	 * Maps drag action codes to short names; getDragEventAction returns null for any action not
	 * listed.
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

	public static String getDragEventAction(DragEvent ev) {
		return dragEventType.get(ev.getAction());
	}


	/**
	 * Continuing the 8-record example, slot 5 is turned into F in place, then G, H and 收起 are
	 * appended, giving 9 tiles. The appended tiles get no long-press listener.
	 */
	public void setVisible() {
		expandView = getChildAt(5);
		ImageView expandImageView = (ImageView) expandView.findViewById(R.id.iv);
		TextView expandTextView = (TextView) expandView.findViewById(R.id.tv);
		TextView expandTextView1 = (TextView) expandView.findViewById(R.id.tv1);
		Picasso.with(getContext()).load(MainApp.getImagePath(recordInfo.get(6).getImagePath())).into(expandImageView);
		expandView.setTag(R.id.tv, recordInfo.get(6));
		String title = recordInfo.get(6).getTypeName();
		if(title.contains("(")){
			String subStringTitle = title.substring(0, title.lastIndexOf("("));
			expandTextView .setText(subStringTitle);
			expandTextView1.setVisibility(View.VISIBLE);
			if(title.length()>=subStringTitle.length()+1){
				String subStringTitle1 = title.substring(subStringTitle.length(),title.length());
				expandTextView1.setText(subStringTitle1);
			}
		}else if(title.contains("（")){
			String subStringTitle = title.substring(0, title.lastIndexOf("（"));
			expandTextView.setText(subStringTitle);
			expandTextView1.setVisibility(View.VISIBLE);
			if(title.length()>=subStringTitle.length()+1){
				String subStringTitle1 = title.substring(subStringTitle.length(),title.length());
				expandTextView1.setText(subStringTitle1);
			}
		}else{
			expandTextView.setText(title);
		}
		int i=6;
		// Starts one past record 6, because record 6 now lives in slot 5.
		for(;i<recordInfo.size()-1;i++){
			View v = newTv(recordInfo.get(i+1).getImagePath(), recordInfo.get(i+1).getTypeName(),recordInfo.get(i+1).getTypeSid());
			v.setOnClickListener(childClickListener);
			v.setTag(R.id.tv, recordInfo.get(i+1));
			addView(v);
		}
	}


	/**
	 * Turns slot 5 back into the "更多" marker from recordInfo[5] and hides its subtitle.
	 */
	public void setInVisible() {
		expandView = getChildAt(5);
		ImageView expandImageView = (ImageView) expandView.findViewById(R.id.iv);
		TextView expandTextView = (TextView) expandView.findViewById(R.id.tv);
		Picasso.with(getContext()).load(R.drawable.neighbor_more).placeholder(R.drawable.neighbor_more).error(R.drawable.neighbor_more).into(expandImageView);
		expandTextView.setText(recordInfo.get(5).getTypeName());
		TextView expandTextView1 = (TextView) expandView.findViewById(R.id.tv1);
		expandTextView1.setVisibility(View.GONE);
		expandView.setTag(R.id.tv, recordInfo.get(5));
		// Walks downward, so removing a tile doesn't shift the lower indices still to be visited.
		int i=recordInfo.size()-1;
		for(;i>=6;i--){
			removeView(getChildAt(i));
		}

	}



}
