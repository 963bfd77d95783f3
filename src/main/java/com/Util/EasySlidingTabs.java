/*
 * Keeps a row of title tabs in step with a ViewPager. setViewPager registers the page listener and
 * calls notifyDataSetChanged, which rebuilds one TextView per adapter page inside the single
 * horizontal LinearLayout child. From then on the listener writes the scroll state
 * (currentPosition, currentOffset) and the settled page (selectedPosition); onDraw and
 * updateTabStyles read those same fields. onDraw paints the full-width underline, an indicator
 * placed between two tabs, and dividers, while scrollToChild keeps the moving tab in view. Until
 * setViewPager runs there is no pager, so a rebuild makes zero tabs and nothing is drawn.
 */
package com.Util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telvalin.easyslidingtabs.R;

/**
 * A row of tabs over a ViewPager, one per page, titled by the adapter's page titles. The tab of
 * the shown page has the selected text colour and an indicator line below it that follows the
 * pager while it scrolls; a tap on a tab shows its page. Its look comes from the EasySlidingTabs
 * attributes (colours, heights, paddings, tab background).
 */
public class EasySlidingTabs extends HorizontalScrollView {

	/**
	 * The scroll view's only child. updateTabStyles casts every child to TextView, so only
	 * TextViews may be added here.
	 */
	private final LinearLayout tabsContainer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager pager;

	/**
	 * currentPosition and currentOffset follow the pager while it moves: the page at the left and
	 * the fraction, 0 to under 1, scrolled toward the next page. selectedPosition is the settled
	 * page whose tab gets selectedTabTextColor.
	 */
	private int currentPosition;
	private float currentOffset;
	private int selectedPosition;

	private int indicatorColor = 0xFF666666;
	/**
	 * Stays null unless the easyIndicatorDrawable attribute is set. When it is set, onDraw draws
	 * it instead of an indicatorColor rectangle.
	 */
	private Drawable indicatorDrawable;
	private int underlineColor = 0x1A000000;
	private int dividerColor = 0x1A000000;
	private int indicatorHeight;
	private int underlineHeight;
	private int dividerPadding;
	private int tabPadding;
	private int scrollOffset;
	private int tabTextColor = 0xFF666666;
	private int selectedTabTextColor = 0xFF666666;
	/**
	 * When true, tabs share the row's width equally; otherwise each tab is as wide as its text
	 * plus tabPadding on both sides.
	 */
	private boolean shouldExpand;
	private boolean textAllCaps;
	private int tabBackground;
	private int textSize;

	public EasySlidingTabs(Context context) {
		this(context, null);
	}

	public EasySlidingTabs(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Stretches the container to at least the view's width, so weighted tabs can split the
		// whole width.
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		// A ViewGroup skips onDraw by default; without this the underline, indicator and dividers
		// would never be painted.
		setWillNotDraw(false);
		// These defaults are scaled for the screen density, and the attributes read below override
		// them. For example, 3dp at density 3.0 is 9px.
		indicatorHeight = dp(3);
		underlineHeight = dp(1);
		dividerPadding = dp(12);
		tabPadding = dp(16);
		scrollOffset = dp(52);
		textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
		tabBackground = R.drawable.bg_easy_sliding_tabs;

		// Each read falls back to the default set above when the attribute is absent. recycle must
		// come after the last read, because the TypedArray is reused once it is recycled.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EasySlidingTabs);
		dividerColor = a.getColor(R.styleable.EasySlidingTabs_easyDividerColor, dividerColor);
		dividerPadding = a.getDimensionPixelSize(R.styleable.EasySlidingTabs_easyDividerPadding, dividerPadding);
		indicatorColor = a.getColor(R.styleable.EasySlidingTabs_easyIndicatorColor, indicatorColor);
		indicatorDrawable = a.getDrawable(R.styleable.EasySlidingTabs_easyIndicatorDrawable);
		indicatorHeight = a.getDimensionPixelSize(R.styleable.EasySlidingTabs_easyIndicatorHeight, indicatorHeight);
		scrollOffset = a.getDimensionPixelSize(R.styleable.EasySlidingTabs_easyScrollOffset, scrollOffset);
		selectedTabTextColor = a.getColor(R.styleable.EasySlidingTabs_easySelectedTagTextColor, selectedTabTextColor);
		shouldExpand = a.getBoolean(R.styleable.EasySlidingTabs_easyShouldExpand, shouldExpand);
		tabBackground = a.getResourceId(R.styleable.EasySlidingTabs_easyTabBackground, tabBackground);
		tabPadding = a.getDimensionPixelSize(R.styleable.EasySlidingTabs_easyTabPaddingLeftRight, tabPadding);
		tabTextColor = a.getColor(R.styleable.EasySlidingTabs_easyTabTextColor, tabTextColor);
		textAllCaps = a.getBoolean(R.styleable.EasySlidingTabs_easyTextAllCaps, textAllCaps);
		underlineColor = a.getColor(R.styleable.EasySlidingTabs_easyUnderlineColor, underlineColor);
		underlineHeight = a.getDimensionPixelSize(R.styleable.EasySlidingTabs_easyUnderlineHeight, underlineHeight);
		a.recycle();

		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * The cast truncates the result, so 1dp at density 1.5 gives 1px, not 2.
	 */
	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	/** Follows this pager: its pages become the tabs, and its scrolling moves the indicator. */
	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		pager.addOnPageChangeListener(pageListener);
		notifyDataSetChanged();
	}

