/*
 * Holds one estate's details as plain properties: its sid, name, address and city, a PlaceTo with
 * a map point, two time strings and two phone numbers. No field is checked or derived. Each setter
 * stores what it is given and each getter returns it unchanged, so null stays null. The nested
 * place is held by reference, so changes made through getPlace() show up in this object.
 */
package com.mivilia.ihome.module.apartment;

import java.io.Serializable;

public class ApartmentInfoTo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String apartmentSid;
	private String apartmentName;
	private String apartmentAddress;
	private String city;
	/**
	 * May be null, and its location may be null too, so callers reading getPlace().getLocation()
	 * have to check each level.
	 */
	private PlaceTo place;
	/**
	 * The start and end times are kept as strings and never parsed here, so their format is
	 * whatever the sender used.
	 */
	private String startTime;
	private String endTime;
	private String telephone;
	private String telephone1;

	public String getApartmentSid() {
		return apartmentSid;
	}
	public void setApartmentSid(String apartmentSid) {
		this.apartmentSid = apartmentSid;
	}
	public String getApartmentName() {
		return apartmentName;
	}
	public void setApartmentName(String apartmentName) {
		this.apartmentName = apartmentName;
	}
	public String getApartmentAddress() {
		return apartmentAddress;
	}
	public void setApartmentAddress(String apartmentAddress) {
		this.apartmentAddress = apartmentAddress;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public PlaceTo getPlace() {
		return place;
	}
	public void setPlace(PlaceTo place) {
		this.place = place;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public String getTelephone() {
		return telephone;
	}
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
	public String getTelephone1() {
		return telephone1;
	}
	public void setTelephone1(String telephone1) {
		this.telephone1 = telephone1;
	}
}
