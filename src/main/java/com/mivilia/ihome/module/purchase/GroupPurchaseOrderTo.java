/*
 * Serializable holder of one booking as it is returned. It has plain getters and setters and no
 * checks, so any field may be null.
 */
package com.mivilia.ihome.module.purchase;

import java.io.Serializable;
import java.util.Date;

/** A resident's booking of a group-buy. orderStatus: 0 unpaid, 1 paid, 3 cancelled; purchaseDate is the time of its last change. */
public class GroupPurchaseOrderTo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String orderSid;
	private String purchaseSid;
	private String purchaseOwner;
	private String purchaseTitle;
	/**
	 * Boxed, unlike the int in GroupPurchaseOrderParam, so it can be null. Unboxing a null, for
	 * example into an int, throws NullPointerException.
	 */
	private Integer purchaseQty;
	/**
	 * Text, not a number; a caller that does arithmetic on it must parse it first.
	 */
	private String totalPrice;
	/**
	 * A String, so the codes in the class comment are compared as "0", "1" and "3" with equals,
	 * not as numbers.
	 */
	private String orderStatus;
	/**
	 * A mutable Date that is shared with callers through the getter and setter.
	 */
	private Date purchaseDate;

	public String getOrderSid() {
		return orderSid;
	}
	public void setOrderSid(String orderSid) {
		this.orderSid = orderSid;
	}
	public String getPurchaseSid() {
		return purchaseSid;
	}
	public void setPurchaseSid(String purchaseSid) {
		this.purchaseSid = purchaseSid;
	}
	public String getPurchaseOwner() {
		return purchaseOwner;
	}
	public void setPurchaseOwner(String purchaseOwner) {
		this.purchaseOwner = purchaseOwner;
	}
	public String getPurchaseTitle() {
		return purchaseTitle;
	}
	public void setPurchaseTitle(String purchaseTitle) {
		this.purchaseTitle = purchaseTitle;
	}
	public Integer getPurchaseQty() {
		return purchaseQty;
	}
	public void setPurchaseQty(Integer purchaseQty) {
		this.purchaseQty = purchaseQty;
	}
	public String getTotalPrice() {
		return totalPrice;
	}
	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}
	public String getOrderStatus() {
		return orderStatus;
	}
	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}
	public Date getPurchaseDate() {
		return purchaseDate;
	}
	public void setPurchaseDate(Date purchaseDate) {
		this.purchaseDate = purchaseDate;
	}
}
