/*
 * Holds one list row and looks up each of its three child views only on the first call to its
 * getter, returning the stored view after that.
 */
package com.vallavan.app.propertyCenter.praise.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallavan.app.R;

public class MyRecordCache {
    private TextView mPraiseDesc;
    private TextView mCreateOn;
    private ImageView mPraiseIcon;
    private View view;

    public MyRecordCache(View view) {
        this.view = view;
    }

    public TextView getmPraiseDesc() {
        // The lookup runs at most once per row while it succeeds; a missing id gives null and is
        // tried again on the next call.
        if (mPraiseDesc == null) {
            mPraiseDesc = (TextView) view.findViewById(R.id.praise_desc);
        }
        return mPraiseDesc;
    }

    public TextView getmCreateOn() {
        if (mCreateOn == null) {
            mCreateOn = (TextView) view.findViewById(R.id.create_on);
        }
        return mCreateOn;
    }

    public ImageView getmPraiseIcon() {
        if (mPraiseIcon == null) {
            mPraiseIcon = (ImageView) view.findViewById(R.id.praise_icon);
        }
        return mPraiseIcon;
    }
}
