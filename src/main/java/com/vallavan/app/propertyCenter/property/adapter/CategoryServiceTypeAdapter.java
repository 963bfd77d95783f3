/*
 * Renders each service type as a list row showing its name, its description and a background
 * picture chosen from its category ID. getView reuses recycled rows through the ServiceTypeToCache
 * kept in each row's tag, and reads items from the adapter's mList. Rows for three known category
 * IDs cycle through four drawables of that category set by row position. A row whose category ID
 * is empty falls back to the first category picture.
 */
package com.vallavan.app.propertyCenter.property.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivilia.ihome.module.home.ServiceTypeTo;
import com.vallavan.app.R;
import com.vallavan.app.common.adapter.ModeListAdapter;

public class CategoryServiceTypeAdapter extends ModeListAdapter<ServiceTypeTo> {


    public CategoryServiceTypeAdapter(Context mContext) {
        super(mContext);
        this.mContext = mContext;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ServiceTypeToCache serviceTypeToCache;
        // A new row is inflated only when no recycled view is passed in; the holder is stored as
        // the tag so later calls can cast it back instead of looking the child views up again.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_service_category, null);
            serviceTypeToCache = new ServiceTypeToCache(convertView);
            convertView.setTag(serviceTypeToCache);
        } else {
            serviceTypeToCache = (ServiceTypeToCache) convertView.getTag();
        }

        // Name and description are set on every call, so a recycled row never keeps the text of
        // the item it showed before.
        ServiceTypeTo serviceTypeTo = mList.get(position);
        serviceTypeToCache.getTypeName().setText(serviceTypeTo.getTypeName());
        serviceTypeToCache.getTypeDescription().setText(serviceTypeTo.getTypeDescription());

        //设置背景图片
        if(!TextUtils.isEmpty(serviceTypeTo.getCategorySid())){
            // Each known category ID selects its own four-picture set; the same ID strings are
            // matched in MyCallAdapter.
            if(TextUtils.equals(serviceTypeTo.getCategorySid(), "7D2B996C-12EC-4CD4-8499-B453E96AF11F")){
                // The row position picks one of four pictures in turn, for example position 5
                // gives 5 % 4 = 1 and so the second picture, and position 8 gives 0 and the first.
                switch (position%4){
                    case 0: serviceTypeToCache.getCategoryIcon().setBackgroundResource(R.drawable.category_01); break;
                    case 1: serviceTypeToCache.getCategoryIcon().setBackgroundResource(R.drawable.category_02); break;
                    case 2: serviceTypeToCache.getCategoryIcon().setBackgroundResource(R.drawable.category_03); break;
                    case 3: serviceTypeToCache.getCategoryIcon().setBackgroundResource(R.drawable.category_04); break;
                    // Reached only for a negative position, because for any position of zero or
                    // more the remainder is 0 to 3.
                    default: break;
                }
            }else if(TextUtils.equals(serviceTypeTo.getCategorySid(), "C733AA3D-32FA-4F5B-B299-061044661DC0")){
                switch (position%4){
                    case 0: serviceTypeToCache.getCategoryIcon().setBackgroundResource(R.drawable.repair_01); break;
                    case 1: serviceTypeToCache.getCategoryIcon().setBackgroundResource(R.drawable.repair_02); break;
                    case 2: serviceTypeToCache.getCategoryIcon().setBackgroundResource(R.drawable.repair_03); break;
                    case 3: serviceTypeToCache.getCategoryIcon().setBackgroundResource(R.drawable.repair_04); break;
                    default: break;
                }
            }else if(TextUtils.equals(serviceTypeTo.getCategorySid(),"9098ED29-072D-4653-A37D-3C2F6DF80861")){
                switch (position%4){
                    case 0: serviceTypeToCache.getCategoryIcon().setBackgroundResource(R.drawable.service_01); break;
                    case 1: serviceTypeToCache.getCategoryIcon().setBackgroundResource(R.drawable.service_02); break;
                    case 2: serviceTypeToCache.getCategoryIcon().setBackgroundResource(R.drawable.service_03); break;
                    case 3: serviceTypeToCache.getCategoryIcon().setBackgroundResource(R.drawable.service_04); break;
                    default: break;
                }
            }
        }else{
            // With no category ID the first category picture is used whatever the position.
            serviceTypeToCache.getCategoryIcon().setBackgroundResource(R.drawable.category_01);
        }

        return convertView;
    }


}
