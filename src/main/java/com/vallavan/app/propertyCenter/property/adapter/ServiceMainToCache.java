package com.vallavan.app.propertyCenter.property.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallavan.app.R;

/**
 * Holds the child views of one list_item_my_call row so MyCallAdapter can reuse them when a row is
 * recycled. Each getter calls findViewById on the row the first time it is used and returns the
 * stored view on every later call.
 */
public class ServiceMainToCache {

    private View view;
    private ImageView image;
    private TextView typeName;
    private TextView typeDesc;
    private TextView time;
    private TextView progress;

    /**
     * The row passed here is the root that all getters search, so it must be the inflated
     * list_item_my_call view.
     */
    public ServiceMainToCache(View view){
        this.view = view;
    }

    public ImageView getImage() {
        if(image == null){
            image = (ImageView)view.findViewById(R.id.iv_image);
        }

        return image;
    }

    public TextView getTypeName(){
        if(typeName == null){
            typeName = (TextView)view.findViewById(R.id.tv_type_name);
        }

        return typeName;
    }
    public TextView getTypeDesc(){
        if(typeDesc == null){
            // Unlike the other ids here this one has no tv_ prefix, so the layout must define
            // type_desc under exactly that name.
            typeDesc = (TextView)view.findViewById(R.id.type_desc);
        }

        return typeDesc;
    }

    public TextView getTime(){
        if(time == null){
            time = (TextView)view.findViewById(R.id.tv_time);
        }

        return time;
    }

    public TextView getProgress(){
        if(progress == null){
            progress = (TextView)view.findViewById(R.id.tv_progress);
        }

        return progress;
    }



}
