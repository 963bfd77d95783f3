/*
 * Binds ExpressCompanyTo records to list_item_express_company rows, showing an icon named from the
 * company's icon key and the company name. Rows are recycled with an ExpressCompanyCache stored in
 * the view tag, the same holder pattern ExpressAdapter uses.
 */
package com.vallavan.app.propertyCenter.express.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivilia.ihome.module.express.ExpressCompanyTo;
import com.vallavan.app.R;
import com.vallavan.app.common.adapter.ModeListAdapter;

public class ExpressCompanyAdapter extends ModeListAdapter<ExpressCompanyTo> {
	
	private Context mContext = null;
	
	public ExpressCompanyAdapter(Context context) {
		super(context);
		this.mContext = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		LayoutInflater inflater = LayoutInflater.from(this.mContext);
		ExpressCompanyCache mCache = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_express_company, null);
			mCache = new ExpressCompanyCache(convertView);
			convertView.setTag(mCache);
		} else {
			mCache = (ExpressCompanyCache) convertView.getTag();
		}
		ExpressCompanyTo companyTo = mList.get(position);
		// The icon name is "express_" + key + ".png", so key "abc" gives "express_abc.png". Unlike
		// ExpressAdapter, no default drawable is passed here.
		displayImage(mCache.getmIcon(), "express_" + companyTo.getCompanyIcon() + ".png");
		if (!TextUtils.isEmpty(companyTo.getCompanyName())) {
			mCache.getmCompanyName().setText(companyTo.getCompanyName());
		} else {
			// An empty name still sets "" so a recycled row does not show the previous company's
			// name.
			mCache.getmCompanyName().setText("");
		}
		return convertView;
	}

}
