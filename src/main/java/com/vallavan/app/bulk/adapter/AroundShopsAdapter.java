/*
 * Binds a list of StoreTo items to shop rows: call count, category, name, praise and fall counts
 * and an icon. Rows are recycled through an AroundShopsCache kept in each view's tag, so child
 * views are looked up only once per inflated row. The data comes from mList and the image loading
 * from imageLoader, both provided by ModeListAdapter.
 */
package com.vallavan.app.bulk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mivilia.ihome.module.store.StoreTo;
import com.vallavan.app.MainApp;
import com.vallavan.app.R;
import com.vallavan.app.common.adapter.ModeListAdapter;

public class AroundShopsAdapter extends ModeListAdapter<StoreTo> {


    public AroundShopsAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AroundShopsCache aroundShopsCache = null;

        // A fresh row is inflated and tagged with its cache, while a recycled row reuses the cache
        // stored in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_neighborhoodshop, null);
            aroundShopsCache = new AroundShopsCache(convertView);
            convertView.setTag(aroundShopsCache);
        } else {
            aroundShopsCache = (AroundShopsCache) convertView.getTag();
        }


        StoreTo storeTo = mList.get(position);
        // The call count is written only when its string form is non-empty; for example, a count
        // of 12 shows "12".
        if (!TextUtils.isEmpty(storeTo.getCallQty().toString())) {
            aroundShopsCache.getCallQty().setText("" + storeTo.getCallQty());
        }
        aroundShopsCache.getCategoryName().setText(storeTo.getCategoryName());
        aroundShopsCache.getBusinessName().setText(storeTo.getBusinessName());
        aroundShopsCache.getPraiseQty().setText(String.valueOf(storeTo.getGood()));
        aroundShopsCache.getFallQty().setText(String.valueOf(storeTo.getBad()));
        // FIT_XY stretches the icon to fill the view, ignoring its aspect ratio.
        aroundShopsCache.getBusinessIcon().setScaleType(ImageView.ScaleType.FIT_XY);
        imageLoader.displayImage(MainApp.getImagePath(storeTo.getBusinessIcon()), aroundShopsCache.getBusinessIcon(), MainApp.mShopOptions);


        return convertView;
    }

}
