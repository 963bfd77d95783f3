/*
 * Serializable holder of the payment information for a group-buy order: a name, an amount as text
 * and a list of PayPartnerTo entries. The list is kept by reference.
 */
package com.mivilia.ihome.module.purchase;

import com.mivilia.ihome.module.bill.PayPartnerTo;

import java.io.Serializable;
import java.util.List;

public class GroupPurchasePayInfoTo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	/**
	 * Text, not a number, so it reaches the screen as written.
	 */
	private String money;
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
	public List<PayPartnerTo> getPayPartners() {
		return payPartners;
	}
	public void setPayPartners(List<PayPartnerTo> payPartners) {
		this.payPartners = payPartners;
	}
}
