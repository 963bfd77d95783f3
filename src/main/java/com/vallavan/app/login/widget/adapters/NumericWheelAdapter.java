package com.vallavan.app.login.widget.adapters;

import android.content.Context;

/**
 * The numbers from minValue to maxValue. A format with a % pattern (e.g. "%02d") shapes each
 * number; a label set with setLabel follows it.
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {

	private final int minValue;
	private final int maxValue;
	private final String format;
	private String label = "";

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		this(context, minValue, maxValue, null);
	}

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		super(context);
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	@Override
	protected CharSequence getItemText(int index) {
		int value = minValue + index;
		String text = format != null && format.contains("%") ? String.format(format, value) : Integer.toString(value);
		return text + label;
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}
}
