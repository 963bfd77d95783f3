package com.mivilia.ihome.module.owner;

import java.io.Serializable;

/** A resident as other residents see them: id, name and avatar picture. */
public class UserBasicTo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String sid;
	private String name;
	private String icon;

	public String getSid() {
		return sid;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
}
