/*
 * Holds three display values: one door-name string covering all the doors involved, a creation
 * Timestamp and the state as ready text, so showing it needs no lookup.
 */
package com.mivilia.ihome.module.door;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * A user's application for one or more doors.
 */
public class UdSheetTo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String displayDoorName;
	/**
	 * The getter returns the stored Timestamp itself, so a caller that changes it changes this
	 * object.
	 */
	private Timestamp createdOn;
	/** The state as text, e.g. 待审核. */
	private String flagStr;

	public String getDisplayDoorName() {
		return displayDoorName;
	}
	public void setDisplayDoorName(String displayDoorName) {
		this.displayDoorName = displayDoorName;
	}
	public Timestamp getCreatedOn() {
		return createdOn;
	}
	public void setCreatedOn(Timestamp createdOn) {
		this.createdOn = createdOn;
	}
	public String getFlagStr() {
		return flagStr;
	}
	public void setFlagStr(String flagStr) {
		this.flagStr = flagStr;
	}
}
