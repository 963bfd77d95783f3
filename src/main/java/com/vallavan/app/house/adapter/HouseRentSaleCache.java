/*
 * Holds the child views of one rent or sale row. Each getter looks its view up by id on the first
 * call and returns the stored reference after that, so repeated binds of a recycled row do one
 * lookup per field. The image is cast to RoundImageView from the house_pic id.
 */
package com.vallavan.app.house.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallavan.app.R;
import com.vallavan.app.util.RoundImageView;

public class HouseRentSaleCache {

    /**
     * The row root in which every child is searched, set once by the constructor.
     */
    private View view;

    /**
     * 标签
     */
    private ImageView mLabelTag;
    /**
     * 房源图片
     */
    private RoundImageView mHousePic;
    /**
     * 装修
     */
    private TextView mHouseDecoration;
    /**
     * 房源价格
     */
    private TextView mHousePrice;
    /**
     * 房源标题
     */
    private TextView mHouseType;
    /**
     * 房源所在区
     */
    private TextView mHouseRegion;

    /**
     * 房源的出售出租类型
     */
    private TextView publishType;

    public HouseRentSaleCache(View view){
        this.view = view;
    }

    /**
     * The thumbnail whose size the adapter sets before loading into it.
     */
    public RoundImageView getmHousePic() {
        if (mHousePic == null){
            mHousePic = (RoundImageView)view.findViewById(R.id.house_pic);
        }
        return mHousePic;
    }

    public TextView getmHouseDecoration() {
        if (mHouseDecoration == null){
            mHouseDecoration = (TextView)view.findViewById(R.id.decoration);
        }
        return mHouseDecoration;
    }

    public TextView getmHousePrice() {
        if (mHousePrice == null){
            mHousePrice = (TextView)view.findViewById(R.id.house_price);
        }
        return mHousePrice;
    }

    public TextView getmHouseType() {
        if (mHouseType == null){
            mHouseType = (TextView)view.findViewById(R.id.house_type);
        }
        return mHouseType;
    }

    public TextView getmHouseRegion() {
        if (mHouseRegion == null){
            mHouseRegion = (TextView)view.findViewById(R.id.house_region);
        }
        return mHouseRegion;
    }

    /**
     * The tag image the adapter shows or hides by the chosen flag.
     */
    public ImageView getmLabelTag() {
        if (mLabelTag == null){
            mLabelTag = (ImageView)view.findViewById(R.id.label_tag);
        }
        return mLabelTag;
    }

    /**
     * Label for the sale or rent type, shown or removed by the adapter's isVisible.
     */
    public TextView getPublishType() {
        if (publishType == null) {
            publishType = (TextView) view.findViewById(R.id.sale_and_rent_type);
        }
        return publishType;
    }
}
