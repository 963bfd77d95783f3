package com.mivilia.ihome.module.house;

import java.util.List;

/**
 * A region of the city; childList holds its parts, or is null.
 */
public class HouseRegionTo {

	private String regionName;
	private List<HouseRegionTo> childList;

	public String getRegionName() {
		return regionName;
	}

	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}

	public List<HouseRegionTo> getChildList() {
		return childList;
	}

	public void setChildList(List<HouseRegionTo> childList) {
		this.childList = childList;
	}
}
