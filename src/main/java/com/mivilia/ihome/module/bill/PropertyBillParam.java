/*
 * Carries a page number and a user sid for listing bills; pageIndex is an int, so an unset page
 * reads as 0.
 */
package com.mivilia.ihome.module.bill;

import java.io.Serializable;

public class PropertyBillParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private int pageIndex;
	private String userSid;

	public int getPageIndex() {
		return pageIndex;
	}
	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}
	public String getUserSid() {
		return userSid;
	}
	public void setUserSid(String userSid) {
		this.userSid = userSid;
	}
}
