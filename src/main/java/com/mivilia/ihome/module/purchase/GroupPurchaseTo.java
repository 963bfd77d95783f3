/*
 * Serializable holder of one group-buy listing, with plain getters and setters and no checks. Its
 * prices and quantity are boxed, so each may be null.
 */
package com.mivilia.ihome.module.purchase;

import java.io.Serializable;

/** A group-buy of the estate: unitPrice1 is the original price, unitPrice2 the group price, purchaseQty the quantity booked so far; reminTime is the time left, or 团购已结束 once it has ended. */
public class GroupPurchaseTo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String purchaseSid;
	private String purchaseTitle;
	private String purchaseImage;
	/**
	 * A boxed Float, which may be null. Float keeps only about seven significant digits, so a
	 * price such as 19.99 is stored approximately.
	 */
	private Float unitPrice1;
	private Float unitPrice2;
	/**
	 * Boxed and nullable; unboxing a null into an int throws NullPointerException.
	 */
	private Integer purchaseQty;
	/**
	 * One string carries both the countdown and the ended marker, so a caller tells them apart by
	 * comparing it with 团购已结束.
	 */
	private String reminTime;
	private String purchaseDesc;

	public String getPurchaseSid() {
		return purchaseSid;
	}
	public void setPurchaseSid(String purchaseSid) {
		this.purchaseSid = purchaseSid;
	}
	public String getPurchaseTitle() {
		return purchaseTitle;
	}
	public void setPurchaseTitle(String purchaseTitle) {
		this.purchaseTitle = purchaseTitle;
	}
	public String getPurchaseImage() {
		return purchaseImage;
	}
	public void setPurchaseImage(String purchaseImage) {
		this.purchaseImage = purchaseImage;
	}
	public Float getUnitPrice1() {
		return unitPrice1;
	}
	public void setUnitPrice1(Float unitPrice1) {
		this.unitPrice1 = unitPrice1;
	}
	public Float getUnitPrice2() {
		return unitPrice2;
	}
	public void setUnitPrice2(Float unitPrice2) {
		this.unitPrice2 = unitPrice2;
	}
	public Integer getPurchaseQty() {
		return purchaseQty;
	}
	public void setPurchaseQty(Integer purchaseQty) {
		this.purchaseQty = purchaseQty;
	}
	public String getReminTime() {
		return reminTime;
	}
	public void setReminTime(String reminTime) {
		this.reminTime = reminTime;
	}
	public String getPurchaseDesc() {
		return purchaseDesc;
	}
	public void setPurchaseDesc(String purchaseDesc) {
		this.purchaseDesc = purchaseDesc;
	}
}
