package com.vallavan.app.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.ixletro.common.helper.ApartmentInfoHelper;
import com.ixletro.common.helper.UserInfoHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vallavan.app.MainApp;
import com.vallavan.app.R;
import com.vallavan.app.util.ImageLoadleUtil;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Base of the app's screens: the signed-in user and estate, the preferences, and the shared
 * helpers for pictures, toasts and screen changes.
 */
public class BaseActivity extends FragmentActivity {

	protected UserInfoHelper mUserHelper;
	protected ApartmentInfoHelper mHelper;
	protected SharedPreferences sp;
	protected ImageView mBack;
	protected DecimalFormat df = new DecimalFormat("0.00");
	/** The request code under which photo() returns the camera's picture. */
	public int TAKE_PICTURE = 1;
	/** The file that photo() asked the camera to write. */
	public String photoPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUserHelper = UserInfoHelper.getInstance(this);
		mHelper = ApartmentInfoHelper.getInstance(this);
		sp = PreferenceManager.getDefaultSharedPreferences(this);
	}

	protected Context getThisContext() {
		return this;
	}

	protected String toPageName() {
		return getClass().getSimpleName();
	}

	public void photo() {
		photoPath = photoFile(this).getPath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri(this, new File(photoPath)));
		startActivityForResult(intent, TAKE_PICTURE);
	}

	static File photoFile(Context context) {
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		return new File(dir, System.currentTimeMillis() + ".jpg");
	}

	/** The file as a content: uri that another app may be handed (the manifest's FileProvider). */
	public static Uri contentUri(Context context, File file) {
		return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
	}

	/** 1: go forward, 2: go back, otherwise fade. */
	public void goToAnimation(int type) {
		if (type == 1) {
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		} else if (type == 2) {
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		} else {
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		}
	}

	public int getScreenWidthPixels(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public void displayImage(ImageView imageView, String path) {
		ImageLoader.getInstance().displayImage(imageUri(path), imageView);
	}

	public void displayImage(ImageView imageView, String path, int placeholder) {
		ImageLoader.getInstance().displayImage(imageUri(path), imageView, ImageLoadleUtil.getImageloaderOption(placeholder));
	}

	/** A local file, a full address, or a picture name on the backend. */
	public static String imageUri(String path) {
		if (path == null || path.length() == 0) {
			return "";
		}
		if (path.startsWith("/")) {
			return "file://" + path;
		}
		return path.contains("://") ? path : MainApp.getImagePath(path);
	}

	public void ToastShowLong(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}
}
