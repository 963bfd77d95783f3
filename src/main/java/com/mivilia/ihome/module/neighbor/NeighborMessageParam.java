/*
 * Carries a paged query for activity on a resident's posts within one estate; all four fields are
 * references, so each can be left null.
 */
package com.mivilia.ihome.module.neighbor;

import java.io.Serializable;
import java.util.Date;

/** Asks for the comments or likes on a resident's posts since lastTime (all when null). */
public class NeighborMessageParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private String apartmentSid;
	private String userSid;
	/**
	 * Boxed, so null is a page not given, apart from page 0.
	 */
	private Integer pageIndex;
	/**
	 * Passed on as the same Date object, not a copy.
	 */
	private Date lastTime;

	public String getApartmentSid() {
		return apartmentSid;
	}

	public void setApartmentSid(String apartmentSid) {
		this.apartmentSid = apartmentSid;
	}

	public String getUserSid() {
		return userSid;
	}

	public void setUserSid(String userSid) {
		this.userSid = userSid;
	}

	public Integer getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(Integer pageIndex) {
		this.pageIndex = pageIndex;
	}

	public Date getLastTime() {
		return lastTime;
	}

	public void setLastTime(Date lastTime) {
		this.lastTime = lastTime;
	}
}
