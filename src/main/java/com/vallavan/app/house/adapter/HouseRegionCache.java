/*
 * Keeps one region row's name label, found by id on first use and reused after that.
 */
package com.vallavan.app.house.adapter;

import android.view.View;
import android.widget.TextView;

import com.vallavan.app.R;

public class HouseRegionCache {

    private View view;

    private TextView mRegionName;

    /**
     * Leaves view null, so getmRegionName needs the other constructor to have run first.
     */
    public HouseRegionCache(){

    }
    public HouseRegionCache(View view){
        this.view = view;
    }

    public TextView getmRegionName() {
        if (mRegionName == null){
            mRegionName = (TextView)view.findViewById(R.id.region_name);
        }
        return mRegionName;
    }
}
