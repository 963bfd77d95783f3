/*
 * Fills one row of a door list for each ApartmentDoorTo item. getView inflates
 * list_item_my_door_apply for a new row and keeps a MyDoorApplyHolder in the row's tag. When the
 * list hands back a recycled row, it reuses that holder. It then sets the key icon, the door name
 * and a check-status icon.
 */
package com.vallavan.app.door.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivilia.ihome.module.door.ApartmentDoorTo;
import com.vallavan.app.R;
import com.vallavan.app.common.adapter.ModeListAdapter;

/**
 * 我的钥匙列表
 */
public class MyDoorApplyAdapter extends ModeListAdapter<ApartmentDoorTo>{
	private Context mContext;
	private LayoutInflater inflater = null;
	public MyDoorApplyAdapter(Context context) {
		super(context);
		this.mContext = context;
		this.inflater = LayoutInflater.from(this.mContext);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		MyDoorApplyHolder holder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.list_item_my_door_apply, null);
			holder = new MyDoorApplyHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (MyDoorApplyHolder) convertView.getTag();
		}
		// mList is kept by ModeListAdapter, and position indexes it directly.
		ApartmentDoorTo item = this.mList.get(position);
		//钥匙图标
		holder.getmDoorIcon().setBackgroundResource(R.drawable.ic_opendoor_key);
		// A null or empty name writes "", so a recycled row does not keep the previous door's
		// name.
		if(!TextUtils.isEmpty(item.getDoorName())){//对应门禁名称
			holder.getmDoorName().setText(item.getDoorName());
		}else{
			holder.getmDoorName().setText("");
		}
		if(item.getModifiedOn() != null){				//时间
			holder.getmCreateOn().setText("");
		}
		// An isChecked value of 0 selects check_ic, and any other value, such as 1, selects
		// check_press_ic.
		if(item.getIsChecked().intValue() == 0){ 			//审核状态
			
			holder.getmDoorCheckIcon().setBackgroundResource(R.drawable.check_ic);
		}else{
			holder.getmDoorCheckIcon().setBackgroundResource(R.drawable.check_press_ic);
		}
		return convertView;
	}

}
