/*
 * Holds one comment left on the resident's post together with the whole post, so a list of these
 * can show each comment beside the post it was left on.
 */
package com.mivilia.ihome.module.neighbor;

import com.mivilia.ihome.module.owner.UserBasicTo;

import java.io.Serializable;
import java.util.Date;

/** A comment on one of the resident's own posts, with that post. */
public class NeighborUserCommentTo implements Serializable {

	private static final long serialVersionUID = 1L;

	private UserBasicTo commentOwner;
	/**
	 * Shared Date object, not copied.
	 */
	private Date commentTime;
	private String commentContent;
	/**
	 * Serializing this writes the full NeighborPostTo too, its like and comment lists included.
	 */
	private NeighborPostTo postTo;

	public UserBasicTo getCommentOwner() {
		return commentOwner;
	}

	public void setCommentOwner(UserBasicTo commentOwner) {
		this.commentOwner = commentOwner;
	}

	public Date getCommentTime() {
		return commentTime;
	}

	public void setCommentTime(Date commentTime) {
		this.commentTime = commentTime;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}

	public NeighborPostTo getPostTo() {
		return postTo;
	}

	public void setPostTo(NeighborPostTo postTo) {
		this.postTo = postTo;
	}
}
