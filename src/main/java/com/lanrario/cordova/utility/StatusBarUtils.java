package com.lanrario.cordova.utility;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * The status bar: collapseStatusBar closes the pulled-down notification panel (after a tap on
 * the download notification opened the installer). The panel has no public call for it, so it
 * goes through the status bar service by reflection; where that is refused the panel stays.
 */
public class StatusBarUtils {

	public static void collapseStatusBar(Context context) {
		try {
			Object statusBar = context.getSystemService("statusbar");
			Method collapse = statusBar.getClass().getMethod("collapsePanels");
			collapse.invoke(statusBar);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
