/*
 * Serializable carrier of a resident's sid with the nickname and room number named in the class
 * comment. It has plain getters and setters and no checks.
 */
package com.mivilia.ihome.module.owner;

import java.io.Serializable;

/** A resident's nickname (name) and room number. */
public class UserBasicParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private String sid;
	private String name;
	private String roomNo;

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
	public String getRoomNo() {
		return roomNo;
	}
	public void setRoomNo(String roomNo) {
		this.roomNo = roomNo;
	}
}
