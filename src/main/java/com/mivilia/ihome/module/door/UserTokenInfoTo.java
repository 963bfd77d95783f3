package com.mivilia.ihome.module.door;

import java.io.Serializable;

/**
 * One of a user's tokens for a door. supplierSid "001": a door-SDK key (otherUserid, deviceToken =
 * key name, otherSid = community, tokenKey = key information); "002": a Bluetooth LE lock
 * (deviceToken = the lock's device name, tokenKey = the hex command that opens it).
 */
public class UserTokenInfoTo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String supplierSid;
	private String otherUserid;
	private String deviceToken;
	private String otherSid;
	private String tokenKey;

	public String getSupplierSid() {
		return supplierSid;
	}
	public void setSupplierSid(String supplierSid) {
		this.supplierSid = supplierSid;
	}
	public String getOtherUserid() {
		return otherUserid;
	}
	public void setOtherUserid(String otherUserid) {
		this.otherUserid = otherUserid;
	}
	public String getDeviceToken() {
		return deviceToken;
	}
	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}
	public String getOtherSid() {
		return otherSid;
	}
	public void setOtherSid(String otherSid) {
		this.otherSid = otherSid;
	}
	public String getTokenKey() {
		return tokenKey;
	}
	public void setTokenKey(String tokenKey) {
		this.tokenKey = tokenKey;
	}
}
