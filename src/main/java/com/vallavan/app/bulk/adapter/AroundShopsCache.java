/*
 * Holds the child views of one shop list row for AroundShopsAdapter. Each getter looks up its view
 * by id on first use and keeps it, so later binds of a recycled row skip findViewById.
 */
package com.vallavan.app.bulk.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallavan.app.R;

/**
 * 附近店铺viewCache
 */
public class AroundShopsCache {

    /**
     * The view fields stay null until their getter is first called, then keep the found view.
     */
    private ImageView businessIcon;
    private TextView businessName;
    private TextView callQty;
    private TextView categoryName;
    private TextView fallQty;
    private TextView praiseQty;

    /**
     * The inflated row root, and the only place lookups search.
     */
    private View view;

    public AroundShopsCache(View view) {
        this.view = view;
    }


    /**
     * Every getter follows the same lazy pattern: look up once on null, then return the stored
     * reference.
     */
    public ImageView getBusinessIcon() {
        if (businessIcon == null) {
            businessIcon = (ImageView) view.findViewById(R.id.businessIcon);
        }
        return businessIcon;
    }



    public TextView getBusinessName() {
        if (businessName == null) {
            businessName = (TextView) view.findViewById(R.id.businessName);
        }
        return businessName;
    }

    public TextView getCallQty() {
        if (callQty == null) {
            // Mapped to the call_qty id, which holds the call count text.
            callQty = (TextView) view.findViewById(R.id.call_qty);
        }
        return callQty;
    }

    public TextView getCategoryName() {
        if (categoryName == null) {
            categoryName = (TextView) view.findViewById(R.id.categoryName);
        }
        return categoryName;
    }

    public TextView getFallQty() {
        if (fallQty == null) {
            // Fall and praise counts map to the fall_qty and praise_qty ids.
            fallQty = (TextView) view.findViewById(R.id.fall_qty);
        }
        return fallQty;
    }

    public TextView getPraiseQty() {
        if (praiseQty == null) {
            praiseQty = (TextView) view.findViewById(R.id.praise_qty);
        }
        return praiseQty;
    }

}
