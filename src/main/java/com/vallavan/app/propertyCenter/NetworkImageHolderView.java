/*
 * One page of a convenientbanner carousel: createView makes a stretched ImageView, and UpdateUI
 * fills that same view. A string made only of digits is used as a drawable resource id. Anything
 * else goes to the universal image loader with MainApp.mHouseOptions.
 */
package com.vallavan.app.propertyCenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vallavan.app.MainApp;

/**
 * 轮播图的一页：data 为图片地址；为纯数字时是本地 drawable 的 id（默认广告）。
 */
public class NetworkImageHolderView implements Holder<String> {

    /**
     * Created in createView and reused by UpdateUI, so createView must run first.
     */
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        // isEmpty is checked first because isDigitsOnly accepts an empty string, which parseInt
        // would reject.
        if (!TextUtils.isEmpty(data) && TextUtils.isDigitsOnly(data)) {
            imageView.setImageResource(Integer.parseInt(data));
        } else {
            ImageLoader.getInstance().displayImage(data, imageView, MainApp.mHouseOptions);
        }
    }
}
