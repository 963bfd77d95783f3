/*
 * Lists HouseRegionTo regions by name and marks with a trailing arrow those that carry a child
 * list. Each row view keeps a HouseRegionCache in its tag for reuse.
 */
package com.vallavan.app.house.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivilia.ihome.module.house.HouseRegionTo;
import com.vallavan.app.R;
import com.vallavan.app.common.adapter.ModeListAdapter;

public class HouseRegionAdapter extends ModeListAdapter<HouseRegionTo> {
    public HouseRegionAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        HouseRegionCache holder = null;

        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.list_item_house_region, null);
            holder = new HouseRegionCache(view);
            view.setTag(holder);
        } else {
            holder = (HouseRegionCache) view.getTag();
        }

        HouseRegionTo houseRegionTo = mList.get(position);
        holder.getmRegionName().setText(houseRegionTo.getRegionName());
        // Any non-null child list, even an empty one, gets the arrow.
        if (houseRegionTo.getChildList() != null) {
            holder.getmRegionName().setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.drawable.house_next_ic), null);
        } else {
            // Clearing is needed because a recycled view may still carry the arrow of a region it
            // showed before.
            holder.getmRegionName().setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        return view;
    }
}
