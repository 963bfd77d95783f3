/*
 * Binds HouseValueTypeTo entries to rows that show a text label and a check box. Each row's
 * checked state is kept in recordSelect, keyed by list position, so the state survives view
 * recycling and can be read back through getRecordSelect.
 */
package com.vallavan.app.house.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivilia.ihome.module.house.HouseValueTypeTo;
import com.vallavan.app.R;
import com.vallavan.app.common.adapter.ModeListAdapter;

import java.util.HashMap;

public class HouseAreaAdapter extends ModeListAdapter<HouseValueTypeTo> {

    /**
     * Maps list position to checked state. A missing key means the row was never toggled, and the
     * row is shown unchecked.
     */
    HashMap<Integer, Boolean> recordSelect = new HashMap<>();

    public HouseAreaAdapter(Context mContext) {
        super(mContext);
        this.mContext = mContext;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        HouseAreaHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.area_item, null);
            holder = new HouseAreaHolder(view);
            view.setTag(holder);
        } else {
            holder = (HouseAreaHolder) view.getTag();
        }
        // The listener is replaced before setChecked so that the change below is recorded under
        // this row's position, not under the position the recycled view showed before.
        holder.getCheck().setOnCheckedChangeListener((checkView, isChecked) -> recordSelect.put(position, isChecked));
        //数据实体
        HouseValueTypeTo houseValueTypeTo = mList.get(position);
        holder.getmArea().setText(houseValueTypeTo.getConfigValue());
        if (recordSelect.get(position) == null){
            holder.getCheck().setChecked(false);
        }else {
            holder.getCheck().setChecked(recordSelect.get(position));
        }
        return view;
    }

    /**
     * Returns the live map rather than a copy, so callers see later toggles.
     */
    public HashMap<Integer, Boolean> getRecordSelect() {
        return recordSelect;
    }
}
