/*
 * Holds one list_item_express row view and looks up its logo, title, status and date children
 * lazily. Each getter calls findViewById only on first use and returns the stored view after that.
 * ExpressAdapter keeps one instance in each row's tag, so each lookup happens once per row view.
 */
package com.vallavan.app.propertyCenter.express.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallavan.app.R;

public class ExpressAdapterCache {
	
	private View mView = null;
	private ImageView mLogo = null;
	private TextView mTitle = null;
	private TextView mStatus = null;
	private TextView mDate = null;
	
	public ExpressAdapterCache(View view) {
		this.mView = view;
	}
	
	public ImageView getmLogo() {
		if (mLogo == null) {
			mLogo = (ImageView) mView.findViewById(R.id.logo);
		}
		return mLogo;
	}
	
	public TextView getmTitle() {
		if (mTitle == null) {
			mTitle = (TextView) mView.findViewById(R.id.title);
		}
		return mTitle;
	}
	
	public TextView getmStatus() {
		if (mStatus == null) {
			mStatus = (TextView) mView.findViewById(R.id.status);
		}
		return mStatus;
	}
	
	public TextView getmDate() {
		if (mDate == null) {
			mDate = (TextView) mView.findViewById(R.id.date);
		}
		return mDate;
	}
	
}
