/*
 * Binds GroupPurchaseTo items to purchase rows, recycled through a GroupPurchaseToCache kept in
 * each row's tag. For each row it sizes the image from the screen width and formats the two prices
 * to two decimals. The current price is divided by the original price to get a discount on a scale
 * of 10. It also fills the remaining time and quantity.
 */
package com.vallavan.app.bulk.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mivilia.ihome.module.purchase.GroupPurchaseTo;
import com.vallavan.app.R;
import com.vallavan.app.common.adapter.ModeListAdapter;

import java.text.DecimalFormat;

public class GroupPurchaseToAdapter extends ModeListAdapter<GroupPurchaseTo> {

    /**
     * "0.00" always prints two decimals; for example, 12.5 becomes "12.50".
     */
    private DecimalFormat df = new DecimalFormat("0.00");//格式化小数


    public GroupPurchaseToAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupPurchaseToCache groupPurchaseToCache = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_property_bulk, null);
            groupPurchaseToCache = new GroupPurchaseToCache(convertView);
            convertView.setTag(groupPurchaseToCache);

        } else {
            groupPurchaseToCache = (GroupPurchaseToCache) convertView.getTag();
        }

        GroupPurchaseTo groupPurchaseTo = mList.get(position);
        groupPurchaseToCache.getPurchaseTitle().setText(groupPurchaseTo.getPurchaseTitle());
        groupPurchaseToCache.getPurchaseImage().setScaleType(ImageView.ScaleType.FIT_XY);
        // The image width is the screen width less 80 px, and the height is 0.48 of that; for
        // example, 1080 px gives 1000 by 480.
        int screenWidth = getScreenWidthPixels(mContext)-80;
        // The existing params are cast to RelativeLayout params, so the image's parent in the row
        // layout must be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)groupPurchaseToCache.getPurchaseImage().getLayoutParams();
        layoutParams.width = screenWidth;
        layoutParams.height= (int)(screenWidth*0.48);
        groupPurchaseToCache.getPurchaseImage().setLayoutParams(layoutParams);
        // Loads through the base adapter's helper with store_business_ic as the fallback drawable.
        displayImage(groupPurchaseToCache.getPurchaseImage(), groupPurchaseTo.getPurchaseImage(), R.drawable.store_business_ic);
        groupPurchaseToCache.getUnitPrice2().setText(df.format(groupPurchaseTo.getUnitPrice2()));//现价
        groupPurchaseToCache.getUnitPrice1().setText(df.format(groupPurchaseTo.getUnitPrice1()));//原价
        // setFlags replaces the paint flags with strike-through only.
        groupPurchaseToCache.getUnitPrice1().getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//中划线
        // The ratio of current to original price is scaled by 10; for example, 68 over 100 gives
        // 6.8, shown as "6.80折".
        float discount = (groupPurchaseTo.getUnitPrice2() / groupPurchaseTo.getUnitPrice1()) * 10;
        // This local format shadows the field with the same "0.00" pattern.
        DecimalFormat df = new DecimalFormat("0.00");//格式化小数
        groupPurchaseToCache.getDiscount().setText(String.valueOf(df.format(discount) + "折"));
        groupPurchaseToCache.getDueDate().setText(groupPurchaseTo.getReminTime());
        groupPurchaseToCache.getPurchaseQty().setText("" + groupPurchaseTo.getPurchaseQty());

        return convertView;
    }


}
