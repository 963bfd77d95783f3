package com.mivilia.ihome.module.house;

/**
 * A listing search: publishType 0 sale, 1 rental, 99 every type; -1 with ownerSid lists that
 * owner's own listings in every state. pageIndex counts from 0.
 */
public class HouseListParam {

	private int publishType;
	private int pageIndex;
	private String apartmentSid;
	private String ownerSid;
	private String filter;

	public int getPublishType() {
		return publishType;
	}

	public void setPublishType(int publishType) {
		this.publishType = publishType;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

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

	public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}
}
