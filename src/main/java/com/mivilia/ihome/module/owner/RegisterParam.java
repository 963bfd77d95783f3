/*
 * Serializable carrier of a registration request. Each field is set on its own and read back
 * unchanged, and nothing here checks format, range or whether fields agree with one another.
 */
package com.mivilia.ihome.module.owner;

import com.mivilia.ihome.module.apartment.PlaceTo;

import java.io.Serializable;

/**
 * A new resident: phone, MD5 password, estate and its place, nickname, role (type 0 owner,
 * 1 tenant, 2 family member), room (no, roomTag), real name and birthday (idString, MMdd).
 */
public class RegisterParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private String mobileNo;
	private String pwd;
	private String apartmentSid;
	private String nickname;
	/**
	 * A primitive int, so it reads 0 until set, which is the owner role in the class comment. It
	 * never reads null, and no value outside 0 to 2 is rejected.
	 */
	private int type;
	private String no;
	/**
	 * The setter keeps the given PlaceTo reference, so changes made to that object later also show
	 * here.
	 */
	private PlaceTo placeTo;
	/**
	 * Any string is kept; nothing here checks that it is four digits in MMdd form.
	 */
	private String idString;
	private String name;
	private String roomTag;

	public String getMobileNo() {
		return mobileNo;
	}
	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
	}
	public String getPwd() {
		return pwd;
	}
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
	public String getApartmentSid() {
		return apartmentSid;
	}
	public void setApartmentSid(String apartmentSid) {
		this.apartmentSid = apartmentSid;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getNo() {
		return no;
	}
	public void setNo(String no) {
		this.no = no;
	}
	public PlaceTo getPlaceTo() {
		return placeTo;
	}
	public void setPlaceTo(PlaceTo placeTo) {
		this.placeTo = placeTo;
	}
	public String getIdString() {
		return idString;
	}
	public void setIdString(String idString) {
		this.idString = idString;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getRoomTag() {
		return roomTag;
	}
	public void setRoomTag(String roomTag) {
		this.roomTag = roomTag;
	}
}
