/*
 * Wraps one inflated new-message row and returns its five child views, each found by id on first
 * request and then kept. A lookup that finds nothing leaves its field null, so that getter
 * searches again on its next call. The typed getters cast, so a view of another type under an id
 * throws.
 */
package com.vallavan.app.neighborhood.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallavan.app.R;

/**
 * 新消息viewCache: the views of a list_item_new_message row, looked up once each.
 */
public class NeighborUserCommentToCache {

    private ImageView mCommentIcon;
    private TextView mCommentUser;
    private TextView mCommentContent;
    private TextView mPostContent;
    private TextView mCommentTime;

    private View view;

    /** view is an inflated list_item_new_message row. */
    public NeighborUserCommentToCache(View view) {
        // Stored only; no view is searched until a getter asks for it.
        this.view = view;
    }

    public ImageView getmCommentIcon() {
        if (mCommentIcon == null) {
            mCommentIcon = (ImageView) view.findViewById(R.id.comment_icon);
        }
        return mCommentIcon;
    }

    public TextView getmCommentUser() {
        if (mCommentUser == null) {
            mCommentUser = (TextView) view.findViewById(R.id.comment_user);
        }
        return mCommentUser;
    }

    public TextView getmCommentContent() {
        if (mCommentContent == null) {
            mCommentContent = (TextView) view.findViewById(R.id.comment_content);
        }
        return mCommentContent;
    }

    public TextView getmPostContent() {
        if (mPostContent == null) {
            // Uses the post_content id, the same id name the post row cache uses, but here in the
            // new-message row.
            mPostContent = (TextView) view.findViewById(R.id.post_content);
        }
        return mPostContent;
    }

    public TextView getmCommentTime() {
        if (mCommentTime == null) {
            mCommentTime = (TextView) view.findViewById(R.id.comment_time);
        }
        return mCommentTime;
    }
}
