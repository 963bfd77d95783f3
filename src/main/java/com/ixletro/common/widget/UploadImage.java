package com.ixletro.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.vallavan.app.MainApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Pictures on their way out: bitmaps kept as files, and copies small enough to upload. */
public class UploadImage {

	/** The longest side, in pixels, of a picture sent by upload. */
	private static final int MAX_SIDE = 800;

	private static UploadImage instance;

	private final Context context;

	private UploadImage(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized UploadImage getInstance(Context context) {
		if (instance == null) {
			instance = new UploadImage(context);
		}
		return instance;
	}

	/** Keeps the bitmap as a PNG file among the app's pictures; returns its path, or null when it can't be written. */
	public String saveBitmap(Bitmap bitmap) {
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		dir.mkdirs();
		File file = new File(dir, System.currentTimeMillis() + ".png");
		return write(bitmap, Bitmap.CompressFormat.PNG, file) ? file.getPath() : null;
	}

	/**
	 * The file to upload for the picture at path: the picture itself when its longest side is at
	 * most MAX_SIDE, else a copy scaled down by halves until it fits.
	 */
	public static String getImageUri(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		if (sample == 1) {
			return path;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		File file = new File(MainApp.mContext.getCacheDir(), "upload_" + System.currentTimeMillis() + ".jpg");
		return bitmap != null && write(bitmap, Bitmap.CompressFormat.JPEG, file) ? file.getPath() : path;
	}

	private static boolean write(Bitmap bitmap, Bitmap.CompressFormat format, File file) {
		try (OutputStream out = new FileOutputStream(file)) {
			return bitmap.compress(format, 90, out);
		} catch (IOException e) {
			return false;
		}
	}
}
