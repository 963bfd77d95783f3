/*
 * Serializable carrier of a group-buy booking: which group-buy, which resident, how many, and the
 * contact name, phone and address. It has plain getters and setters and no checks.
 */
package com.mivilia.ihome.module.purchase;

import java.io.Serializable;

public class GroupPurchaseOrderParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private String purchaseSid;
	private String purchaseOwner;
	/**
	 * A primitive int that reads 0 until set. Nothing here rejects zero or negative quantities.
	 */
	private int purchaseQty;
	private String contactName;
	private String contactPhone;
	private String contactAddress;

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
	public int getPurchaseQty() {
		return purchaseQty;
	}
	public void setPurchaseQty(int purchaseQty) {
		this.purchaseQty = purchaseQty;
	}
	public String getContactName() {
		return contactName;
	}
	public void setContactName(String contactName) {
		this.contactName = contactName;
	}
	public String getContactPhone() {
		return contactPhone;
	}
	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}
	public String getContactAddress() {
		return contactAddress;
	}
	public void setContactAddress(String contactAddress) {
		this.contactAddress = contactAddress;
	}
}
