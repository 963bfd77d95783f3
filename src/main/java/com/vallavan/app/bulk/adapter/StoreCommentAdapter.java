/*
 * Binds StoreCommentTo items to comment rows, recycled through a StoreCommentCache kept in each
 * view's tag. Each bind writes nickname, date, content, avatar and a praise or fall icon. Nickname
 * and avatar are explicitly reset when a comment has no user, so a reused row does not show stale
 * user data.
 */
package com.vallavan.app.bulk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivilia.ihome.module.store.StoreCommentTo;
import com.ixletro.library.utils.DateUtil;
import com.vallavan.app.MainApp;
import com.vallavan.app.R;
import com.vallavan.app.common.adapter.ModeListAdapter;

public class StoreCommentAdapter extends ModeListAdapter<StoreCommentTo> {

    public StoreCommentAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StoreCommentCache storeCommentCache = null;

        // A new row is inflated and tagged with its cache, while a recycled row takes the cache
        // from its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_comment, null);
            storeCommentCache = new StoreCommentCache(convertView);
            convertView.setTag(storeCommentCache);
        } else {
            storeCommentCache = (StoreCommentCache) convertView.getTag();
        }

        StoreCommentTo storeCommentTo = mList.get(position);

        // The nickname is written when a user is attached and the name is non-empty; otherwise it is cleared.
        if (storeCommentTo.getUserBasicTo() != null && !TextUtils.isEmpty(storeCommentTo.getUserBasicTo().getName())) {
            storeCommentCache.getNickname().setText(storeCommentTo.getUserBasicTo().getName());
        } else {
            storeCommentCache.getNickname().setText("");
        }
        // The creation time is formatted as year.month.day with dot separators, matching the
        // detail screen's preview.
        storeCommentCache.getCommentDate().setText(DateUtil.getDateTimeFormat("yyyy.MM.dd", storeCommentTo.getCreatedOn()));
        storeCommentCache.getCommentContent().setText(storeCommentTo.getCommentContent());

        // The avatar is loaded only when user info is present. Without it, the row's avatar is
        // cleared.
        if (storeCommentTo.getUserBasicTo() != null) {
            imageLoader.displayImage((MainApp.getImagePath(storeCommentTo.getUserBasicTo().getIcon())), storeCommentCache.getUserCommentHead(), MainApp.optionsHeadImage);
        } else {
            imageLoader.displayImage(null, storeCommentCache.getUserCommentHead(), MainApp.optionsHeadImage);
        }

        // Type "0" shows the praise icon and "1" the fall icon; any other type leaves the icon as
        // it was, unlike nickname and avatar, which are reset.
        if ("0".equals(storeCommentTo.getCommentType())) {
            storeCommentCache.getCommentImage().setImageResource(R.drawable.praise_ic);
        } else if ("1".equals(storeCommentTo.getCommentType())) {
            storeCommentCache.getCommentImage().setImageResource(R.drawable.fall_ic);
        }

        return convertView;
    }

}
