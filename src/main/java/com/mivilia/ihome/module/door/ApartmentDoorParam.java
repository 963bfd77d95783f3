/*
 * Serializable holder for one door record: its identifier, name, type, flag, the identifier of its
 * apartment, and created/modified audit fields. Setters assign values as given and getters return
 * them as stored, and nothing validates the type or flag values, so any string, including null, is
 * accepted.
 */
package com.mivilia.ihome.module.door;

import java.io.Serializable;
import java.sql.Timestamp;

public class ApartmentDoorParam implements Serializable {

	/**
	 * Kept constant so instances serialized earlier still deserialize after recompiling; fields
	 * added since then read as null, and fields that were removed are ignored.
	 */
	private static final long serialVersionUID = 1L;
	
	private String doorSID;
	private String doorName;
	private String doorType;
	/**
	 * doorType and doorFlag are free-form strings here, so this class puts no limit on their
	 * values.
	 */
	private String doorFlag;
	private String apartmentSID;
	
	private Timestamp createdOn ;
	private String createdBy ;
	private Timestamp modifiedOn ;
	private String modifiedBy ;
	private String remark ;
	
	public void setApartmentSID(String apartmentSID) {
		this.apartmentSID = apartmentSID;
	}
	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}
	public void setCreatedOn(Timestamp createdOn) {
		this.createdOn = createdOn;
	}
	public void setDoorFlag(String doorFlag) {
		this.doorFlag = doorFlag;
	}
	public void setDoorName(String doorName) {
		this.doorName = doorName;
	}
	public void setDoorSID(String doorSID) {
		this.doorSID = doorSID;
	}
	public void setDoorType(String doorType) {
		this.doorType = doorType;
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
	public String getDoorSID() {
		return doorSID;
	}
	public String getDoorName() {
		return doorName;
	}
	public String getApartmentSID() {
		return apartmentSID;
	}
	public String getDoorType() {
		return doorType;
	}
	public String getDoorFlag() {
		return doorFlag;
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
