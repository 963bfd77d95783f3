/*
 * Holds one bill row's view and finds each child view the first time it is asked for, then keeps
 * it, so binding a recycled row again skips the lookup. The adapter keeps one instance in each
 * row's tag.
 */
package com.vallavan.app.propertyCenter.payment.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallavan.app.R;

public class QuickPaymentCache {
    private View mView;
    private LinearLayout mItem;
    private TextView soutname, mStatus, mCreatTime, mAmountAll, mBillCycle;

    public QuickPaymentCache(View view) {
        this.mView = view;
    }

    /**
     * Each getter caches its result; an id the row lacks gives null, and is looked up again on the
     * next call.
     */
    public TextView getsoutname() {
        if (soutname == null)
            soutname = (TextView) mView.findViewById(R.id.tv_soutname);
        return soutname;
    }

    public TextView getmStatus() {
        if (mStatus == null)
            mStatus = (TextView) mView.findViewById(R.id.status);
        return mStatus;
    }

    public TextView getmCreatTime() {
        if (mCreatTime == null)
            mCreatTime = (TextView) mView.findViewById(R.id.bill_create_time);
        return mCreatTime;
    }

    public TextView getmAmountAll() {
        if (mAmountAll == null)
            mAmountAll = (TextView) mView.findViewById(R.id.amount);
        return mAmountAll;
    }

    public LinearLayout getmItem() {
        if (mItem == null)
            mItem = (LinearLayout) mView.findViewById(R.id.item);
        return mItem;
    }

    public TextView getmBillCycle() {
        if (mBillCycle == null)
            mBillCycle = (TextView) mView.findViewById(R.id.bill_cycle);
        return mBillCycle;
    }


}
