package com.ixletro.common.bean;

import java.io.Serializable;

/** A push message: what it opens (type, and sid of the record) and the notification's title and text. */
public class GetuiBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String type;
	private String sid;
	private String title;
	private String content;

	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getSid() {
		return sid;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
