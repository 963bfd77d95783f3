/*
 * Serializable holder of one shop listing. It has plain getters and setters and no checks, and
 * every field may be null until set.
 */
package com.mivilia.ihome.module.store;

import java.io.Serializable;

/** A shop near the estate. contents and contentsDesc are HTML; callQty counts the calls made from the app, good and bad the praising and the bad comments. */
public class StoreTo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String aroundSid;
	private String businessName;
	private String categoryName;
	private String businessIcon;
	private String businessImage;
	/**
	 * Free text; nothing here parses it into opening and closing times.
	 */
	private String businessHours;
	private String businessAdd;
	private String telphone;
	private String contents;
	private String contentsDesc;
	/**
	 * Boxed, like good and bad, so it may be null. Unboxing a null into an int throws
	 * NullPointerException.
	 */
	private Integer callQty;
	private Integer good;
	private Integer bad;

	public String getAroundSid() {
		return aroundSid;
	}
	public void setAroundSid(String aroundSid) {
		this.aroundSid = aroundSid;
	}
	public String getBusinessName() {
		return businessName;
	}
	public void setBusinessName(String businessName) {
		this.businessName = businessName;
	}
	public String getCategoryName() {
		return categoryName;
	}
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	public String getBusinessIcon() {
		return businessIcon;
	}
	public void setBusinessIcon(String businessIcon) {
		this.businessIcon = businessIcon;
	}
	public String getBusinessImage() {
		return businessImage;
	}
	public void setBusinessImage(String businessImage) {
		this.businessImage = businessImage;
	}
	public String getBusinessHours() {
		return businessHours;
	}
	public void setBusinessHours(String businessHours) {
		this.businessHours = businessHours;
	}
	public String getBusinessAdd() {
		return businessAdd;
	}
	public void setBusinessAdd(String businessAdd) {
		this.businessAdd = businessAdd;
	}
	public String getTelphone() {
		return telphone;
	}
	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}
	public String getContents() {
		return contents;
	}
	public void setContents(String contents) {
		this.contents = contents;
	}
	public String getContentsDesc() {
		return contentsDesc;
	}
	public void setContentsDesc(String contentsDesc) {
		this.contentsDesc = contentsDesc;
	}
	public Integer getCallQty() {
		return callQty;
	}
	public void setCallQty(Integer callQty) {
		this.callQty = callQty;
	}
	public Integer getGood() {
		return good;
	}
	public void setGood(Integer good) {
		this.good = good;
	}
	public Integer getBad() {
		return bad;
	}
	public void setBad(Integer bad) {
		this.bad = bad;
	}
}
