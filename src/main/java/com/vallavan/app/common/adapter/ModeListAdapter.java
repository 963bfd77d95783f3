/*
 * Base for list adapters. It keeps the rows in mList and answers count, item and id from that
 * list. It also gives subclasses the shared image loader, the user helper and the image helpers;
 * subclasses draw rows in getView. setList swaps the list reference, so a caller that keeps the
 * same list object needs only notifyDataSetChanged after editing it.
 */
package com.vallavan.app.common.adapter;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixletro.common.helper.UserInfoHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vallavan.app.base.BaseActivity;

import com.vallavan.app.util.ImageLoadleUtil;

import java.util.ArrayList;
import java.util.List;

/** Base of the app's list adapters: rows are the items of mList; subclasses draw them in getView. */
public abstract class ModeListAdapter<T> extends BaseAdapter {

	protected List<T> mList = new ArrayList<T>();
	protected Context mContext;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected UserInfoHelper mUserHelper;
	/** The list this adapter fills, where a subclass keeps it. */
	protected ListView mListView;

	public ModeListAdapter(Context context) {
		this.mContext = context;
		this.mUserHelper = UserInfoHelper.getInstance(context);
	}

	public ListView getListView() {
		return mListView;
	}

	public void setList(List<T> list) {
		this.mList = list;
	}

	@Override
	public int getCount() {
		// A null list, which setList(null) would leave, shows as empty.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row's position doubles as its id, so an id follows the position, not the item, when
		// the list changes.
		return position;
	}

	public void displayImage(ImageView imageView, String path) {
		// Paths go through BaseActivity.imageUri, so local paths, full addresses and backend
		// picture names all load.
		imageLoader.displayImage(BaseActivity.imageUri(path), imageView);
	}

	public void displayImage(ImageView imageView, String path, int placeholder) {
		imageLoader.displayImage(BaseActivity.imageUri(path), imageView, ImageLoadleUtil.getImageloaderOption(placeholder));
	}

	public int getScreenWidthPixels(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
