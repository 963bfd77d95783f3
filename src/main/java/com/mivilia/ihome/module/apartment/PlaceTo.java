/*
 * Pairs a place's uid string with a LocationTo point; ApartmentInfoTo holds one as its place, and
 * the location stays null until set.
 */
package com.mivilia.ihome.module.apartment;

import java.io.Serializable;

public class PlaceTo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String uid;
	private LocationTo location;

	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public LocationTo getLocation() {
		return location;
	}
	public void setLocation(LocationTo location) {
		this.location = location;
	}
}
