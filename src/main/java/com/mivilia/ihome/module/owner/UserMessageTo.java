/*
 * Serializable holder of one message, with plain getters and setters and no checks. Each String
 * field reads null until set.
 */
package com.mivilia.ihome.module.owner;

import java.io.Serializable;
import java.util.Date;

/** A message to a resident; msgSourceTag names what it is about and msgSourceSid which one. */
public class UserMessageTo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String msgSid;
	private String msgTitle;
	private String msgContent;
	private String msgSourceTag;
	private String msgSourceSid;
	/**
	 * A mutable java.util.Date: the getter and setter share the same object with callers, so
	 * changing it elsewhere changes this message's time.
	 */
	private Date createdOn;

	public String getMsgSid() {
		return msgSid;
	}
	public void setMsgSid(String msgSid) {
		this.msgSid = msgSid;
	}
	public String getMsgTitle() {
		return msgTitle;
	}
	public void setMsgTitle(String msgTitle) {
		this.msgTitle = msgTitle;
	}
	public String getMsgContent() {
		return msgContent;
	}
	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}
	public String getMsgSourceTag() {
		return msgSourceTag;
	}
	public void setMsgSourceTag(String msgSourceTag) {
		this.msgSourceTag = msgSourceTag;
	}
	public String getMsgSourceSid() {
		return msgSourceSid;
	}
	public void setMsgSourceSid(String msgSourceSid) {
		this.msgSourceSid = msgSourceSid;
	}
	public Date getCreatedOn() {
		return createdOn;
	}
	public void setCreatedOn(Date createdOn) {
		this.createdOn = createdOn;
	}
}
