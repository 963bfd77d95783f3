/*
 * Collects a requirement form as mutable text fields plus two int codes; setters store values as
 * given and nothing is parsed, so the form and the send read back the very same strings.
 */
package com.mivilia.ihome.module.house;

/**
 * A buy (requirementType 0) or rent (1) requirement to publish; also the form's draft.
 */
public class HouseRequirementAddParam {

	private String ownerSid;
	private String houseType;
	/**
	 * Price, area and age are Strings here, unlike HouseParam's Integer price and Float area, so a
	 * range or any free text fits and no number check happens.
	 */
	private String housePrice;
	private String houseFloor;
	private String houseArea;
	private String houseAge;
	private String requirementPhone;
	private String requirementDesc;
	private String houseDecoration;
	/**
	 * A single String, so one chosen region name is sent; the region tree of RequirementConfigTo
	 * is not kept here.
	 */
	private String houseRegion;
	private String houseOrientation;
	/**
	 * Defaults to 0, the buy code, on a new instance, so a form that never sets it publishes a buy
	 * requirement.
	 */
	private int requirementType;
	/**
	 * Also defaults to 0; nothing here limits it to known states.
	 */
	private int requirementStatus;

	public String getOwnerSid() {
		return ownerSid;
	}

	public void setOwnerSid(String ownerSid) {
		this.ownerSid = ownerSid;
	}

	public String getHouseType() {
		return houseType;
	}

	public void setHouseType(String houseType) {
		this.houseType = houseType;
	}

	public String getHousePrice() {
		return housePrice;
	}

	public void setHousePrice(String housePrice) {
		this.housePrice = housePrice;
	}

	public String getHouseFloor() {
		return houseFloor;
	}

	public void setHouseFloor(String houseFloor) {
		this.houseFloor = houseFloor;
	}

	public String getHouseArea() {
		return houseArea;
	}

	public void setHouseArea(String houseArea) {
		this.houseArea = houseArea;
	}

	public String getHouseAge() {
		return houseAge;
	}

	public void setHouseAge(String houseAge) {
		this.houseAge = houseAge;
	}

	public String getRequirementPhone() {
		return requirementPhone;
	}

	public void setRequirementPhone(String requirementPhone) {
		this.requirementPhone = requirementPhone;
	}

	public String getRequirementDesc() {
		return requirementDesc;
	}

	public void setRequirementDesc(String requirementDesc) {
		this.requirementDesc = requirementDesc;
	}

	public String getHouseDecoration() {
		return houseDecoration;
	}

	public void setHouseDecoration(String houseDecoration) {
		this.houseDecoration = houseDecoration;
	}

	public String getHouseRegion() {
		return houseRegion;
	}

	public void setHouseRegion(String houseRegion) {
		this.houseRegion = houseRegion;
	}

	public String getHouseOrientation() {
		return houseOrientation;
	}

	public void setHouseOrientation(String houseOrientation) {
		this.houseOrientation = houseOrientation;
	}

	public int getRequirementType() {
		return requirementType;
	}

	public void setRequirementType(int requirementType) {
		this.requirementType = requirementType;
	}

	public int getRequirementStatus() {
		return requirementStatus;
	}

	public void setRequirementStatus(int requirementStatus) {
		this.requirementStatus = requirementStatus;
	}
}
