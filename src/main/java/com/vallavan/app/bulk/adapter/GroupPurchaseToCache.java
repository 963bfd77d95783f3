/*
 * Holds the child views of one group purchase row for GroupPurchaseToAdapter. Each getter finds
 * its view by id the first time it is called and keeps it, so a recycled row is bound without new
 * lookups.
 */
package com.vallavan.app.bulk.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallavan.app.R;

/**
 * 团购ViewCache
 */
public class GroupPurchaseToCache {

    private TextView purchaseTitle;
    private ImageView purchaseImage;
    private TextView unitPrice1;
    private TextView unitPrice2;
    private TextView purchaseQty;
    private TextView dueDate;

    private TextView discount;

    /**
     * Root of the inflated row; every lookup searches within it.
     */
    private View view;

    public GroupPurchaseToCache(View view) {
        this.view = view;
    }

    /**
     * Every getter finds its view once when the field is null, then returns the stored reference.
     */
    public TextView getPurchaseTitle() {
        if (purchaseTitle == null) {
            purchaseTitle = (TextView) view.findViewById(R.id.bulk_title);
        }
        return purchaseTitle;
    }

    public ImageView getPurchaseImage() {
        if (purchaseImage == null) {
            purchaseImage = (ImageView) view.findViewById(R.id.bulk_image);
        }
        return purchaseImage;
    }

    /**
     * unitPrice1 is bound to original_price and unitPrice2 to now_price; the adapter strikes
     * through the first.
     */
    public TextView getUnitPrice1() {
        if (unitPrice1 == null) {
            unitPrice1 = (TextView) view.findViewById(R.id.original_price);
        }
        return unitPrice1;
    }

    public TextView getUnitPrice2() {
        if (unitPrice2 == null) {
            unitPrice2 = (TextView) view.findViewById(R.id.now_price);
        }
        return unitPrice2;
    }

    public TextView getPurchaseQty() {
        if (purchaseQty == null) {
            purchaseQty = (TextView) view.findViewById(R.id.bulk_amount);
        }
        return purchaseQty;
    }

    /**
     * The due date getter maps to rest_time, which the adapter fills with the remaining time
     * string.
     */
    public TextView getDueDate() {
        if (dueDate == null) {
            dueDate = (TextView) view.findViewById(R.id.rest_time);
        }
        return dueDate;
    }

    public TextView getDiscount() {
        if (discount == null) {
            discount = (TextView) view.findViewById(R.id.discount);
        }
        return discount;
    }

}
