/*
 * Serializable holder for a user sid and a door sids string, each stored and returned unchanged by
 * plain accessors that do no checking.
 */
package com.mivilia.ihome.module.door;

import java.io.Serializable;

public class UditemSheetParam implements Serializable {
	
	private static final long serialVersionUID = 1L;

	private String doorSids;
	
	private String userSid;
	
	public void setDoorSids(String doorSids) {
		this.doorSids = doorSids;
	}
	public void setUserSid(String userSid) {
		this.userSid = userSid;
	}

	public String getUserSid(){
		return this.userSid;
	}
	
	public String getDoorSids(){
		return this.doorSids;
	}
}
