/*
 * Carries one listing's form values as mutable state: every setter stores its argument unchanged
 * and every getter hands it back, with no checking or conversion, so nulls, blanks and odd values
 * pass straight through to whatever sends or saves the object.
 */
package com.mivilia.ihome.module.house;

/**
 * A listing to publish, or to update when propertySid is set; also the form's draft. configHouse
 * holds the chosen house-type and appliance config sids joined by '#'.
 */
public class HouseParam {

	/**
	 * Whether this is null decides publish versus update, so a draft reused for a fresh listing
	 * has to have it cleared, or the send would name the old listing.
	 */
	private String propertySid;
	private String apartmentName;
	private String apartmentSid;
	private String houseDesc;
	private String houseFloor;
	private String houseImages;
	/**
	 * Kept as the single joined string and never split here, so two chosen sids "a" and "b" travel
	 * as "a#b", and a stray '#' stays as given.
	 */
	private String configHouse;
	private String housePhone;
	private String houseYear;
	private String publishOwnerSid;
	private String houseType;
	private String houseDecoration;
	private String houseOrientation;
	/**
	 * Boxed, so null can stand for an area not yet entered, apart from an entered 0.
	 */
	private Float houseArea;
	/**
	 * Boxed for the same reason as houseArea: null is a price not given, 0 is a price of zero.
	 */
	private Integer housePrice;
	/**
	 * A primitive, so a new instance reads 0, the value listed as sale, until it is set; there is
	 * no "not chosen" state.
	 */
	private int publishType;

	public String getPropertySid() {
		return propertySid;
	}

	public void setPropertySid(String propertySid) {
		this.propertySid = propertySid;
	}

	public String getApartmentName() {
		return apartmentName;
	}

	public void setApartmentName(String apartmentName) {
		this.apartmentName = apartmentName;
	}

	public String getApartmentSid() {
		return apartmentSid;
	}

	public void setApartmentSid(String apartmentSid) {
		this.apartmentSid = apartmentSid;
	}

	public String getHouseDesc() {
		return houseDesc;
	}

	public void setHouseDesc(String houseDesc) {
		this.houseDesc = houseDesc;
	}

	public String getHouseFloor() {
		return houseFloor;
	}

	public void setHouseFloor(String houseFloor) {
		this.houseFloor = houseFloor;
	}

	public String getHouseImages() {
		return houseImages;
	}

	public void setHouseImages(String houseImages) {
		this.houseImages = houseImages;
	}

	public String getConfigHouse() {
		return configHouse;
	}

	public void setConfigHouse(String configHouse) {
		this.configHouse = configHouse;
	}

	public String getHousePhone() {
		return housePhone;
	}

	public void setHousePhone(String housePhone) {
		this.housePhone = housePhone;
	}

	public String getHouseYear() {
		return houseYear;
	}

	public void setHouseYear(String houseYear) {
		this.houseYear = houseYear;
	}

	public String getPublishOwnerSid() {
		return publishOwnerSid;
	}

	public void setPublishOwnerSid(String publishOwnerSid) {
		this.publishOwnerSid = publishOwnerSid;
	}

	public String getHouseType() {
		return houseType;
	}

	public void setHouseType(String houseType) {
		this.houseType = houseType;
	}

	public String getHouseDecoration() {
		return houseDecoration;
	}

	public void setHouseDecoration(String houseDecoration) {
		this.houseDecoration = houseDecoration;
	}

	public String getHouseOrientation() {
		return houseOrientation;
	}

	public void setHouseOrientation(String houseOrientation) {
		this.houseOrientation = houseOrientation;
	}

	public Float getHouseArea() {
		return houseArea;
	}

	public void setHouseArea(Float houseArea) {
		this.houseArea = houseArea;
	}

	public Integer getHousePrice() {
		return housePrice;
	}

	public void setHousePrice(Integer housePrice) {
		this.housePrice = housePrice;
	}

	public int getPublishType() {
		return publishType;
	}

	public void setPublishType(int publishType) {
		this.publishType = publishType;
	}
}
