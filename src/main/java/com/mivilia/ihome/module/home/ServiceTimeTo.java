/*
 * Pairs one day string with its list of slot strings. The getter returns the stored list itself,
 * so edits to that list change this object.
 */
package com.mivilia.ihome.module.home;

import java.io.Serializable;
import java.util.List;

/**
 * The bookable slots of one day.
 */
public class ServiceTimeTo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String day;
	private List<String> time;

	public String getDay() {
		return day;
	}
	public void setDay(String day) {
		this.day = day;
	}
	public List<String> getTime() {
		return time;
	}
	public void setTime(List<String> time) {
		this.time = time;
	}
}
