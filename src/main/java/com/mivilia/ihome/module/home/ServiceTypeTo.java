/*
 * Describes one node of a service-type tree: its ids, name, description, image, remark, quantity
 * title and unit, default quantity, price and child types. The children are ServiceTypeTo objects
 * themselves, so the tree can be walked by recursion over childList down to each node whose list
 * is null. categorySid ties each node to its category.
 */
package com.mivilia.ihome.module.home;

import java.io.Serializable;
import java.util.List;

/**
 * One service type of a category (complaint, repair or housekeeping). A null childList
 * marks a leaf that can be booked; typePrice is the unit price, typeQtyDefault the least quantity.
 */
public class ServiceTypeTo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String typeSid;
	private String categorySid;
	private String typeName;
	private String typeDescription;
	private String typeImage;
	private String typeRemark;
	private String typeQtyTitle;
	private String typeQtyUnit;
	/**
	 * A primitive int, so a type that never had this set reads as 0.
	 */
	private int typeQtyDefault;
	/**
	 * Float, so a type without a price stays null, and unboxing it throws NullPointerException.
	 */
	private Float typePrice;
	/**
	 * Held by reference; the getter returns the stored list, so adding to that list grows this
	 * node. An empty list is not null, so by the rule in the class comment it does not mark a
	 * leaf.
	 */
	private List<ServiceTypeTo> childList;

	public String getTypeSid() {
		return typeSid;
	}
	public void setTypeSid(String typeSid) {
		this.typeSid = typeSid;
	}
	public String getCategorySid() {
		return categorySid;
	}
	public void setCategorySid(String categorySid) {
		this.categorySid = categorySid;
	}
	public String getTypeName() {
		return typeName;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
	public String getTypeDescription() {
		return typeDescription;
	}
	public void setTypeDescription(String typeDescription) {
		this.typeDescription = typeDescription;
	}
	public String getTypeImage() {
		return typeImage;
	}
	public void setTypeImage(String typeImage) {
		this.typeImage = typeImage;
	}
	public String getTypeRemark() {
		return typeRemark;
	}
	public void setTypeRemark(String typeRemark) {
		this.typeRemark = typeRemark;
	}
	public String getTypeQtyTitle() {
		return typeQtyTitle;
	}
	public void setTypeQtyTitle(String typeQtyTitle) {
		this.typeQtyTitle = typeQtyTitle;
	}
	public String getTypeQtyUnit() {
		return typeQtyUnit;
	}
	public void setTypeQtyUnit(String typeQtyUnit) {
		this.typeQtyUnit = typeQtyUnit;
	}
	public int getTypeQtyDefault() {
		return typeQtyDefault;
	}
	public void setTypeQtyDefault(int typeQtyDefault) {
		this.typeQtyDefault = typeQtyDefault;
	}
	public Float getTypePrice() {
		return typePrice;
	}
	public void setTypePrice(Float typePrice) {
		this.typePrice = typePrice;
	}
	public List<ServiceTypeTo> getChildList() {
		return childList;
	}
	public void setChildList(List<ServiceTypeTo> childList) {
		this.childList = childList;
	}
}
