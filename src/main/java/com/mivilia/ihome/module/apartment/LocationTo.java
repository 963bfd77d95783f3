/*
 * Holds a latitude and longitude pair as doubles; both stay 0.0 until set, so an unset point reads
 * as 0,0.
 */
package com.mivilia.ihome.module.apartment;

import java.io.Serializable;

public class LocationTo implements Serializable {

	private static final long serialVersionUID = 1L;

	private double lat;
	private double lng;

	public double getLat() {
		return lat;
	}
	public void setLat(double lat) {
		this.lat = lat;
	}
	public double getLng() {
		return lng;
	}
	public void setLng(double lng) {
		this.lng = lng;
	}
}
