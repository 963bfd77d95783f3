/*
 * Binds the user's own HouseTo listings: title, price with a unit by publish type, the type name,
 * a status with its colour, the publish date and a thumbnail from the first image. getView
 * inflates a row only for a new view and otherwise reuses the MyHousingCache from the tag. Publish
 * types 0, 1 and 2 and statuses 0 to 3 are mapped. Any other type or status value leaves that
 * label unchanged.
 */
package com.vallavan.app.house.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mivilia.ihome.module.house.HouseTo;
import com.ixletro.library.utils.DateUtil;
import com.vallavan.app.MainApp;
import com.vallavan.app.R;
import com.vallavan.app.common.adapter.ModeListAdapter;

public class MyHousingAdapter extends ModeListAdapter<HouseTo> {

    public MyHousingAdapter(Context mContext) {
        super(mContext);
        this.mContext = mContext;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        MyHousingCache holder = null;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.list_item_my_housing, null);
            holder = new MyHousingCache(view);
            view.setTag(holder);
        } else {
            holder = (MyHousingCache) view.getTag();
        }

        HouseTo entity = mList.get(position);
        holder.getmTitleName().setText(entity.getTitle());
        // Types 1 and 2 share the monthly unit. A null price clears the text.
        if (entity.getHousePrice() != null && entity.getPublishType() == 0){
            holder.getmHousePrice().setText(entity.getHousePrice() + "万");
        }else if (entity.getHousePrice() != null && entity.getPublishType() == 1){
            holder.getmHousePrice().setText(entity.getHousePrice() + "元/月");
        }else if (entity.getHousePrice() != null && entity.getPublishType() == 2){
            holder.getmHousePrice().setText(entity.getHousePrice() + "元/月");
        }else {
            holder.getmHousePrice().setText("");
        }
        // Unlike the price, the type label has no branch that clears it.
        if (entity.getPublishType() == 0){
            holder.getmPublishType().setText("出售");
        }else if (entity.getPublishType() == 1){
            holder.getmPublishType().setText("出租");
        }else if (entity.getPublishType() == 2){
            holder.getmPublishType().setText("托管");
        }
        // The colours are opaque ARGB values. Status 2 sets only the text and no colour of its
        // own.
        if (entity.getStatus() == 0){
            holder.getmPublishStatus().setText("待审核");
            holder.getmPublishStatus().setTextColor(0xffea5514);
        }else if (entity.getStatus() == 1){
            holder.getmPublishStatus().setText("上架");
            holder.getmPublishStatus().setTextColor(0xffa8da7c);
        }else if (entity.getStatus() == 2){
            holder.getmPublishStatus().setText("申请下架");
        }else if (entity.getStatus() == 3){
            holder.getmPublishStatus().setText("下架");
            holder.getmPublishStatus().setTextColor(0xff979797);
        }
        // The yyyy.MM.dd pattern gives year, month and day separated by dots. A null time clears
        // the text.
        if (entity.getPublishTime() != null){
            holder.getmPublishTime().setText(DateUtil.getDateTimeFormat("yyyy.MM.dd",entity.getPublishTime()));
        }else {
            holder.getmPublishTime().setText("");
        }
        if (!TextUtils.isEmpty(entity.getHouseImages())) {
            String[] images = entity.getHouseImages().split(";");
            // The size is applied only when the listing has images. The empty-image branch keeps
            // the view's current size.
            holder.getmHouseImage().setLayoutParams(getLayoutParam());
            // split drops trailing empty strings, so a value of only semicolons gives no elements
            // and no image is loaded.
            if (images.length >= 1) {
                imageLoader.displayImage(MainApp.getImagePath(images[0]), holder.getmHouseImage(), MainApp.mHouseOptions);
            }
        } else {
            imageLoader.displayImage("", holder.getmHouseImage(), MainApp.mHouseOptions);
        }
        return view;
    }

    /**
     * Uses the same sizing as the rent and sale list. A 720 px screen gives 201 px (201.6
     * truncated) by 152 px (152.76 truncated).
     */
    public RelativeLayout.LayoutParams getLayoutParam() {
        int weightPx = (int) (0.28 * getScreenWidthPixels(mContext));
        int heightPx = (int) (weightPx * 0.76);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(weightPx, heightPx);
        return lp;
    }
}
