/*
 * A LinearLayout that inflates the comment_textview layout into itself on construction, so callers
 * can look up its inner views by id right after creating it.
 */
package com.vallavan.app.neighborhood.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.vallavan.app.R;

public class CommentTextView extends LinearLayout {

	public CommentTextView(Context context) {
		this(context,null);
	}

	public CommentTextView(Context context, AttributeSet attrs) {
		super(context, attrs,0);
		inflate(context, R.layout.comment_textview, this);
	}	
	
}
