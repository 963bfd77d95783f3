/*
 * Shows the user's HouseRequirementTo requests as rows of title, price, creation date and
 * decoration. Each row view keeps a MyRequirementCache in its tag for reuse. Each field is
 * rewritten on every bind, so a recycled view never shows another request's values.
 */
package com.vallavan.app.house.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivilia.ihome.module.house.HouseRequirementTo;
import com.ixletro.library.utils.DateUtil;
import com.vallavan.app.R;
import com.vallavan.app.common.adapter.ModeListAdapter;

public class MyRequirementAdapter extends ModeListAdapter<HouseRequirementTo> {

    /**
     * Only calls super. Inflation in getView reads the mContext field.
     */
    public MyRequirementAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        MyRequirementCache holder = null;

        // A null view means a fresh row, which is inflated and given its holder. Otherwise the
        // holder stored earlier is reused.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.list_item_my_requirement, null);
            holder = new MyRequirementCache(view);
            view.setTag(holder);
        } else {
            holder = (MyRequirementCache) view.getTag();
        }

        HouseRequirementTo houseRequirementTo = mList.get(position);

        // The title is set even when empty. The other fields are cleared when their value is
        // empty.
        holder.getmTitleName().setText(houseRequirementTo.getTitle());

        // TextUtils.isEmpty treats both null and "" as empty, so either clears the label.
        if(!TextUtils.isEmpty(houseRequirementTo.getHousePrice())){
            holder.getmHousePrice().setText(houseRequirementTo.getHousePrice());
        } else {
            holder.getmHousePrice().setText("");
        }


        if (houseRequirementTo.getCreatedOn() != null){
            // Formats the date as, for example, 2020.01.31. A null date clears the text.
            holder.getmCreateOn().setText(DateUtil.getDateTimeFormat("yyyy.MM.dd", houseRequirementTo.getCreatedOn()));
        } else {
            holder.getmCreateOn().setText("");
        }

        if(!TextUtils.isEmpty(houseRequirementTo.getHouseDecoration())){
            holder.getmDecoration().setText(houseRequirementTo.getHouseDecoration());
        } else {
            holder.getmDecoration().setText("");
        }


        return view;
    }
}
