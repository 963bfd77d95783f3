/*
 * Holds one inflated post row and returns its child views. Each getter searches the row with
 * findViewById only on its first call and keeps the result, so binding the same row again costs no
 * further searches. A getter whose id is absent returns null, and because null is not kept, it
 * repeats the search on every call. The casts in the typed getters throw ClassCastException if the
 * view with that id is of another type.
 */
package com.vallavan.app.neighborhood.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallavan.app.R;
import com.wefika.flowlayout.FlowLayout;

/**
 * 邻居圈帖子viewCache: the views of a list_item_circle_post row, looked up once each.
 */
public class NeighborCache {

    private TextView postContent;
    private View likeLine;
    private TextView postOwner;
    private TextView mLabel;
    private ImageView headImage;
    private View triangle;
    private View mLike;
    private TextView likeList;
    private LinearLayout commentList;
    private TextView postTime;
    private View padding;
    /**
     * A third-party flowing layout that holds the post's pictures, looked up under post_images.
     */
    private FlowLayout flowLayout;
    private View commentOpen;
    private View mDelete;

    /**
     * The row every getter searches; it is fixed at construction and never replaced.
     */
    private View view;

    /** view is an inflated list_item_circle_post row. */
    public NeighborCache(View view) {
        // No lookups happen here; each child is found lazily by its getter.
        this.view = view;
    }

    public TextView getPostContent() {
        if (postContent == null) {
            // Kept after the first successful search; later calls return this field directly.
            postContent = (TextView) view.findViewById(R.id.post_content);
        }
        return postContent;
    }

    public View getLikeLine() {
        if (likeLine == null) {
            likeLine = view.findViewById(R.id.like_line);
        }
        return likeLine;
    }

    public TextView getPostOwner() {
        if (postOwner == null) {
            postOwner = (TextView) view.findViewById(R.id.post_owner);
        }
        return postOwner;
    }

    public TextView getmLabel() {
        if (mLabel == null) {
            // Found under post_label, not under a name matching the getter.
            mLabel = (TextView) view.findViewById(R.id.post_label);
        }
        return mLabel;
    }

    public ImageView getHeadImage() {
        if (headImage == null) {
            headImage = (ImageView) view.findViewById(R.id.head_image);
        }
        return headImage;
    }

    public View getTriangle() {
        if (triangle == null) {
            triangle = view.findViewById(R.id.triangle);
        }
        return triangle;
    }

    public View getmLike() {
        if (mLike == null) {
            // The view found under like_icon, returned untyped so any view class fits.
            mLike = view.findViewById(R.id.like_icon);
        }
        return mLike;
    }

    public TextView getLikeList() {
        if (likeList == null) {
            likeList = (TextView) view.findViewById(R.id.like_list);
        }
        return likeList;
    }

    public LinearLayout getCommentList() {
        if (commentList == null) {
            commentList = (LinearLayout) view.findViewById(R.id.comment_list);
        }
        return commentList;
    }

    public TextView getPostTime() {
        if (postTime == null) {
            postTime = (TextView) view.findViewById(R.id.post_time);
        }
        return postTime;
    }

    public View getPadding() {
        if (padding == null) {
            // Found under comment_padding.
            padding = view.findViewById(R.id.comment_padding);
        }
        return padding;
    }

    public FlowLayout getFlowLayout() {
        if (flowLayout == null) {
            // Must be a FlowLayout in the row layout, or this cast fails.
            flowLayout = (FlowLayout) view.findViewById(R.id.post_images);
        }
        return flowLayout;
    }

    public View getCommentOpen() {
        if (commentOpen == null) {
            commentOpen = view.findViewById(R.id.comment_open);
        }
        return commentOpen;
    }

    public View getmDelete() {
        if (mDelete == null) {
            // Found under post_delete.
            mDelete = view.findViewById(R.id.post_delete);
        }
        return mDelete;
    }
}
