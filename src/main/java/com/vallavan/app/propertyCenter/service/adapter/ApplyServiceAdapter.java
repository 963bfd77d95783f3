package com.vallavan.app.propertyCenter.service.adapter;

import android.content.Context;

import com.vallavan.app.propertyCenter.property.adapter.CategoryServiceTypeAdapter;

/**
 * Rows of the service-type picker (CategoryChoiceActivity): the same row as the complaint-type
 * list, name, description and the category's icon.
 */
public class ApplyServiceAdapter extends CategoryServiceTypeAdapter {

	public ApplyServiceAdapter(Context context) {
		super(context);
	}
}
