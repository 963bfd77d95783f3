/*
 * Serializable carrier of a request for a visitor pass. It has plain getters and setters and no
 * checks on any of the date formats described in the class comment.
 */
package com.mivilia.ihome.module.visitor;

import java.io.Serializable;

/** A visitor pass asked for: sid is the estate's; visitTime and leaveTime read "yyyy-MM-dd 上午/下午", endDate "yyyy-MM-dd". */
public class VisitorCardParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private String sid;
	private String apartName;
	private String apartAddress;
	/**
	 * Together with ownerNo and ownerPhone, identifies the resident who asks for the pass.
	 */
	private String ownerSid;
	private String ownerNo;
	private String ownerPhone;
	private String visitorName;
	private String visitorCarNo;
	/**
	 * Its smallest unit is the 上午/下午 half-day marker, not an hour, so a visit window is only as
	 * precise as half a day.
	 */
	private String visitTime;
	private String leaveTime;
	/**
	 * Date only, with no half-day part, unlike visitTime and leaveTime.
	 */
	private String endDate;

	public String getSid() {
		return sid;
	}
	public void setSid(String sid) {
		this.sid = sid;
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
	public String getOwnerSid() {
		return ownerSid;
	}
	public void setOwnerSid(String ownerSid) {
		this.ownerSid = ownerSid;
	}
	public String getOwnerNo() {
		return ownerNo;
	}
	public void setOwnerNo(String ownerNo) {
		this.ownerNo = ownerNo;
	}
	public String getOwnerPhone() {
		return ownerPhone;
	}
	public void setOwnerPhone(String ownerPhone) {
		this.ownerPhone = ownerPhone;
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
	public String getEndDate() {
		return endDate;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
}
