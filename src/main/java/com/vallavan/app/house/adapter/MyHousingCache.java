/*
 * Keeps one own-listing row's child views. Each is looked up by id on first request and returned
 * from its field after that, so a recycled row is searched once per field. The image is cast to
 * RoundImageView. The other fields are text labels for title, price, type, status and publish
 * time.
 */
package com.vallavan.app.house.adapter;

import android.view.View;
import android.widget.TextView;

import com.vallavan.app.R;
import com.vallavan.app.util.RoundImageView;

public class MyHousingCache {

    /**
     * The inflated row root passed in by the adapter. Every getter searches inside it.
     */
    private View view;

    /**
     * 图片房源自带描述信息
     */
    private TextView mTitleName;
    /**
     * 房源图片
     */
    private RoundImageView mHouseImage;
    /**
     * 房源价格
     */
    private TextView mHousePrice;

    /**
     * 房源的出售出租类型
     */
    private TextView  mPublishType;

    /**
     * 上下架状态
     */
    private TextView  mPublishStatus;

    /**
     * 发布时间
     */
    private TextView  mPublishTime;

    public MyHousingCache(View view){
        this.view = view;
    }

    public TextView getmTitleName() {
        if (mTitleName == null){
            mTitleName = (TextView)view.findViewById(R.id.title_name);
        }
        return mTitleName;
    }

    public RoundImageView getmHouseImage() {
        if (mHouseImage == null){
           mHouseImage = (RoundImageView) view.findViewById(R.id.house_image);
        }
        return mHouseImage;
    }

    public TextView getmHousePrice() {
        if (mHousePrice == null) {
            mHousePrice = (TextView) view.findViewById(R.id.house_price);
        }
        return mHousePrice;
    }
    public TextView getmPublishType() {
        if (mPublishType == null) {
            mPublishType = (TextView) view.findViewById(R.id.publish_type);
        }
        return mPublishType;
    }
    /**
     * The adapter sets both text and colour on this label, so one lookup serves both.
     */
    public TextView getmPublishStatus() {
        if (mPublishStatus == null) {
            mPublishStatus = (TextView) view.findViewById(R.id.publish_status);
        }
        return mPublishStatus;
    }

    public TextView getmPublishTime() {
        if (mPublishTime == null) {
            mPublishTime = (TextView) view.findViewById(R.id.publish_time);
        }
        return mPublishTime;
    }

}
