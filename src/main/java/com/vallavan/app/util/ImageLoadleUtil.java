package com.vallavan.app.util;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/** The image loader's configuration, shared by the application and the screens that init it. */
public class ImageLoadleUtil {

	public static ImageLoaderConfiguration config(Context context) {
		return new ImageLoaderConfiguration.Builder(context.getApplicationContext())
				.threadPoolSize(3).denyCacheImageMultipleSizesInMemory().build();
	}
}
