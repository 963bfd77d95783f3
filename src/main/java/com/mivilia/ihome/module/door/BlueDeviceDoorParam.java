/*
 * Serializable holder for one record that joins a device identifier to a door identifier, with its
 * own identifier, a bindOk value and created/modified audit fields. Values go in through the
 * setters and come back through the getters unchanged.
 */
package com.mivilia.ihome.module.door;

import java.io.Serializable;
import java.sql.Timestamp;

public class BlueDeviceDoorParam implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private  String deviceDoorSID;
	private  String doorSID;
	private  String deviceSID;
	/**
	 * bindOk is a String, not a boolean, so callers must compare text, and it can also be null,
	 * which a primitive boolean could not be.
	 */
	private  String bindOk;
	private  Timestamp createdOn ;
	private  String createdBy ;
	private  Timestamp modifiedOn ;
	private  String modifiedBy ;
	private  String remark ;
	
	
	public void setBindOk(String bindOk) {
		this.bindOk = bindOk;
	}
	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}
	public void setCreatedOn(Timestamp createdOn) {
		this.createdOn = createdOn;
	}
	public void setDeviceDoorSID(String deviceDoorSID) {
		this.deviceDoorSID = deviceDoorSID;
	}
	public void setDeviceSID(String deviceSID) {
		this.deviceSID = deviceSID;
	}
	public void setDoorSID(String doorSID) {
		this.doorSID = doorSID;
	}
	public void setModifiedBy(String modifiedBy) {
		this.modifiedBy = modifiedBy;
	}
	/**
	 * Like setCreatedOn, this keeps the caller's Timestamp object itself, so changing that object
	 * afterwards alters the stored time.
	 */
	public void setModifiedOn(Timestamp modifiedOn) {
		this.modifiedOn = modifiedOn;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getDeviceDoorSID() {
		return deviceDoorSID;
	}
	public String getDoorSID() {
		return doorSID;
	}
	public String getDeviceSID() {
		return deviceSID;
	}
	public String getBindOk() {
		return bindOk;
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
