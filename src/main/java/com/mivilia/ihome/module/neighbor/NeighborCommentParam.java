/*
 * Carries a new comment's target post, text, writer and addressee as strings; nothing is checked
 * here, so an empty comment passes through as given.
 */
package com.mivilia.ihome.module.neighbor;

import java.io.Serializable;

/** A new comment on a post, answering atOwnerSid (the post's owner, or the comment replied to). */
public class NeighborCommentParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private String postSid;
	private String commentContent;
	/**
	 * The resident writing the comment; it differs from atOwnerSid, which names the one being
	 * answered.
	 */
	private String commentOwnerSid;
	private String atOwnerSid;

	public String getPostSid() {
		return postSid;
	}

	public void setPostSid(String postSid) {
		this.postSid = postSid;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}

	public String getCommentOwnerSid() {
		return commentOwnerSid;
	}

	public void setCommentOwnerSid(String commentOwnerSid) {
		this.commentOwnerSid = commentOwnerSid;
	}

	public String getAtOwnerSid() {
		return atOwnerSid;
	}

	public void setAtOwnerSid(String atOwnerSid) {
		this.atOwnerSid = atOwnerSid;
	}
}
