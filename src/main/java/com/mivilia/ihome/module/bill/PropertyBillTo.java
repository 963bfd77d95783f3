/*
 * Carries the fields of one property bill as plain properties: sids that tie it to an estate and a
 * main bill, an item number, a name, a room, an amount, a status, a creation text, a description,
 * a date span and a payment time. Nothing is checked or derived; setters store their argument and
 * getters return it. The created time travels as a string while the payment time is a Date, so the
 * two need different handling when they are compared or shown.
 */
package com.mivilia.ihome.module.bill;

import java.io.Serializable;
import java.util.Date;

/** A property bill of one room. billStatus 1 is unpaid, 2 paid; billDateSpan is "yyyyMMdd-yyyyMMdd". */
public class PropertyBillTo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String billSid;
	private String apartmentSid;
	private String billMainSid;
	private String billItemNO;
	private String billName;
	private String roomNo;
	private double billMoney;
	/**
	 * An int, so an unset status reads as 0, which is neither of the two states listed for this
	 * class.
	 */
	private int billStatus;
	private String billCreatedTime;
	private String billDesc;
	/**
	 * Kept as one string; split it on '-' to get the start day and the end day.
	 */
	private String billDateSpan;
	/**
	 * Null until set. The getter returns the stored Date itself, so a caller that changes it
	 * changes this bill.
	 */
	private Date payDateTime;

	public String getBillSid() {
		return billSid;
	}
	public void setBillSid(String billSid) {
		this.billSid = billSid;
	}
	public String getApartmentSid() {
		return apartmentSid;
	}
	public void setApartmentSid(String apartmentSid) {
		this.apartmentSid = apartmentSid;
	}
	public String getBillMainSid() {
		return billMainSid;
	}
	public void setBillMainSid(String billMainSid) {
		this.billMainSid = billMainSid;
	}
	public String getBillItemNO() {
		return billItemNO;
	}
	public void setBillItemNO(String billItemNO) {
		this.billItemNO = billItemNO;
	}
	public String getBillName() {
		return billName;
	}
	public void setBillName(String billName) {
		this.billName = billName;
	}
	public String getRoomNo() {
		return roomNo;
	}
	public void setRoomNo(String roomNo) {
		this.roomNo = roomNo;
	}
	public double getBillMoney() {
		return billMoney;
	}
	public void setBillMoney(double billMoney) {
		this.billMoney = billMoney;
	}
	public int getBillStatus() {
		return billStatus;
	}
	public void setBillStatus(int billStatus) {
		this.billStatus = billStatus;
	}
	public String getBillCreatedTime() {
		return billCreatedTime;
	}
	public void setBillCreatedTime(String billCreatedTime) {
		this.billCreatedTime = billCreatedTime;
	}
	public String getBillDesc() {
		return billDesc;
	}
	public void setBillDesc(String billDesc) {
		this.billDesc = billDesc;
	}
	public String getBillDateSpan() {
		return billDateSpan;
	}
	public void setBillDateSpan(String billDateSpan) {
		this.billDateSpan = billDateSpan;
	}
	public Date getPayDateTime() {
		return payDateTime;
	}
	public void setPayDateTime(Date payDateTime) {
		this.payDateTime = payDateTime;
	}
}
