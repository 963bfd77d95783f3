/*
 * Turns an index into a text row for a wheel: getItemText supplies the text, and getItem puts it
 * into a new TextView or into a TextView found inside an inflated layout. configureTextView styles
 * every row the same way, including the blank rows getEmptyItem makes. Size, colour and the two
 * resource ids are set beforehand and read each time a row is built.
 */
package com.vallavan.app.login.widget.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A wheel adapter whose items are texts: in a TextView of its own, or in the view
 * setItemTextResource names inside the layout setItemResource names.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	protected Context context;
	/**
	 * 0 means each row is a bare TextView rather than an inflated layout.
	 */
	private int itemResourceId;
	/**
	 * 0 means the row view itself must be the TextView, as getItem casts it directly.
	 */
	private int itemTextResourceId;
	/**
	 * In sp, as configureTextView applies it with COMPLEX_UNIT_SP.
	 */
	private int textSize = 18;
	/** 0 keeps the colour of the item's layout. */
	private int textColor;

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	protected abstract CharSequence getItemText(int index);

	public void setItemResource(int itemResourceId) {
		this.itemResourceId = itemResourceId;
	}

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	protected void configureTextView(TextView view) {
		if (textColor != 0) {
			view.setTextColor(textColor);
		}
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		view.setGravity(Gravity.CENTER);
		// Single-line and centred, so long texts do not change a row's height.
		view.setLines(1);
	}

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		View view = cachedView;
		if (view == null) {
			view = itemResourceId == 0 ? new TextView(context)
					: LayoutInflater.from(context).inflate(itemResourceId, parent, false);
		}
		// With an item layout but no text id, the layout's root view must be a TextView.
		TextView text = (TextView) (itemTextResourceId == 0 ? view : view.findViewById(itemTextResourceId));
		text.setText(getItemText(index));
		configureTextView(text);
		return view;
	}

	@Override
	public View getEmptyItem(View cachedView, ViewGroup parent) {
		// A fresh, empty TextView each time, styled like the other rows so blank rows keep the
		// same height.
		TextView view = new TextView(context);
		configureTextView(view);
		return view;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}
}
