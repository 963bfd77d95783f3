/*
 * Row holder for list_item_express_company. It looks up the icon and company-name views on first
 * request and returns the stored references after that, so recycled rows skip repeated
 * findViewById calls.
 */
package com.vallavan.app.propertyCenter.express.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallavan.app.R;

public class ExpressCompanyCache {

	private View mView = null;
	private ImageView mIcon = null;
	private TextView mCompanyName = null;
	
	public ExpressCompanyCache(View view) {
		this.mView = view;
	}
	
	public ImageView getmIcon() {
		if (mIcon == null) {
			mIcon = (ImageView) mView.findViewById(R.id.icon);
		}
		return mIcon;
	}
	
	public TextView getmCompanyName() {
		if (mCompanyName == null) {
			mCompanyName = (TextView) mView.findViewById(R.id.company_name);
		}
		return mCompanyName;
	}
}
