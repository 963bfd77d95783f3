/*
 * Fills one list row for each ServiceMainTo in the list inherited from ModeListAdapter, showing a
 * category icon, type name, description, status text and creation date. getView reuses recycled
 * rows through a ServiceRecordCache holder kept in the view tag, so each row view is inflated and
 * its children are looked up only once. Category ids choose the icon, and getStatusStr turns
 * status codes into display text.
 */
package com.vallavan.app.propertyCenter.service.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivilia.ihome.module.home.ServiceMainTo;
import com.ixletro.library.utils.DateUtil;
import com.vallavan.app.R;
import com.vallavan.app.common.adapter.ModeListAdapter;

public class ServiceRecordAdapter extends ModeListAdapter<ServiceMainTo> {

	public ServiceRecordAdapter(Context context) {
		super(context);
		// getView inflates rows from mContext, so it is set from the constructor argument.
		this.mContext = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ServiceRecordCache cache;
		// New rows are inflated only when none is recycled; the cast below relies on every
		// recycled row having been tagged here.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_service_record, null);
			cache = new ServiceRecordCache(convertView);
			convertView.setTag(cache);
		} else {
			cache = (ServiceRecordCache) convertView.getTag();
		}
		ServiceMainTo service = mList.get(position);
		// Each known category id picks its own drawable; an empty or unknown category falls back
		// to h_s_icon, so every row gets an icon and none keeps a stale one after reuse.
		if (!TextUtils.isEmpty(service.getServiceCategory())) {
			if (TextUtils.equals(service.getServiceCategory(), "9098ED29-072D-4653-A37D-3C2F6DF80861")) {
				cache.getmServiceIcon().setImageResource(R.drawable.h_s_icon);
			} else if (TextUtils.equals(service.getServiceCategory(), "BCCF6994-9449-4E6D-9F5B-09CE08AD9353")) {
				cache.getmServiceIcon().setImageResource(R.drawable.a_s_e_repair);
			} else if (TextUtils.equals(service.getServiceCategory(), "C733AA3D-32FA-4F5B-B299-061044661DC0")) {
				cache.getmServiceIcon().setImageResource(R.drawable.a_s_p_repair);
			} else {
				cache.getmServiceIcon().setImageResource(R.drawable.h_s_icon);
			}
		} else {
			cache.getmServiceIcon().setImageResource(R.drawable.h_s_icon);
		}
		// Empty values clear the previous text of a reused row.
		if (!TextUtils.isEmpty(service.getTypeName())) {
			cache.getmTypeName().setText(service.getTypeName());
		} else {
			cache.getmTypeName().setText("");
		}
		if (!TextUtils.isEmpty(service.getServiceDesc())) {
			cache.getmServiceDesc().setText(service.getServiceDesc());
		} else {
			cache.getmServiceDesc().setText("");
		}
		// Always set, so an unknown status shows as blank rather than keeping the previous row's
		// text.
		cache.getmServiceProgress().setText(getStatusStr(service.getServiceStatus()));
		if (service.getCreatedOn() != null) {
			// Formats the creation time as a four-digit year, month and day separated by dots.
			cache.getmTime().setText(DateUtil.getDateTimeFormat("yyyy.MM.dd", service.getCreatedOn()));
		} else {
			cache.getmTime().setText("");
		}
		return convertView;
	}
	
	/**
	 * Maps status codes 1, 2 and 4 to their own text and 6 or 9 to the same ended text; any other
	 * value, including null, gives an empty string.
	 */
	private String getStatusStr(String status) {
		String result = "";
		if ("1".equals(status)) {
			result = "等待响应";
		} else if ("2".equals(status)) {
			result = "正在帮您解决中";
		} else if ("4".equals(status)) {
			result = "处理完成，等待您的评价";
		} else if ("6".equals(status) || "9".equals(status)) {
			result = "已结束";
		}
		return result;
	}

}
