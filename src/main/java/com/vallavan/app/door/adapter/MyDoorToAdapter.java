/*
 * Binds ApartmentDoorTo items to list_item_my_door rows. getView creates a MyDoorHolder for each
 * new row view and keeps it in the view's tag. It reuses that holder when the list hands back a
 * recycled view. It then shows the key icon and door name for the item at that position.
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
public class MyDoorToAdapter extends ModeListAdapter<ApartmentDoorTo>{
	private Context mContext;
	private LayoutInflater inflater = null;
	public MyDoorToAdapter(Context context) {
		super(context);
		this.mContext = context;
		this.inflater = LayoutInflater.from(this.mContext);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		MyDoorHolder holder;
		// convertView is null only when the list has no row to recycle. A reused view carries the
		// holder that was set in its tag here.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.list_item_my_door, null);
			holder = new MyDoorHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (MyDoorHolder) convertView.getTag();
		}
		ApartmentDoorTo item = this.mList.get(position);
		//钥匙图标
		holder.getmDoorIcon().setBackgroundResource(R.drawable.ic_opendoor_key);
		// Time is set only when present; the name is cleared when absent. This list shows no check-status icon.
		if(!TextUtils.isEmpty(item.getDoorName())){//对应门禁名称
			holder.getmDoorName().setText(item.getDoorName());
		}else{
			holder.getmDoorName().setText("");
		}
		if(item.getModifiedOn() != null){				//时间
			holder.getmCreateOn().setText("");
		}
		
		return convertView;
	}

}
