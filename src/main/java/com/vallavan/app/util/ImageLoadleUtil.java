package com.vallavan.app.util;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/** The image loader's configuration, shared by the application and the screens that init it. */
public class ImageLoadleUtil {

	public static ImageLoaderConfiguration config(Context context) {
		return new ImageLoaderConfiguration.Builder(context.getApplicationContext())
				.threadPoolSize(3).denyCacheImageMultipleSizesInMemory().build();
	}

	/** Display options for list pictures: kept in memory and on disk. */
	public static DisplayImageOptions getImageloaderOption() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
	}
}
