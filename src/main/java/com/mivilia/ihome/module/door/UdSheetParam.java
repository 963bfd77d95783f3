/*
 * Serializable pair of a user identifier and a doorSids string, set and read through plain
 * accessors.
 */
package com.mivilia.ihome.module.door;

import java.io.Serializable;

public class UdSheetParam implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String userSid;
	/**
	 * This is a single String despite the plural name, and nothing in this class splits it.
	 */
	private String doorSids;
	
	public void setDoorSids(String doorSids) {
		this.doorSids = doorSids;
	}
	public void setUserSid(String userSid) {
		this.userSid = userSid;
	}
	
	public String getUserSid() {
		return userSid;
	}
	public String getDoorSids() {
		return doorSids;
	}

}
