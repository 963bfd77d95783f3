/*
 * Serializable record of one token row: token identifier, user and device identifiers, a
 * tokenMaxdate timestamp, a key string and full created/modified audit fields. It carries every
 * field of BlueUserTokenParam plus createdOn and modifiedOn, and each accessor only assigns or
 * returns its field.
 */
package com.mivilia.ihome.module.door;

import java.io.Serializable;
import java.sql.Timestamp;

public class BlueUserTokenTo implements Serializable {

	/**
	 * Fixed at 1L like the other holders in this package, and each class's value is checked
	 * separately during deserialization.
	 */
	private static final long serialVersionUID = 1L;
	
	private  String tokenSid;
	private  String userSid;
	private  String deviceSid;
	/**
	 * The class only holds tokenMaxdate; it does not compare it with the current time or reject
	 * past values.
	 */
	private  Timestamp tokenMaxdate;
	private  String tokenKey;
	
	private  Timestamp createdOn ;
	private  String createdBy ;
	private  Timestamp modifiedOn ;
	private  String modifiedBy ;
	private  String remark ;
	
	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}
	public void setCreatedOn(Timestamp createdOn) {
		this.createdOn = createdOn;
	}
	public void setDeviceSid(String deviceSid) {
		this.deviceSid = deviceSid;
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
	public void setTokenKey(String tokenKey) {
		this.tokenKey = tokenKey;
	}
	public void setTokenMaxdate(Timestamp tokenMaxdate) {
		this.tokenMaxdate = tokenMaxdate;
	}
	public void setTokenSid(String tokenSid) {
		this.tokenSid = tokenSid;
	}
	public void setUserSid(String userSid) {
		this.userSid = userSid;
	}
	public String getTokenSid() {
		return tokenSid;
	}
	public String getUserSid() {
		return userSid;
	}
	public String getDeviceSid() {
		return deviceSid;
	}
	public Timestamp getTokenMaxdate() {
		return tokenMaxdate;
	}
	public String getTokenKey() {
		return tokenKey;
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
