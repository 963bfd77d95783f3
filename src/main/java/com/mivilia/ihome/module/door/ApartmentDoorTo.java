package com.mivilia.ihome.module.door;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.List;

/**
 * A door of an estate, with the current user's tokens for it (empty when the user has none).
 */
public class ApartmentDoorTo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String doorSid;
	private String doorName;
	private Timestamp modifiedOn;
	/** 0 not selected, 1 selected (in the list of doors to apply for). */
	private Integer isChecked;
	private List<UserTokenInfoTo> userTokenList;

	public String getDoorSid() {
		return doorSid;
	}
	public void setDoorSid(String doorSid) {
		this.doorSid = doorSid;
	}
	public String getDoorName() {
		return doorName;
	}
	public void setDoorName(String doorName) {
		this.doorName = doorName;
	}
	public Timestamp getModifiedOn() {
		return modifiedOn;
	}
	public void setModifiedOn(Timestamp modifiedOn) {
		this.modifiedOn = modifiedOn;
	}
	public Integer getIsChecked() {
		return isChecked;
	}
	public void setIsChecked(Integer isChecked) {
		this.isChecked = isChecked;
	}
	public List<UserTokenInfoTo> getUserTokenList() {
		return userTokenList;
	}
	public void setUserTokenList(List<UserTokenInfoTo> userTokenList) {
		this.userTokenList = userTokenList;
	}
}
