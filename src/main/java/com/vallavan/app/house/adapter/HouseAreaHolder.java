/*
 * Holds one area row's view, looks up its label and check box on first request, and keeps them so
 * later binds of the recycled view skip findViewById.
 */
package com.vallavan.app.house.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.vallavan.app.R;

public class HouseAreaHolder {

    private View view;
    private TextView mArea;
    private CheckBox mCheck;

    public HouseAreaHolder(View view) {
        this.view = view;
    }

    public TextView getmArea() {
        if (mArea == null) {
            mArea = (TextView) view.findViewById(R.id.cancel);
        }
        return mArea;
    }

    public CheckBox getCheck() {
        if (mCheck == null){
            mCheck = (CheckBox) view.findViewById(R.id.cb_house_select);
        }
        return mCheck;
    }
}
