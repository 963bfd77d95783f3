/*
 * Shows each element of an array as one wheel row, its text being String.valueOf of the element.
 */
package com.vallavan.app.login.widget.adapters;

import android.content.Context;

/** The given items as texts, in the given text size (sp). */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

	private final T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context);
		this.items = items;
	}

	public ArrayWheelAdapter(Context context, T[] items, int textSize) {
		this(context, items);
		setTextSize(textSize);
	}

	@Override
	protected CharSequence getItemText(int index) {
		// String.valueOf writes a null element as "null".
		return String.valueOf(items[index]);
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}
}
