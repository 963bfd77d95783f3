/*
 * Holds one listing as received, ready to show or to pass around as a Serializable object. Price
 * and area are boxed so missing values stay null, while status, publishType and houseChosen are
 * ints that read 0 when unset. The house config arrives already split into two lists of
 * HouseValueTypeTo, unlike the single '#'-joined sid string that HouseParam sends.
 */
package com.mivilia.ihome.module.house;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * One listing (sale 0, rental 1, hosting 2) as the server sends it; status 0 pending review, 1
 * listed, 2 take-down asked, 3 taken down. houseType "bedrooms-sitting rooms-toilets", houseFloor
 * "top-current", houseImages image names joined by ';'.
 */
public class HouseTo implements Serializable {

	/**
	 * Fixed so serialized copies stay readable across compatible edits of the class.
	 */
	private static final long serialVersionUID = 1L;

	private String propertySid;
	private String publishOwnerSid;
	/**
	 * Reads 0, pending review, if never set.
	 */
	private int status;
	private String title;
	/**
	 * Likewise 0 when unset, which is the sale code.
	 */
	private int publishType;
	private Integer housePrice;
	private String houseOrientation;
	private String houseYear;
	/**
	 * Neither config list has a default, so each is null until set; readers have to check for null
	 * before looping.
	 */
	private List<HouseValueTypeTo> configHouseJD;
	private List<HouseValueTypeTo> configHouseType;
	/**
	 * Three numbers joined by '-': "3-2-1" split on '-' gives 3 bedrooms, 2 sitting rooms and 1
	 * toilet.
	 */
	private String houseType;
	private Float houseArea;
	private String houseDecoration;
	/**
	 * Two numbers joined by '-': "18-5" is floor 5 of a building with 18 floors.
	 */
	private String houseFloor;
	private String houseDesc;
	/**
	 * "a.jpg;b.jpg;" split with String.split(";") gives two names, since split drops trailing
	 * empty strings.
	 */
	private String houseImages;
	private String housePhone;
	private String apartmentName;
	/**
	 * An int with no coding given here; it reads 0 when unset.
	 */
	private int houseChosen;
	private String houseRegion;
	/**
	 * Shared Date reference: getter and setter neither copy it, so a change through one shows in
	 * this listing.
	 */
	private Date publishTime;

	public String getPropertySid() {
		return propertySid;
	}

	public void setPropertySid(String propertySid) {
		this.propertySid = propertySid;
	}

	public String getPublishOwnerSid() {
		return publishOwnerSid;
	}

	public void setPublishOwnerSid(String publishOwnerSid) {
		this.publishOwnerSid = publishOwnerSid;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getPublishType() {
		return publishType;
	}

	public void setPublishType(int publishType) {
		this.publishType = publishType;
	}

	public Integer getHousePrice() {
		return housePrice;
	}

	public void setHousePrice(Integer housePrice) {
		this.housePrice = housePrice;
	}

	public String getHouseOrientation() {
		return houseOrientation;
	}

	public void setHouseOrientation(String houseOrientation) {
		this.houseOrientation = houseOrientation;
	}

	public String getHouseYear() {
		return houseYear;
	}

	public void setHouseYear(String houseYear) {
		this.houseYear = houseYear;
	}

	public List<HouseValueTypeTo> getConfigHouseJD() {
		return configHouseJD;
	}

	public void setConfigHouseJD(List<HouseValueTypeTo> configHouseJD) {
		this.configHouseJD = configHouseJD;
	}

	public List<HouseValueTypeTo> getConfigHouseType() {
		return configHouseType;
	}

	public void setConfigHouseType(List<HouseValueTypeTo> configHouseType) {
		this.configHouseType = configHouseType;
	}

	public String getHouseType() {
		return houseType;
	}

	public void setHouseType(String houseType) {
		this.houseType = houseType;
	}

	public Float getHouseArea() {
		return houseArea;
	}

	public void setHouseArea(Float houseArea) {
		this.houseArea = houseArea;
	}

	public String getHouseDecoration() {
		return houseDecoration;
	}

	public void setHouseDecoration(String houseDecoration) {
		this.houseDecoration = houseDecoration;
	}

	public String getHouseFloor() {
		return houseFloor;
	}

	public void setHouseFloor(String houseFloor) {
		this.houseFloor = houseFloor;
	}

	public String getHouseDesc() {
		return houseDesc;
	}

	public void setHouseDesc(String houseDesc) {
		this.houseDesc = houseDesc;
	}

	public String getHouseImages() {
		return houseImages;
	}

	public void setHouseImages(String houseImages) {
		this.houseImages = houseImages;
	}

	public String getHousePhone() {
		return housePhone;
	}

	public void setHousePhone(String housePhone) {
		this.housePhone = housePhone;
	}

	public String getApartmentName() {
		return apartmentName;
	}

	public void setApartmentName(String apartmentName) {
		this.apartmentName = apartmentName;
	}

	public int getHouseChosen() {
		return houseChosen;
	}

	public void setHouseChosen(int houseChosen) {
		this.houseChosen = houseChosen;
	}

	public String getHouseRegion() {
		return houseRegion;
	}

	public void setHouseRegion(String houseRegion) {
		this.houseRegion = houseRegion;
	}

	public Date getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(Date publishTime) {
		this.publishTime = publishTime;
	}
}
