/*
 * Carries the fixed choices of the requirement form as five lists, each null until set.
 */
package com.mivilia.ihome.module.house;

import java.util.List;

/**
 * The choices of the requirement form: regions, areas, house ages and the buy and rent price
 * ranges.
 */
public class RequirementConfigTo {

	/**
	 * A tree: each HouseRegionTo may hold children in childList, null at the leaves, so a walk
	 * over it has to stop on null, not only on an empty list.
	 */
	private List<HouseRegionTo> regionList;
	private List<String> areaList;
	private List<String> oldYearLists;
	/**
	 * Price ranges as display strings; the type chosen on the form decides which of rentList and
	 * sellList applies.
	 */
	private List<String> rentList;
	private List<String> sellList;

	public List<HouseRegionTo> getRegionList() {
		return regionList;
	}

	public void setRegionList(List<HouseRegionTo> regionList) {
		this.regionList = regionList;
	}

	public List<String> getAreaList() {
		return areaList;
	}

	public void setAreaList(List<String> areaList) {
		this.areaList = areaList;
	}

	public List<String> getOldYearLists() {
		return oldYearLists;
	}

	public void setOldYearLists(List<String> oldYearLists) {
		this.oldYearLists = oldYearLists;
	}

	public List<String> getRentList() {
		return rentList;
	}

	public void setRentList(List<String> rentList) {
		this.rentList = rentList;
	}

	public List<String> getSellList() {
		return sellList;
	}

	public void setSellList(List<String> sellList) {
		this.sellList = sellList;
	}
}
