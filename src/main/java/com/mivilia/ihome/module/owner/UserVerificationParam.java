/*
 * Serializable carrier of a verification request that ties an estate and a resident to the owner's
 * name, birthday and room. It has plain getters and setters and no checks.
 */
package com.mivilia.ihome.module.owner;

import java.io.Serializable;

/** A resident's verification as owner: the owner's name, idString = birthday as MMdd, roomTag = the room. */
public class UserVerificationParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private String apartmentSid;
	private String ownerSid;
	private String name;
	/**
	 * Any string is kept; nothing here checks that it is four digits in MMdd form.
	 */
	private String idString;
	private String roomTag;

	public String getApartmentSid() {
		return apartmentSid;
	}
	public void setApartmentSid(String apartmentSid) {
		this.apartmentSid = apartmentSid;
	}
	public String getOwnerSid() {
		return ownerSid;
	}
	public void setOwnerSid(String ownerSid) {
		this.ownerSid = ownerSid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getIdString() {
		return idString;
	}
	public void setIdString(String idString) {
		this.idString = idString;
	}
	public String getRoomTag() {
		return roomTag;
	}
	public void setRoomTag(String roomTag) {
		this.roomTag = roomTag;
	}
}
