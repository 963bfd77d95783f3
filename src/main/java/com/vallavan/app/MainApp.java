package com.vallavan.app;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vallavan.app.util.ImageLoadleUtil;

/**
 * The application: keeps the app context for the helpers, starts the image loader and holds the
 * settings of the backend.
 */
public class MainApp extends Application {

	public static Context mContext;

	public static DisplayImageOptions mHouseOptions;
	public static DisplayImageOptions mShopOptions;
	public static DisplayImageOptions mStoreBusinessOptions;
	public static DisplayImageOptions optionsHeadImage;

	public static class DefaultValue {
		/** The backend's address; the system property "backend.url" sets it. */
		public static String SERVER_URL = System.getProperty("backend.url", "http://127.0.0.1:18080");
		/** Where the backend serves uploaded pictures by name. */
		public static String IMAGE_PATH = SERVER_URL + "/image/";
		/** Folder of downloaded page packages. */
		public static String Load_File_PATH;
		/** Picture upload: 0 = Qiniu, 1 = OSS-style upload to the backend. */
		public static int PROVIDER_TYPE = 1;
	}

	public static String getImagePath(String name) {
		return DefaultValue.IMAGE_PATH + name;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
		DefaultValue.Load_File_PATH = getFilesDir().getPath() + "/load/";
		ImageLoader.getInstance().init(ImageLoadleUtil.config(this));
		DisplayImageOptions options = ImageLoadleUtil.getImageloaderOption();
		mHouseOptions = options;
		mShopOptions = options;
		mStoreBusinessOptions = options;
		optionsHeadImage = options;
	}
}
