/*
 * Holds one comment as shown under a post, with its writer and, for a reply, the resident
 * answered, both as UserBasicTo objects.
 */
package com.mivilia.ihome.module.neighbor;

import com.mivilia.ihome.module.owner.UserBasicTo;

import java.io.Serializable;

/** A comment on a post; atOwner is the resident it answers, null for a plain comment. */
public class NeighborCommentTo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String commentSid;
	private String commentContent;
	/**
	 * Serializing a comment also writes these UserBasicTo fields, which only works if that class
	 * is Serializable; a non-null one that is not throws NotSerializableException.
	 */
	private UserBasicTo commentOwner;
	private UserBasicTo atOwner;

	public String getCommentSid() {
		return commentSid;
	}

	public void setCommentSid(String commentSid) {
		this.commentSid = commentSid;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}

	public UserBasicTo getCommentOwner() {
		return commentOwner;
	}

	public void setCommentOwner(UserBasicTo commentOwner) {
		this.commentOwner = commentOwner;
	}

	public UserBasicTo getAtOwner() {
		return atOwner;
	}

	public void setAtOwner(UserBasicTo atOwner) {
		this.atOwner = atOwner;
	}
}
