/*
 * Serializable input for one door log entry: user identifier, door identifier, text content and
 * open time, held behind plain accessors.
 */
package com.mivilia.ihome.module.door;

import java.io.Serializable;
import java.util.Date;

public class BlueUserDoorLogParam implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String userSid;
	private String doorSid;
	private String content;
	/**
	 * This is a plain java.util.Date, unlike the Timestamp in BlueUserDoorLogTo; a Timestamp can
	 * still be stored here because it extends Date.
	 */
	private Date openTime;
	
	public void setContent(String content) {
		this.content = content;
	}
	public void setDoorSid(String doorSid) {
		this.doorSid = doorSid;
	}
	public void setOpenTime(Date openTime) {
		this.openTime = openTime;
	}
	public void setUserSid(String userSid) {
		this.userSid = userSid;
	}
	
	public String getUserSid() {
		return userSid;
	}
	public String getDoorSid() {
		return doorSid;
	}
	public String getContent() {
		return content;
	}
	public Date getOpenTime() {
		return openTime;
	}
	
}
