package com.Util;

import android.app.Activity;
import android.view.Window;

/** Colours the status bar of a screen, which draws its own title bar. */
public class ActivityBarColorUtil {

	public static void initWindowState(Activity activity, int colorRes) {
		Window window = activity.getWindow();
		window.setStatusBarColor(activity.getResources().getColor(colorRes));
	}
}
