package com.mivilia.ihome.module.bill;

import java.io.Serializable;

/** A way to pay: payPartner is its code (ALIPAY_WALLET pays through Alipay), payUrl the order string or page it pays with. */
public class PayPartnerTo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String payPartner;
	private String payName;
	private String payDesc;
	private String payIcon;
	private String payUrl;

	public String getPayPartner() {
		return payPartner;
	}
	public void setPayPartner(String payPartner) {
		this.payPartner = payPartner;
	}
	public String getPayName() {
		return payName;
	}
	public void setPayName(String payName) {
		this.payName = payName;
	}
	public String getPayDesc() {
		return payDesc;
	}
	public void setPayDesc(String payDesc) {
		this.payDesc = payDesc;
	}
	public String getPayIcon() {
		return payIcon;
	}
	public void setPayIcon(String payIcon) {
		this.payIcon = payIcon;
	}
	public String getPayUrl() {
		return payUrl;
	}
	public void setPayUrl(String payUrl) {
		this.payUrl = payUrl;
	}
}
