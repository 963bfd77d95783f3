/*
 * Serializable holder of an issued visitor pass. MyGuestRecordTo extends it, so any field added
 * here also appears in the resident's pass records.
 */
package com.mivilia.ihome.module.visitor;

import java.io.Serializable;

/** A visitor pass: its card number, and its QR code as Base64 image data. */
public class VisitorCardTo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String sid;
	private String cardNo;
	/**
	 * Base64 text; a caller must decode it to bytes before it can build an image from it.
	 */
	private String imageData;
	private String visitorName;
	private String visitorCarNo;
	private String apartName;
	private String apartAddress;
	/**
	 * Kept as text in whatever form the sender uses; nothing here parses it.
	 */
	private String visitTime;
	private String leaveTime;

	public String getSid() {
		return sid;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}
	public String getCardNo() {
		return cardNo;
	}
	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}
	public String getImageData() {
		return imageData;
	}
	public void setImageData(String imageData) {
		this.imageData = imageData;
	}
	public String getVisitorName() {
		return visitorName;
	}
	public void setVisitorName(String visitorName) {
		this.visitorName = visitorName;
	}
	public String getVisitorCarNo() {
		return visitorCarNo;
	}
	public void setVisitorCarNo(String visitorCarNo) {
		this.visitorCarNo = visitorCarNo;
	}
	public String getApartName() {
		return apartName;
	}
	public void setApartName(String apartName) {
		this.apartName = apartName;
	}
	public String getApartAddress() {
		return apartAddress;
	}
	public void setApartAddress(String apartAddress) {
		this.apartAddress = apartAddress;
	}
	public String getVisitTime() {
		return visitTime;
	}
	public void setVisitTime(String visitTime) {
		this.visitTime = visitTime;
	}
	public String getLeaveTime() {
		return leaveTime;
	}
	public void setLeaveTime(String leaveTime) {
		this.leaveTime = leaveTime;
	}
}
