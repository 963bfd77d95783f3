/*
 * Binds UdSheetTo items to list_item_my_door_udsheet rows, reusing the MyDoorUdSheetHolder kept in
 * each row view's tag. For each item it shows the key icon, the display door name, the creation
 * time and a flag string. It writes empty text for any missing value, so recycled rows never keep
 * the previous item's data.
 */
package com.vallavan.app.door.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivilia.ihome.module.door.UdSheetTo;
import com.ixletro.library.utils.DateUtil;
import com.vallavan.app.R;
import com.vallavan.app.common.adapter.ModeListAdapter;

/**
 * 我的钥匙列表
 */
public class MyDoorUdSheetAdapter extends ModeListAdapter<UdSheetTo>{
	private Context mContext;
	private LayoutInflater inflater = null;
	public MyDoorUdSheetAdapter(Context context) {
		super(context);
		this.mContext = context;
		this.inflater = LayoutInflater.from(this.mContext);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		MyDoorUdSheetHolder holder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.list_item_my_door_udsheet, null);
			holder = new MyDoorUdSheetHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (MyDoorUdSheetHolder) convertView.getTag();
		}
		UdSheetTo item = this.mList.get(position);
		//钥匙图标
		holder.getmDoorIcon().setBackgroundResource(R.drawable.ic_opendoor_key);
		if(!TextUtils.isEmpty(item.getDisplayDoorName())){//对应门禁名称
			holder.getmDoorName().setText(item.getDisplayDoorName());
		}else{
			holder.getmDoorName().setText("");
		}
		if(item.getCreatedOn() != null){				//时间
			// DateUtil formats the time as year-month-day followed by 24-hour time to the second.
			holder.getmCreateOn().setText(DateUtil.getDateString(item.getCreatedOn(), "yyyy-MM-dd HH:mm:ss"));
		}else{
			// The text is cleared so a reused row drops the previous item's time.
			holder.getmCreateOn().setText("");
		}
		// The flag text is written when getFlagStr() is non-empty and cleared otherwise.
		if(!TextUtils.isEmpty(item.getFlagStr())){ 			//标志
			holder.getmFlag().setText(item.getFlagStr());
		}else{
			holder.getmFlag().setText("");
		}
		
		return convertView;
	}

}
