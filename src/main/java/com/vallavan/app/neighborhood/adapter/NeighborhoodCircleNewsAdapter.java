/*
 * Binds a user's comment notices to list rows, showing the commenter's avatar and name, the
 * comment text, the commented post's text and the comment time as hours and minutes. Rows reuse a
 * NeighborUserCommentToCache stored in the view tag.
 */
package com.vallavan.app.neighborhood.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivilia.ihome.module.neighbor.NeighborUserCommentTo;
import com.ixletro.library.utils.DateUtil;
import com.vallavan.app.R;
import com.vallavan.app.common.adapter.ModeListAdapter;

public class NeighborhoodCircleNewsAdapter extends ModeListAdapter<NeighborUserCommentTo> {

	public NeighborhoodCircleNewsAdapter(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NeighborUserCommentToCache cache = null;
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_new_message , null);
            cache = new NeighborUserCommentToCache(convertView);
            convertView.setTag(cache);
        }
        else{
        	cache = (NeighborUserCommentToCache) convertView.getTag();
        }
        
        final NeighborUserCommentTo mode = mList.get(position);
        // Cleared first so a recycled row never shows the previous commenter's name when this one
        // has none.
        cache.getmCommentUser().setText("");
        // Without an owner the avatar falls back to the guest image.
        if(mode.getCommentOwner() != null){
        displayImage(cache.getmCommentIcon(), mode.getCommentOwner().getIcon(), R.drawable.guest_head_image);
        if(!TextUtils.isEmpty(mode.getCommentOwner().getName()))
        cache.getmCommentUser().setText(mode.getCommentOwner().getName());
        } else {
        cache.getmCommentIcon().setImageResource(R.drawable.guest_head_image);
        }
        cache.getmCommentContent().setText(mode.getCommentContent());
        cache.getmPostContent().setText(mode.getPostTo().getPostContent());
        // Only the time of day is shown; the date part of the comment time is dropped.
        cache.getmCommentTime().setText(DateUtil.getDateTimeFormat("HH:mm", mode.getCommentTime()));
        return convertView;
	}

}
