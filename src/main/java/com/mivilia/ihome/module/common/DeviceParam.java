/*
 * Carries what a device reports about itself: the estate and owner sids it belongs to, its
 * latitude and longitude, a device token, a type string and an app number. All of these are plain
 * properties with no checks.
 */
package com.mivilia.ihome.module.common;

import java.io.Serializable;

public class DeviceParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private String apartmentSid;
	private String ownerSid;
	/**
	 * The latitude and longitude are primitives, so a device that sets no position sends 0.0 for
	 * both.
	 */
	private double deviceLat;
	private double deviceLng;
	private String deviceToken;
	private String deviceType;
	/**
	 * An int, so an unset app number reads as 0.
	 */
	private int deviceApp;

	public String getApartmentSid() {
		return apartmentSid;
	}
	public void setApartmentSid(String apartmentSid) {
		this.apartmentSid = apartmentSid;
	}
	public String getOwnerSid() {
		return ownerSid;
	}
	public void setOwnerSid(String ownerSid) {
		this.ownerSid = ownerSid;
	}
	public double getDeviceLat() {
		return deviceLat;
	}
	public void setDeviceLat(double deviceLat) {
		this.deviceLat = deviceLat;
	}
	public double getDeviceLng() {
		return deviceLng;
	}
	public void setDeviceLng(double deviceLng) {
		this.deviceLng = deviceLng;
	}
	public String getDeviceToken() {
		return deviceToken;
	}
	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}
	public String getDeviceType() {
		return deviceType;
	}
	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}
	public int getDeviceApp() {
		return deviceApp;
	}
	public void setDeviceApp(int deviceApp) {
		this.deviceApp = deviceApp;
	}
}
