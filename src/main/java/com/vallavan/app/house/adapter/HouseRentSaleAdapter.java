/*
 * Binds HouseTo listings to rent and sale rows: title, price with a unit chosen by publish type,
 * decoration, region, a chosen tag, a thumbnail from the first image and, optionally, a sale or
 * rent label. A HouseRentSaleCache in each view's tag holds the child views. Most fields are reset
 * on each bind because the view may be recycled from another listing. The thumbnail size comes
 * from the screen width through getLayoutParams.
 */
package com.vallavan.app.house.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mivilia.ihome.module.house.HouseTo;
import com.vallavan.app.MainApp;
import com.vallavan.app.R;
import com.vallavan.app.common.adapter.ModeListAdapter;

public class HouseRentSaleAdapter extends ModeListAdapter<HouseTo> {

    /**
     * Whether the publish type label is shown. It stays false unless the two-argument constructor
     * sets it.
     */
    private boolean isVisible;

    public HouseRentSaleAdapter(Context mContext) {
        super(mContext);
        this.mContext = mContext;
    }

    /**
     * isVisible is unboxed on assignment, so the Boolean passed must not be null.
     */
    public HouseRentSaleAdapter(Context mContext, Boolean isVisible) {
        super(mContext);
        this.mContext = mContext;
        this.isVisible = isVisible;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        HouseRentSaleCache holder = null;

        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.list_item_my_rent_sale, null);
            holder = new HouseRentSaleCache(view);
            view.setTag(holder);
        } else {
            holder = (HouseRentSaleCache) view.getTag();
        }

        HouseTo entity = mList.get(position);
        // A chosen flag of 1 shows the tag. INVISIBLE hides the tag but keeps its space in the
        // row.
        if (entity.getHouseChosen() == 1) {
            holder.getmLabelTag().setVisibility(View.VISIBLE);

        } else {
            holder.getmLabelTag().setVisibility(View.INVISIBLE);
        }

        holder.getmHouseType().setText(entity.getTitle());
        //出售房源单位是万  出租房源单位是元/月
        if (entity.getPublishType() == 0){
            // Only publish types 0 and 1 set a price here.
            holder.getmHousePrice().setText(entity.getHousePrice() + "万");
        }else if (entity.getPublishType() == 1){
            holder.getmHousePrice().setText(entity.getHousePrice() + "元/月");
        }

        // 装修
        if (!TextUtils.isEmpty(entity.getHouseDecoration())) {
            holder.getmHouseDecoration().setText(entity.getHouseDecoration());
        } else {
            holder.getmHouseDecoration().setText("");
        }
        // 区
        if (!TextUtils.isEmpty(entity.getHouseRegion())) {
            holder.getmHouseRegion().setText(entity.getHouseRegion());
        } else {
            holder.getmHouseRegion().setText("");
        }
        // The size is set on every bind before the image is loaded.
        holder.getmHousePic().setLayoutParams(getLayoutParams());
        if (!TextUtils.isEmpty(entity.getHouseImages())) {
            // For example, "a.jpg;b.jpg" loads a.jpg. A value of only semicolons splits into an
            // empty array, which the length check turns into an empty path.
            String[] images = entity.getHouseImages().split(";");
            imageLoader.displayImage(images.length > 0 ? MainApp.getImagePath(images[0]) : "", holder.getmHousePic(), MainApp.mHouseOptions);
        } else {
            imageLoader.displayImage("", holder.getmHousePic(), MainApp.mHouseOptions);
        }
        // GONE removes the label and its space from the row.
        if (isVisible){
            holder.getPublishType().setVisibility(View.VISIBLE);
        }else {
            holder.getPublishType().setVisibility(View.GONE);
        }
        // The label text is set even when hidden, so it is ready if visibility changes.
        if (entity.getPublishType() == 0){
            holder.getPublishType().setText("出售房源");
        }else if (entity.getPublishType() == 1){
            holder.getPublishType().setText("出租房源");
        }

        return view;
    }

    /**
     * 列表item 图片View大小的计算
     *
     * @return layoutParams
     */
    public RelativeLayout.LayoutParams getLayoutParams() {
        // On a 1080 px wide screen the width is 302 px (302.4 truncated) and the height is 229 px
        // (229.52 truncated).
        int weightPx = (int) (0.28 * getScreenWidthPixels(mContext));
        int heightPx = (int) (weightPx * 0.76);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(weightPx, heightPx);
        return lp;
    }
}
