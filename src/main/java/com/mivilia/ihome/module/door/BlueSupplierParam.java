/*
 * Serializable holder for one supplier record: identifier, short name, full name, address and
 * created/modified audit fields. The class has only the default constructor and no equals or
 * hashCode, so two instances with identical values are still unequal and hash differently in sets
 * and maps.
 */
package com.mivilia.ihome.module.door;

import java.io.Serializable;
import java.sql.Timestamp;

public class BlueSupplierParam implements Serializable {

	/**
	 * Changing this constant makes instances serialized earlier fail to deserialize with an
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	
	private  String supplierSID;
	private  String supplierName;
	private  String supplierFullName;
	/**
	 * The address is a single String, with no parsing or length limit in this class.
	 */
	private  String supplierAddress;	
	private  Timestamp createdOn ;
	private  String createdBy ;
	private  Timestamp modifiedOn ;
	private  String modifiedBy ;
	private  String remark ;
	
	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}
	public void setCreatedOn(Timestamp createdOn) {
		this.createdOn = createdOn;
	}
	public void setModifiedBy(String modifiedBy) {
		this.modifiedBy = modifiedBy;
	}
	public void setModifiedOn(Timestamp modifiedOn) {
		this.modifiedOn = modifiedOn;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public void setSupplierAddress(String supplierAddress) {
		this.supplierAddress = supplierAddress;
	}
	public void setSupplierFullName(String supplierFullName) {
		this.supplierFullName = supplierFullName;
	}
	public void setSupplierName(String supplierName) {
		this.supplierName = supplierName;
	}
	public void setSupplierSID(String supplierSID) {
		this.supplierSID = supplierSID;
	}
	/**
	 * The getters return exactly what the setters stored, and a field that was never set reads as
	 * null.
	 */
	public String getSupplierSID() {
		return supplierSID;
	}
	public String getSupplierName() {
		return supplierName;
	}
	public String getSupplierFullName() {
		return supplierFullName;
	}
	public String getSupplierAddress() {
		return supplierAddress;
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
