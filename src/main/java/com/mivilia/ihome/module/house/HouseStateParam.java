package com.mivilia.ihome.module.house;

/**
 * A change of state of one listing or requirement (sid) asked by its owner (userSid).
 */
public class HouseStateParam {

	private String sid;
	private int state;
	private String userSid;

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getUserSid() {
		return userSid;
	}

	public void setUserSid(String userSid) {
		this.userSid = userSid;
	}
}
