/*
 * Serializable holder of a resident's profile strings, with plain getters and setters and no
 * checks. Every field is a String, so each one reads null until set.
 */
package com.mivilia.ihome.module.owner;

import java.io.Serializable;

public class UserInfoTo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String sid;
	private String apartmentSid;
	private String phone;
	private String name;
	private String familyName;
	private String no;
	private String image;
	/**
	 * Same name and type as the only field of UserVerificationTo, so a verification result can be
	 * copied in directly.
	 */
	private String verificationTag;

	public String getSid() {
		return sid;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}
	public String getApartmentSid() {
		return apartmentSid;
	}
	public void setApartmentSid(String apartmentSid) {
		this.apartmentSid = apartmentSid;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getFamilyName() {
		return familyName;
	}
	public void setFamilyName(String familyName) {
		this.familyName = familyName;
	}
	public String getNo() {
		return no;
	}
	public void setNo(String no) {
		this.no = no;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getVerificationTag() {
		return verificationTag;
	}
	public void setVerificationTag(String verificationTag) {
		this.verificationTag = verificationTag;
	}
}
