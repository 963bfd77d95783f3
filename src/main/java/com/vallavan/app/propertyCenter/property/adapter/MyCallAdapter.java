/*
 * Shows the current user's service requests as list rows with a creation date, type name,
 * description, a status label and a category icon. getView reuses rows through the
 * ServiceMainToCache held in each row's tag and fills them from the adapter's mList. getStatusStr
 * turns the numeric status code sent with each item into a fixed Chinese label.
 */
package com.vallavan.app.propertyCenter.property.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivilia.ihome.module.home.ServiceMainTo;
import com.ixletro.library.utils.DateUtil;
import com.vallavan.app.R;
import com.vallavan.app.common.adapter.ModeListAdapter;

public class MyCallAdapter extends ModeListAdapter<ServiceMainTo> {

    public MyCallAdapter(Context mContext) {
        super(mContext);
        this.mContext = mContext;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ServiceMainToCache serviceMainToCache;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_my_call, null);
            serviceMainToCache = new ServiceMainToCache(convertView);
            convertView.setTag(serviceMainToCache);
        } else {
            serviceMainToCache = (ServiceMainToCache) convertView.getTag();
        }
        ServiceMainTo to = mList.get(position);
        // The creation time is formatted with the pattern yyyy.MM.dd, so only the day is shown.
        serviceMainToCache.getTime().setText(DateUtil.getDateTimeFormat("yyyy.MM.dd", to.getCreatedOn()));
        serviceMainToCache.getTypeName().setText(to.getTypeName());
        serviceMainToCache.getTypeDesc().setText(to.getServiceDesc());
        serviceMainToCache.getProgress().setText(getStatusStr(to.getServiceStatus()));
        // The three category IDs match those in CategoryServiceTypeAdapter; an empty ID or any
        // other ID gets the same icon as the third category.
        if(!TextUtils.isEmpty(to.getServiceCategory())){
            if("7D2B996C-12EC-4CD4-8499-B453E96AF11F".equals(to.getServiceCategory())){ //投诉
                serviceMainToCache.getImage().setImageResource(R.drawable.property_select_complait_press_ic);
            }else if("C733AA3D-32FA-4F5B-B299-061044661DC0".equals(to.getServiceCategory())){ //报修
                serviceMainToCache.getImage().setImageResource(R.drawable.property_select_repair_press_ic);
            }else if("9098ED29-072D-4653-A37D-3C2F6DF80861".equals(to.getServiceCategory())){ //服务
                serviceMainToCache.getImage().setImageResource(R.drawable.property_select_service_press_ic);
            }else{
                serviceMainToCache.getImage().setImageResource(R.drawable.property_select_service_press_ic);
            }
        }else{
            serviceMainToCache.getImage().setImageResource(R.drawable.property_select_service_press_ic);
        }

        return convertView;
    }

    /**
     * Compares the code by string equality, so a null or unknown code such as "3" yields an empty
     * label; codes "6" and "9" both give the same finished label.
     */
    private String getStatusStr(String status) {

        String str = "";

        if ("1".equals(status)) {
            str = "等待响应";
        } else if ("2".equals(status)) {
            str = "正在帮您解决中";
        } else if ("4".equals(status)) {
            str = "处理完成，等待您的评价";
        }else if ("6".equals(status)) {
            str = "已结束";
        }else if ("9".equals(status)) {
            str = "已结束";
        }

        return str;
    }

}
