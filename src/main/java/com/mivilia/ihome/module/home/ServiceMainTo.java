/*
 * Gathers everything about one request in one object: what was asked (category, type name,
 * description, images, contact, phone, address, booking time, quantity text, price), when it was
 * made, who answered, when and with what text and images, and the three ratings with their text.
 * All members are plain properties, and none is derived from another. Fields that belong to later
 * states, such as the reply, the responder and the evaluation, stay null until set, so code that
 * shows them has to check for null.
 */
package com.mivilia.ihome.module.home;

import com.mivilia.ihome.module.owner.UserInfoTo;
import java.io.Serializable;
import java.util.Date;

/**
 * One request of a resident with its state: serviceStatus 1 waiting, 2 replied, 4 waiting for
 * the evaluation, 6 or 9 finished. serviceImages and replyImages are ";"-joined picture names.
 */
public class ServiceMainTo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String serviceSid;
	private String serviceCategory;
	private String typeName;
	private String serviceDesc;
	private String serviceImages;
	/**
	 * A String, not a number, so compare it with "1", "2" and so on rather than with ints; an
	 * unset status is null.
	 */
	private String serviceStatus;
	private String serviceContact;
	private String servicePhone;
	private String serviceAddress;
	/**
	 * The booking time is text, so its format is whatever the sender gave.
	 */
	private String serviceBookingTime;
	/**
	 * The quantity comes back as descriptive text, while ServiceRequestParam sends it as an
	 * Integer serviceQty.
	 */
	private String serviceQtyDesc;
	/**
	 * A primitive float, so an unset price reads as 0.0, unlike the nullable Float in
	 * ServiceRequestParam.
	 */
	private float servicePrice;
	/**
	 * This getter and the one for responseTime return the stored Date itself, so changing the
	 * returned Date changes this object.
	 */
	private Date createdOn;
	/**
	 * Held by reference and null until a responder is set.
	 */
	private UserInfoTo responseUser;
	private Date responseTime;
	private String replyDesc;
	/**
	 * Kept apart from serviceImages, so the resident's pictures and the reply's pictures sit in
	 * separate strings.
	 */
	private String replyImages;
	private String evaluationDesc;
	/**
	 * Integer, so a missing rating is null, and unboxing it to int throws NullPointerException.
	 */
	private Integer evaluationItem1;
	private Integer evaluationItem2;
	private Integer evaluationItem3;

	public String getServiceSid() {
		return serviceSid;
	}
	public void setServiceSid(String serviceSid) {
		this.serviceSid = serviceSid;
	}
	public String getServiceCategory() {
		return serviceCategory;
	}
	public void setServiceCategory(String serviceCategory) {
		this.serviceCategory = serviceCategory;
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
	public String getServiceStatus() {
		return serviceStatus;
	}
	public void setServiceStatus(String serviceStatus) {
		this.serviceStatus = serviceStatus;
	}
	public String getServiceContact() {
		return serviceContact;
	}
	public void setServiceContact(String serviceContact) {
		this.serviceContact = serviceContact;
	}
	public String getServicePhone() {
		return servicePhone;
	}
	public void setServicePhone(String servicePhone) {
		this.servicePhone = servicePhone;
	}
	public String getServiceAddress() {
		return serviceAddress;
	}
	public void setServiceAddress(String serviceAddress) {
		this.serviceAddress = serviceAddress;
	}
	public String getServiceBookingTime() {
		return serviceBookingTime;
	}
	public void setServiceBookingTime(String serviceBookingTime) {
		this.serviceBookingTime = serviceBookingTime;
	}
	public String getServiceQtyDesc() {
		return serviceQtyDesc;
	}
	public void setServiceQtyDesc(String serviceQtyDesc) {
		this.serviceQtyDesc = serviceQtyDesc;
	}
	public float getServicePrice() {
		return servicePrice;
	}
	public void setServicePrice(float servicePrice) {
		this.servicePrice = servicePrice;
	}
	public Date getCreatedOn() {
		return createdOn;
	}
	public void setCreatedOn(Date createdOn) {
		this.createdOn = createdOn;
	}
	public UserInfoTo getResponseUser() {
		return responseUser;
	}
	public void setResponseUser(UserInfoTo responseUser) {
		this.responseUser = responseUser;
	}
	public Date getResponseTime() {
		return responseTime;
	}
	public void setResponseTime(Date responseTime) {
		this.responseTime = responseTime;
	}
	public String getReplyDesc() {
		return replyDesc;
	}
	public void setReplyDesc(String replyDesc) {
		this.replyDesc = replyDesc;
	}
	public String getReplyImages() {
		return replyImages;
	}
	public void setReplyImages(String replyImages) {
		this.replyImages = replyImages;
	}
	public String getEvaluationDesc() {
		return evaluationDesc;
	}
	public void setEvaluationDesc(String evaluationDesc) {
		this.evaluationDesc = evaluationDesc;
	}
	public Integer getEvaluationItem1() {
		return evaluationItem1;
	}
	public void setEvaluationItem1(Integer evaluationItem1) {
		this.evaluationItem1 = evaluationItem1;
	}
	public Integer getEvaluationItem2() {
		return evaluationItem2;
	}
	public void setEvaluationItem2(Integer evaluationItem2) {
		this.evaluationItem2 = evaluationItem2;
	}
	public Integer getEvaluationItem3() {
		return evaluationItem3;
	}
	public void setEvaluationItem3(Integer evaluationItem3) {
		this.evaluationItem3 = evaluationItem3;
	}
}
