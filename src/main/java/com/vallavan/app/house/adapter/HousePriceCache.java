/*
 * Caches the price label of one row, looked up lazily through the region_name id of the layout it
 * shares with the region list.
 */
package com.vallavan.app.house.adapter;

import android.view.View;
import android.widget.TextView;

import com.vallavan.app.R;

public class HousePriceCache {

    private View view;

    private TextView mHousePrice;

    public HousePriceCache( View view){
        this.view=view;
    }

    public TextView getmHousePrice() {
        if (mHousePrice == null){
            mHousePrice = (TextView)view.findViewById(R.id.region_name);
        }
        return mHousePrice;
    }
}
