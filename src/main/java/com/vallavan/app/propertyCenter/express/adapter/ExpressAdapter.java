/*
 * Binds each ExpressTo record to a list_item_express row for a ModeListAdapter list. getView
 * reuses a recycled row when it gets one and keeps an ExpressAdapterCache in the view tag, so
 * child views are looked up once per row. It then fills in the status text, logo, title and
 * creation date from the record at that position.
 */
package com.vallavan.app.propertyCenter.express.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivilia.ihome.module.express.ExpressTo;
import com.ixletro.library.utils.DateUtil;
import com.vallavan.app.R;
import com.vallavan.app.common.adapter.ModeListAdapter;

public class ExpressAdapter extends ModeListAdapter<ExpressTo> {

	private Context mContext = null;

	public ExpressAdapter(Context context) {
		super(context);
		this.mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = LayoutInflater.from(this.mContext);
		ExpressAdapterCache mCache = null;
		// A row is inflated only when there is none to recycle. Its cache is stored in the tag so
		// the else branch can get it back when the row is reused.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_express, null);
			mCache = new ExpressAdapterCache(convertView);
			convertView.setTag(mCache);
		} else {
			mCache = (ExpressAdapterCache) convertView.getTag();
		}
		ExpressTo expressTo = mList.get(position);
		int expressStatus = expressTo.getExpressStatus();
		// Only codes 2 and 3 write a status label here. Other values do not touch the status view.
		switch (expressStatus) {
		case 2:
			mCache.getmStatus().setText("已到达");
			break;
		case 3:
			mCache.getmStatus().setText("已领取");
		}
		if (!TextUtils.isEmpty(expressTo.getExpressIcon())) {
			// The image name is built from the icon key: key "abc" gives "express_abc.png". An
			// empty or null key sets default_ic directly.
			displayImage(mCache.getmLogo(), "express_"+expressTo.getExpressIcon()+".png", R.drawable.default_ic);
		} else {
			mCache.getmLogo().setImageResource(R.drawable.default_ic);
		}
		if (!TextUtils.isEmpty(expressTo.getExpressCompany())) {
			// The title is the company and the express number joined by a space, so "X" and "123"
			// give "X 123". With no company, 其他快递 takes the company's place.
			mCache.getmTitle().setText(expressTo.getExpressCompany()+ " " +expressTo.getExpressNo());
		} else {
			mCache.getmTitle().setText("其他快递"+ " " +expressTo.getExpressNo());
		}
		String createDate = DateUtil.getDateTimeFormat("yyyy.MM.dd", expressTo.getCreatedOn());
		mCache.getmDate().setText(createDate);
		return convertView;
	}

}
