/*
 * Holds one requirement as received, with its house details as plain strings and a creation time;
 * being Serializable, a whole instance can be written as one object, since every field is a
 * String, an int or a Date.
 */
package com.mivilia.ihome.module.house;

import java.io.Serializable;
import java.util.Date;

/**
 * A resident's buy or rent requirement as the server sends it.
 */
public class HouseRequirementTo implements Serializable {

	/**
	 * A fixed id keeps the serialized form readable after edits to the class that leave the fields
	 * compatible; without it Java computes one from the class shape, and any change would reject
	 * older data.
	 */
	private static final long serialVersionUID = 1L;

	private String requirementSid;
	private String title;
	/**
	 * A primitive, so it reads 0 if never set.
	 */
	private int requirementStatus;
	private String houseRegion;
	private String houseType;
	private String houseArea;
	private String houseOrientation;
	private String houseFloor;
	private String houseDecoration;
	private String houseAge;
	/**
	 * Price, area and age stay as text, matching the String fields of HouseRequirementAddParam, so
	 * no number conversion sits between the two.
	 */
	private String housePrice;
	private String requirementDesc;
	/**
	 * Getter and setter pass the same Date object, so changing it through either one changes this
	 * requirement too.
	 */
	private Date createdOn;

	public String getRequirementSid() {
		return requirementSid;
	}

	public void setRequirementSid(String requirementSid) {
		this.requirementSid = requirementSid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getRequirementStatus() {
		return requirementStatus;
	}

	public void setRequirementStatus(int requirementStatus) {
		this.requirementStatus = requirementStatus;
	}

	public String getHouseRegion() {
		return houseRegion;
	}

	public void setHouseRegion(String houseRegion) {
		this.houseRegion = houseRegion;
	}

	public String getHouseType() {
		return houseType;
	}

	public void setHouseType(String houseType) {
		this.houseType = houseType;
	}

	public String getHouseArea() {
		return houseArea;
	}

	public void setHouseArea(String houseArea) {
		this.houseArea = houseArea;
	}

	public String getHouseOrientation() {
		return houseOrientation;
	}

	public void setHouseOrientation(String houseOrientation) {
		this.houseOrientation = houseOrientation;
	}

	public String getHouseFloor() {
		return houseFloor;
	}

	public void setHouseFloor(String houseFloor) {
		this.houseFloor = houseFloor;
	}

	public String getHouseDecoration() {
		return houseDecoration;
	}

	public void setHouseDecoration(String houseDecoration) {
		this.houseDecoration = houseDecoration;
	}

	public String getHouseAge() {
		return houseAge;
	}

	public void setHouseAge(String houseAge) {
		this.houseAge = houseAge;
	}

	public String getHousePrice() {
		return housePrice;
	}

	public void setHousePrice(String housePrice) {
		this.housePrice = housePrice;
	}

	public String getRequirementDesc() {
		return requirementDesc;
	}

	public void setRequirementDesc(String requirementDesc) {
		this.requirementDesc = requirementDesc;
	}

	public Date getCreatedOn() {
		return createdOn;
	}

	public void setCreatedOn(Date createdOn) {
		this.createdOn = createdOn;
	}
}
