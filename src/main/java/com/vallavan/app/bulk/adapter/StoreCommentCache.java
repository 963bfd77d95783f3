/*
 * Caches the views of one comment row. Each getter looks up its view with findViewById the first
 * time it is asked, then returns the stored view on later calls.
 */
package com.vallavan.app.bulk.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallavan.app.R;

/**
 * 商家点评viewCache: the views of a list_item_comment row, looked up once each.
 */
public class StoreCommentCache {

    private TextView nickname;
    private TextView commentDate;
    private TextView commentContent;
    private ImageView userCommentHead;
    private ImageView commentImage;

    /**
     * The row root that every lookup searches; it is fixed for the life of the cache.
     */
    private View view;

    public StoreCommentCache(View view) {
        this.view = view;
    }

    public TextView getNickname() {
        // If the lookup finds nothing, the field stays null and the lookup is tried again on the
        // next call.
        if (nickname == null) {
            nickname = (TextView) view.findViewById(R.id.tv_nickname);
        }
        return nickname;
    }

    public TextView getCommentDate() {
        if (commentDate == null) {
            commentDate = (TextView) view.findViewById(R.id.comment_date);
        }
        return commentDate;
    }

    public TextView getCommentContent() {
        if (commentContent == null) {
            commentContent = (TextView) view.findViewById(R.id.comment_content);
        }
        return commentContent;
    }

    public ImageView getUserCommentHead() {
        if (userCommentHead == null) {
            userCommentHead = (ImageView) view.findViewById(R.id.headImage);
        }
        return userCommentHead;
    }

    public ImageView getCommentImage() {
        if (commentImage == null) {
            commentImage = (ImageView) view.findViewById(R.id.comments_image);
        }
        return commentImage;
    }
}
