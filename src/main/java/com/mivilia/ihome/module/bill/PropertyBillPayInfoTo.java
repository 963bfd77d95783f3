/*
 * Groups a name, an amount, an estate name and a room number with the list of PayPartnerTo ways to
 * pay. Every member is a plain property with no checks.
 */
package com.mivilia.ihome.module.bill;

import java.io.Serializable;
import java.util.List;

public class PropertyBillPayInfoTo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	/**
	 * The amount is kept as text, unlike PropertyBillTo's double billMoney, so it has to be parsed
	 * before any arithmetic.
	 */
	private String money;
	private String apartmentName;
	private String roomNo;
	/**
	 * Held by reference and null until set, so check for null before iterating it.
	 */
	private List<PayPartnerTo> payPartners;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getApartmentName() {
		return apartmentName;
	}
	public void setApartmentName(String apartmentName) {
		this.apartmentName = apartmentName;
	}
	public String getRoomNo() {
		return roomNo;
	}
	public void setRoomNo(String roomNo) {
		this.roomNo = roomNo;
	}
	public List<PayPartnerTo> getPayPartners() {
		return payPartners;
	}
	public void setPayPartners(List<PayPartnerTo> payPartners) {
		this.payPartners = payPartners;
	}
}
