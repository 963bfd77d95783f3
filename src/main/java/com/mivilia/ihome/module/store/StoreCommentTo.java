/*
 * Serializable holder of one comment on a shop together with its author. It has plain getters and
 * setters and no checks.
 */
package com.mivilia.ihome.module.store;

import com.mivilia.ihome.module.owner.UserBasicTo;

import java.io.Serializable;
import java.util.Date;

/** A resident's comment on a shop; commentType 0 praises, 1 is a bad comment. */
public class StoreCommentTo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String commentContent;
	/**
	 * A String, so the two kinds are compared as "0" and "1" with equals.
	 */
	private String commentType;
	private Date createdOn;
	/**
	 * The author as a UserBasicTo, which carries sid, name and icon. The setter keeps the
	 * reference it is given.
	 */
	private UserBasicTo userBasicTo;

	public String getCommentContent() {
		return commentContent;
	}
	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}
	public String getCommentType() {
		return commentType;
	}
	public void setCommentType(String commentType) {
		this.commentType = commentType;
	}
	public Date getCreatedOn() {
		return createdOn;
	}
	public void setCreatedOn(Date createdOn) {
		this.createdOn = createdOn;
	}
	public UserBasicTo getUserBasicTo() {
		return userBasicTo;
	}
	public void setUserBasicTo(UserBasicTo userBasicTo) {
		this.userBasicTo = userBasicTo;
	}
}
