/*
 * Carries every field a new request is sent with: estate and owner sids, category, type sid and
 * name, description, images, address, phone, contact, booking time, quantity and price. Because
 * the same object serves as the form's draft, fields can be filled one at a time and left null
 * until known. The quantity and price use Integer and Float so that a value never entered stays
 * null instead of turning into 0.
 */
package com.mivilia.ihome.module.home;

import java.io.Serializable;

/**
 * A new complaint, repair or service request, also kept as the form's draft.
 */
public class ServiceRequestParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private String apartmentSid;
	private String ownerSid;
	private String serviceCategory;
	/**
	 * typeSid and typeName match the fields of the same names in ServiceTypeTo.
	 */
	private String typeSid;
	private String typeName;
	private String serviceDesc;
	/**
	 * One string holds all the image names.
	 */
	private String serviceImages;
	private String serviceAddress;
	private String servicePhone;
	private String serviceContact;
	private String serviceBookingTime;
	/**
	 * Unboxing a null quantity or price to a primitive throws NullPointerException, so check for
	 * null before any arithmetic.
	 */
	private Integer serviceQty;
	private Float servicePrice;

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
	public String getServiceCategory() {
		return serviceCategory;
	}
	public void setServiceCategory(String serviceCategory) {
		this.serviceCategory = serviceCategory;
	}
	public String getTypeSid() {
		return typeSid;
	}
	public void setTypeSid(String typeSid) {
		this.typeSid = typeSid;
	}
	public String getTypeName() {
		return typeName;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
	public String getServiceDesc() {
		return serviceDesc;
	}
	public void setServiceDesc(String serviceDesc) {
		this.serviceDesc = serviceDesc;
	}
	public String getServiceImages() {
		return serviceImages;
	}
	public void setServiceImages(String serviceImages) {
		this.serviceImages = serviceImages;
	}
	public String getServiceAddress() {
		return serviceAddress;
	}
	public void setServiceAddress(String serviceAddress) {
		this.serviceAddress = serviceAddress;
	}
	public String getServicePhone() {
		return servicePhone;
	}
	public void setServicePhone(String servicePhone) {
		this.servicePhone = servicePhone;
	}
	public String getServiceContact() {
		return serviceContact;
	}
	public void setServiceContact(String serviceContact) {
		this.serviceContact = serviceContact;
	}
	public String getServiceBookingTime() {
		return serviceBookingTime;
	}
	public void setServiceBookingTime(String serviceBookingTime) {
		this.serviceBookingTime = serviceBookingTime;
	}
	public Integer getServiceQty() {
		return serviceQty;
	}
	public void setServiceQty(Integer serviceQty) {
		this.serviceQty = serviceQty;
	}
	public Float getServicePrice() {
		return servicePrice;
	}
	public void setServicePrice(Float servicePrice) {
		this.servicePrice = servicePrice;
	}
}
