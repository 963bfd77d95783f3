package com.vallavan.app.util;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;

/** A dialog that shows the given layout in the given style. */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int layout, int style) {
		super(context, style);
		setContentView(layout);
	}

	/** The same, with the window width and height in pixels. */
	public CustomDialog(Context context, int width, int height, int layout, int style) {
		this(context, layout, style);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = width;
		params.height = height;
		getWindow().setAttributes(params);
	}
}
