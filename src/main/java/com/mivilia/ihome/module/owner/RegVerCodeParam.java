/*
 * Serializable carrier of uid, apartmentSid and phoneNo, with plain getters and setters and no
 * checks. It has the same fields as FindVerCodeParam.
 */
package com.mivilia.ihome.module.owner;

import java.io.Serializable;

public class RegVerCodeParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private String uid;
	private String apartmentSid;
	private String phoneNo;

	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getApartmentSid() {
		return apartmentSid;
	}
	public void setApartmentSid(String apartmentSid) {
		this.apartmentSid = apartmentSid;
	}
	public String getPhoneNo() {
		return phoneNo;
	}
	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}
}
