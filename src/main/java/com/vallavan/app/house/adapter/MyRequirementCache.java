/*
 * Caches the four text views of one requirement row. Each is found by id the first time its getter
 * runs and is kept for the row's later binds. The title is looked up under the id title.
 */
package com.vallavan.app.house.adapter;

import android.view.View;
import android.widget.TextView;

import com.vallavan.app.R;

public class MyRequirementCache {

    private View view;

    /**
     * 需求标题
     */
    private TextView mTitleName;
    /**
     * 价格
     */
    private TextView mHousePrice;

    /**
     * 发布时间
     */
    private TextView mCreateOn;

    /**
     * 装修
     */
    private TextView mDecoration;




    /**
     * Stores the row root. No lookup happens until a getter is called.
     */
    public MyRequirementCache(View view){
        this.view = view;
    }

    public TextView getmTitleName() {
        if (mTitleName == null){
            mTitleName = (TextView)view.findViewById(R.id.title);
        }
        return mTitleName;
    }

    /**
     * Returns the price label, which the adapter fills with the raw price string and no unit.
     */
    public TextView getmHousePrice() {
        if (mHousePrice == null){
            mHousePrice = (TextView)view.findViewById(R.id.house_price);
        }
        return mHousePrice;
    }

    public TextView getmCreateOn() {
        if (mCreateOn == null){
            mCreateOn = (TextView)view.findViewById(R.id.create_on);
        }
        return mCreateOn;
    }

    public TextView getmDecoration() {
        if (mDecoration == null){
            mDecoration = (TextView)view.findViewById(R.id.decoration);
        }
        return mDecoration;
    }
}
