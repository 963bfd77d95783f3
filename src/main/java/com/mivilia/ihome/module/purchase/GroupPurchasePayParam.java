/*
 * Serializable carrier that names the order to pay and the estate and resident paying it. It has
 * plain getters and setters and no checks.
 */
package com.mivilia.ihome.module.purchase;

import java.io.Serializable;

public class GroupPurchasePayParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private String orderSid;
	private String apartmentSid;
	private String userSid;

	public String getOrderSid() {
		return orderSid;
	}
	public void setOrderSid(String orderSid) {
		this.orderSid = orderSid;
	}
	public String getApartmentSid() {
		return apartmentSid;
	}
	public void setApartmentSid(String apartmentSid) {
		this.apartmentSid = apartmentSid;
	}
	public String getUserSid() {
		return userSid;
	}
	public void setUserSid(String userSid) {
		this.userSid = userSid;
	}
}
