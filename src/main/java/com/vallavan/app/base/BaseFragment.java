/*
 * Gives each fragment the signed-in user and estate helpers and the default preferences, filled in
 * onAttach from the hosting context, plus the camera, animation, screen-width and toast helpers of
 * BaseActivity. photo reuses BaseActivity's file and uri helpers, and goToAnimation hands off to
 * the host, which therefore has to be a BaseActivity.
 */
package com.vallavan.app.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ixletro.common.helper.ApartmentInfoHelper;
import com.ixletro.common.helper.UserInfoHelper;

import java.io.File;
import java.text.DecimalFormat;

/** Base of the app's fragments, with the same helpers as BaseActivity. */
public class BaseFragment extends Fragment {

	protected UserInfoHelper mUserHelper;
	protected ApartmentInfoHelper mHelper;
	protected SharedPreferences sp;
	protected DecimalFormat df = new DecimalFormat("0.00");
	public int TAKE_PICTURE = 1;
	public String photoPath;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// These are filled in onAttach because that is where a context is first available;
		// subclasses can use them from onCreateView on.
		mUserHelper = UserInfoHelper.getInstance(context);
		mHelper = ApartmentInfoHelper.getInstance(context);
		sp = PreferenceManager.getDefaultSharedPreferences(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	protected Context getThisContext() {
		return getActivity();
	}

	public void photo() {
		// The path is kept in photoPath so that whoever handles the TAKE_PICTURE result can find
		// the picture; the camera writes it through the FileProvider content uri.
		photoPath = BaseActivity.photoFile(getActivity()).getPath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, BaseActivity.contentUri(getActivity(), new File(photoPath)));
		// The capture is started from the fragment, so the result comes back to this fragment's
		// onActivityResult with request code TAKE_PICTURE (1).
		startActivityForResult(intent, TAKE_PICTURE);
	}

	/**
	 * The cast needs the host activity to be a BaseActivity; type 1 slides forward, 2 slides back,
	 * anything else fades.
	 */
	public void goToAnimation(int type) {
		((BaseActivity) getActivity()).goToAnimation(type);
	}

	public int getScreenWidthPixels(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public void toastLongShow(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}
}
