package com.mivilia.ihome.module.home;

import java.io.Serializable;

/**
 * Asks for the bookable time slots of an estate: type 1 housekeeping, 2 repair.
 */
public class ServiceTimeParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private String apartmentSid;
	private int type;

	public String getApartmentSid() {
		return apartmentSid;
	}
	public void setApartmentSid(String apartmentSid) {
		this.apartmentSid = apartmentSid;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
}
