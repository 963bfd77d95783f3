package com.vallavan.app.propertyCenter.property.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallavan.app.R;

/**
 * Keeps the name, description and icon views of one list_item_service_category row for
 * CategoryServiceTypeAdapter. Each getter looks its view up in the stored row on first use and
 * returns the cached view afterwards.
 */
public class ServiceTypeToCache {

    private View view;

    private TextView typeName;
    private TextView typeDescription;
    private ImageView categoryIcon;

    /**
     * The row given here is searched by all getters, so it must be the inflated category row
     * layout.
     */
    public ServiceTypeToCache(View view) {
        this.view = view;
    }

    public TextView getTypeName(){
        if(typeName == null){
            typeName = (TextView)view.findViewById(R.id.tv_category);
        }

        return typeName;
    }

    public TextView getTypeDescription(){
        if(typeDescription == null){
            typeDescription = (TextView)view.findViewById(R.id.tv_category_desc);
        }

        return typeDescription;
    }

    public ImageView getCategoryIcon(){
        if(categoryIcon == null){
            categoryIcon = (ImageView)view.findViewById(R.id.category_icon);
        }

        return categoryIcon;
    }

}
