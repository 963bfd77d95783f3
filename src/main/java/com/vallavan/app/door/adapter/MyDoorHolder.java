/*
 * Lazily caches the name, time, flag and key-icon views of a list_item_my_door row for
 * MyDoorToAdapter. Unlike the apply holder, it has no check icon.
 */
package com.vallavan.app.door.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallavan.app.R;

/**
 * 我的钥匙列表布局
 */
public class MyDoorHolder {
	private View view;
	private TextView mDoorName;//对应门禁名称
	private TextView mCreateOn;//时间
	private TextView mFlag;//标识
	private ImageView mDoorIcon;//钥匙图标
	public MyDoorHolder(View item){
		this.view = item;
	}
	public TextView getmDoorName() {
		// The lookup runs only while the field is null, so a recycled row pays for one search per
		// view.
		if(mDoorName == null){
			mDoorName = (TextView) view.findViewById(R.id.door_name);
		}
		return mDoorName;
	}
	public TextView getmCreateOn() {
		if(mCreateOn == null){
			mCreateOn = (TextView) view.findViewById(R.id.create_on);
		}
		return mCreateOn;
	}
	public TextView getmFlag() {
		if(mFlag == null){
			mFlag = (TextView) view.findViewById(R.id.flag);
		}
		return mFlag;
	}
	public ImageView getmDoorIcon() {
		if(mDoorIcon == null){
			mDoorIcon = (ImageView) view.findViewById(R.id.door_icon);
		}
		return mDoorIcon;
	}

}
