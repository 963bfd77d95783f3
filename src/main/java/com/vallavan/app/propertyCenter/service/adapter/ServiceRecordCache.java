/*
 * Row holder for list_item_service_record. It keeps the row view and caches each child view after
 * its first findViewById. An adapter can then keep one holder per recycled row and bind it without
 * searching the view tree each time.
 */
package com.vallavan.app.propertyCenter.service.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallavan.app.R;

/**
 * Holds the child views of one list_item_service_record row; each is looked up on first use.
 */
public class ServiceRecordCache {

	/**
	 * Every lookup runs against this one row, so a holder must never be shared between rows.
	 */
	private View view;
	private ImageView mServiceIcon;
	private TextView mTypeName;
	private TextView mServiceDesc;
	private TextView mServiceProgress;
	private TextView mTime;

	public ServiceRecordCache(View view) {
		this.view = view;
	}

	/**
	 * Each getter uses the same pattern: it looks the view up on the first call, then returns the
	 * stored field.
	 */
	public ImageView getmServiceIcon() {
		if (mServiceIcon == null) {
			mServiceIcon = (ImageView) view.findViewById(R.id.iv_image);
		}
		return mServiceIcon;
	}

	public TextView getmTypeName() {
		if (mTypeName == null) {
			mTypeName = (TextView) view.findViewById(R.id.tv_type_name);
		}
		return mTypeName;
	}

	public TextView getmServiceDesc() {
		if (mServiceDesc == null) {
			mServiceDesc = (TextView) view.findViewById(R.id.type_desc);
		}
		return mServiceDesc;
	}

	public TextView getmServiceProgress() {
		if (mServiceProgress == null) {
			mServiceProgress = (TextView) view.findViewById(R.id.tv_progress);
		}
		return mServiceProgress;
	}

	public TextView getmTime() {
		if (mTime == null) {
			mTime = (TextView) view.findViewById(R.id.tv_time);
		}
		return mTime;
	}
}
