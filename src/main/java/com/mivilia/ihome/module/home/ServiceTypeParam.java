package com.mivilia.ihome.module.home;

import java.io.Serializable;

/**
 * Asks for the service types of one category in one estate.
 */
public class ServiceTypeParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private String apartmentSid;
	private String categorySid;

	public String getApartmentSid() {
		return apartmentSid;
	}
	public void setApartmentSid(String apartmentSid) {
		this.apartmentSid = apartmentSid;
	}
	public String getCategorySid() {
		return categorySid;
	}
	public void setCategorySid(String categorySid) {
		this.categorySid = categorySid;
	}
}
