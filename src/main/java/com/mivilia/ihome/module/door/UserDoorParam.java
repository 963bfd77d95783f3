/*
 * Serializable parameter object linking a user sid to a door sid, with its own sid, creation and
 * modification stamps and a remark. Every field starts null and is set and read through plain
 * accessors that do no checking or copying, so nothing forces the audit fields to be filled in.
 */
package com.mivilia.ihome.module.door;

import java.io.Serializable;
import java.sql.Timestamp;

public class UserDoorParam implements Serializable{
	
	private static final long serialVersionUID = 1L;

	private String userDoorSid;
	
	private String userSid;

	private String doorSid;

    /**
     * java.sql.Timestamp is mutable, and the getter hands back the stored reference, so changing
     * the returned object also changes this field.
     */
    private Timestamp createdOn;

    private String createdBy;

    private Timestamp modifiedOn;

    private String modifiedBy;

    private String remark;

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public void setCreatedOn(Timestamp createdOn) {
		this.createdOn = createdOn;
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

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setUserDoorSid(String userDoorSid) {
		this.userDoorSid = userDoorSid;
	}

	public void setUserSid(String userSid) {
		this.userSid = userSid;
	}

	public String getUserDoorSid(){
		return this.userDoorSid;
	}
	
	public String getUserSid(){
		return this.userSid;
	}

	public String getDoorSid(){
		return this.doorSid;
	}

	public Timestamp getCreatedOn(){
		return this.createdOn;
	}

	public String getCreatedBy(){
		return this.createdBy;
	}
	
	public Timestamp getModifiedOn(){
		return this.modifiedOn;
	}
	public String getModifiedBy(){
		return this.modifiedBy;
	}

	public String getRemark(){
		return this.remark;
	}
}
