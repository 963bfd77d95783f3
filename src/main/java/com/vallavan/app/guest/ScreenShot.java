package com.vallavan.app.guest;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.ixletro.common.widget.UploadImage;
import com.vallavan.app.MainApp;

/** A picture of what a screen shows, to share, and its file. */
public class ScreenShot {

	private static ScreenShot instance;

	public static synchronized ScreenShot getInstance() {
		if (instance == null) {
			instance = new ScreenShot();
		}
		return instance;
	}

	/** Draws the activity's window as it is now into a new bitmap. */
	public Bitmap takeScreenShot(Activity activity) {
		View view = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** Keeps the bitmap as a file among the app's pictures; returns its path. */
	public String saveBitmap(Bitmap bitmap) {
		return saveBitmap(bitmap, MainApp.mContext);
	}

	public String saveBitmap(Bitmap bitmap, Context context) {
		return UploadImage.getInstance(context).saveBitmap(bitmap);
	}
}