	/** Builds the tabs again from the pager's adapter (after its pages changed). */
	public void notifyDataSetChanged() {
		tabsContainer.removeAllViews();
		// A missing pager or adapter yields zero tabs instead of an exception.
		PagerAdapter adapter = pager == null ? null : pager.getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			// Each click listener captures its own copy of the index, so a tap opens that tab's
			// page.
			final int position = i;
			TextView tab = new TextView(getContext());
			CharSequence title = adapter.getPageTitle(i);
			tab.setText(title == null ? "" : title);
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setAllCaps(textAllCaps);
			tab.setPadding(tabPadding, 0, tabPadding, 0);
			tab.setBackgroundResource(tabBackground);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			tabsContainer.addView(tab, shouldExpand
					? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		// After a rebuild the indicator snaps to the pager's current item with no partial offset.
		// updateTabStyles then gives the new tabs their text size and colours, since tab creation
		// sets neither.
		selectedPosition = pager == null ? 0 : pager.getCurrentItem();
		currentPosition = selectedPosition;
		currentOffset = 0;
		updateTabStyles();
		invalidate();
	}

	/** Text size of the tab titles, in pixels. */
	public void setTextSize(int textSizePx) {
		this.textSize = textSizePx;
		updateTabStyles();
	}

	public void setIndicatorColor(int indicatorColor) {
		this.indicatorColor = indicatorColor;
		invalidate();
	}

	/**
	 * Runs after every rebuild, text-size change and page selection, because it is the only place
	 * tab text size and colours are applied.
	 */
	private void updateTabStyles() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			tab.setTextColor(i == selectedPosition ? selectedTabTextColor : tabTextColor);
		}
	}

	/**
	 * Puts the tab's left edge, plus the scroll offset within it, scrollOffset pixels from the
	 * view's left, except at the very start. Example: tab 2 at left 400 with offset 60 and
	 * scrollOffset 156 gives scrollTo(304); tab 0 with offset 0 gives scrollTo(0). A position past
	 * the last tab is ignored.
	 */
	private void scrollToChild(int position, int offset) {
		if (position < tabsContainer.getChildCount()) {
			int x = tabsContainer.getChildAt(position).getLeft() + offset;
			scrollTo(position > 0 || offset > 0 ? x - scrollOffset : x, 0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = tabsContainer.getChildCount();
		// Nothing is drawn in the layout editor or when there are no tabs.
		if (isInEditMode() || count == 0) {
			return;
		}
		int height = getHeight();
		paint.setColor(underlineColor);
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);

		// The clamp covers a stale position left from before a rebuild that produced fewer tabs.
		int position = Math.min(currentPosition, count - 1);
		View tab = tabsContainer.getChildAt(position);
		float left = tab.getLeft();
		float right = tab.getRight();
		// Blends the edges of this tab and the next by the offset. Example: offset 0.25, tab 1 at
		// 200–350 and tab 2 at 350–450 give an indicator from 237.5 to 375.
		if (currentOffset > 0f && position < count - 1) {
			View next = tabsContainer.getChildAt(position + 1);
			left = currentOffset * next.getLeft() + (1f - currentOffset) * left;
			right = currentOffset * next.getRight() + (1f - currentOffset) * right;
		}
		if (indicatorDrawable != null) {
			indicatorDrawable.setBounds((int) left, height - indicatorHeight, (int) right, height);
			indicatorDrawable.draw(canvas);
		} else {
			paint.setColor(indicatorColor);
			canvas.drawRect(left, height - indicatorHeight, right, height, paint);
		}

		paint.setColor(dividerColor);
		// Draws one divider at the right edge of each tab except the last, inset by dividerPadding
		// at the top and bottom.
		for (int i = 0; i < count - 1; i++) {
			View child = tabsContainer.getChildAt(i);
			canvas.drawLine(child.getRight(), dividerPadding, child.getRight(), height - dividerPadding, paint);
		}
	}

	private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			currentPosition = position;
			currentOffset = positionOffset;
			if (position < tabsContainer.getChildCount()) {
				// Converts the page fraction into pixels of the current tab's width. For example,
				// 0.5 of a 120px tab is 60px.
				scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
			}
			invalidate();
		}

		@Override
		public void onPageSelected(int position) {
			selectedPosition = position;
			updateTabStyles();
			// The indicator is snapped only when no partial scroll is pending. During a swipe
			// onPageScrolled moves it instead, and snapping here would make it jump.
			if (pager.getAdapter() != null && currentOffset == 0f) {
				currentPosition = position;
				scrollToChild(position, 0);
				invalidate();
			}
		}
	};
}
