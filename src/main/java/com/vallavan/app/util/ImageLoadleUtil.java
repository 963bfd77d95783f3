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

	/** The same, showing the placeholder while loading and for an empty or failed picture. */
	public static DisplayImageOptions getImageloaderOption(int placeholder) {
		return new DisplayImageOptions.Builder().showImageOnLoading(placeholder).showImageForEmptyUri(placeholder)
				.showImageOnFail(placeholder).cacheInMemory(true).cacheOnDisk(true).build();
	}
}
