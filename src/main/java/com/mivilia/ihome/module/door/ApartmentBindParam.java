/*
 * Serializable holder for one binding record that links a supplier identifier to an apartment
 * identifier, with one further identifier and created/modified audit fields. Each private field
 * has a setter and a getter that store and return the value unchanged with no checks, so null or
 * empty strings pass straight through.
 */
package com.mivilia.ihome.module.door;

import java.io.Serializable;
import java.sql.Timestamp;

public class ApartmentBindParam implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String bindSID;
	private String supplierSID;
	private String apartmentSID;
	private String otherSID;
	private Timestamp createdOn ;
	private String createdBy ;
	private Timestamp modifiedOn ;
	private String modifiedBy ;
	private String remark ;
	
	public void setApartmentSID(String apartmentSID) {
		this.apartmentSID = apartmentSID;
	}
	public void setBindSID(String bindSID) {
		this.bindSID = bindSID;
	}
	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}
	/**
	 * The Timestamp is kept by reference, not copied, so a caller who later calls setTime on the
	 * same object also changes this bean's value.
	 */
	public void setCreatedOn(Timestamp createdOn) {
		this.createdOn = createdOn;
	}
	public void setModifiedBy(String modifiedBy) {
		this.modifiedBy = modifiedBy;
	}
	public void setModifiedOn(Timestamp modifiedOn) {
		this.modifiedOn = modifiedOn;
	}
	public void setOtherSID(String otherSID) {
		this.otherSID = otherSID;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public void setSupplierSID(String supplierSID) {
		this.supplierSID = supplierSID;
	}
	public String getBindSID() {
		return bindSID;
	}
	public String getSupplierSID() {
		return supplierSID;
	}
	public String getApartmentSID() {
		return apartmentSID;
	}
	public String getOtherSID() {
		return otherSID;
	}
	public Timestamp getCreatedOn() {
		return createdOn;
	}
	public String getCreatedBy() {
		return createdBy;
	}
	public Timestamp getModifiedOn() {
		return modifiedOn;
	}
	public String getModifiedBy() {
		return modifiedBy;
	}
	public String getRemark() {
		return remark;
	}


}
