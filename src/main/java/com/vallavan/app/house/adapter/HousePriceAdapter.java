/*
 * Shows plain price strings in a list that uses the region row layout. getView inflates a row
 * once, keeps a HousePriceCache in the view's tag and reuses it when the list hands back a
 * recycled view.
 */
package com.vallavan.app.house.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallavan.app.R;
import com.vallavan.app.common.adapter.ModeListAdapter;

public class HousePriceAdapter extends ModeListAdapter<String> {

    public HousePriceAdapter(Context mContext) {
        super(mContext);
        this.mContext = mContext;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        HousePriceCache holder = null;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.list_item_house_region, null);
            holder = new HousePriceCache(view);
            view.setTag(holder);
        } else {
            holder = (HousePriceCache) view.getTag();
        }
        String housePrice = mList.get(position);
        // The string is shown as given, with no unit added.
        holder.getmHousePrice().setText(housePrice);

        return view;
    }
}
