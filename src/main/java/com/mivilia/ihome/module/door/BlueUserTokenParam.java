/*
 * Serializable input for one token record: token identifier, user and device identifiers, a
 * tokenMaxdate timestamp and a key string, plus createdBy, modifiedBy and remark. Unlike
 * BlueUserTokenTo it has no createdOn or modifiedOn fields, so those times cannot be carried
 * through this class.
 */
package com.mivilia.ihome.module.door;

import java.io.Serializable;
import java.sql.Timestamp;

public class BlueUserTokenParam implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private  String tokenSid;
	private  String userSid;
	private  String deviceSid;
	private  Timestamp tokenMaxdate;
	/**
	 * tokenKey is stored and returned exactly as given, with no encoding or masking in this class.
	 */
	private  String tokenKey;
	private  String createdBy;
	private  String modifiedBy ;
	private  String remark ;

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}
	public void setDeviceSid(String deviceSid) {
		this.deviceSid = deviceSid;
	}
	public void setModifiedBy(String modifiedBy) {
		this.modifiedBy = modifiedBy;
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
	/**
	 * Returns the same Timestamp object held in the field, not a copy.
	 */
	public Timestamp getTokenMaxdate() {
		return tokenMaxdate;
	}
	public String getTokenKey() {
		return tokenKey;
	}
	public String getCreatedBy() {
		return createdBy;
	}
	public String getModifiedBy() {
		return modifiedBy;
	}
	public String getRemark() {
		return remark;
	}
	
}
