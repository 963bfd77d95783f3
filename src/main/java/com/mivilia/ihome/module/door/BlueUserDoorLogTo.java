/*
 * Serializable record of one door log entry as a full row: its own log identifier, the user and
 * door identifiers, text content, open time, and created/modified audit fields. It holds the same
 * four values as BlueUserDoorLogParam plus the identifier and the audit fields, and its accessors
 * store and return values unchanged.
 */
package com.mivilia.ihome.module.door;

import java.io.Serializable;
import java.sql.Timestamp;

public class BlueUserDoorLogTo implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String doorLogSID;
	private String userSid;
	private String doorSid;
	private String content;
	/**
	 * Copying an open time from BlueUserDoorLogParam needs a conversion such as new
	 * Timestamp(date.getTime()), because that class holds a plain Date.
	 */
	private Timestamp openTime;
	
	private Timestamp createdOn ;
	private String createdBy ;
	private Timestamp modifiedOn ;
	private String modifiedBy ;
	private String remark ;
	
	public void setContent(String content) {
		this.content = content;
	}
	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}
	public void setCreatedOn(Timestamp createdOn) {
		this.createdOn = createdOn;
	}
	public void setDoorLogSID(String doorLogSID) {
		this.doorLogSID = doorLogSID;
	}
	public void setDoorSid(String doorSid) {
		this.doorSid = doorSid;
	}
	public void setModifiedBy(String modifiedBy) {
		this.modifiedBy = modifiedBy;
	}
	public void setModifiedOn(Timestamp modifiedOn) {
		this.modifiedOn = modifiedOn;
	}
	public void setOpenTime(Timestamp openTime) {
		this.openTime = openTime;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public void setUserSid(String userSid) {
		this.userSid = userSid;
	}
	public String getDoorLogSID() {
		return doorLogSID;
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
	/**
	 * Returns the stored object itself, so any change a caller makes to it shows up in this bean.
	 */
	public Timestamp getOpenTime() {
		return openTime;
	}
	public Timestamp getCreatedOn() {
		return createdOn;
	}
	public String getCreatedBy() {
		return createdBy;
	}
	public Timestamp getModifiedOn() {
		return modifiedOn;
	}
	public String getModifiedBy() {
		return modifiedBy;
	}
	public String getRemark() {
		return remark;
	}	
}
