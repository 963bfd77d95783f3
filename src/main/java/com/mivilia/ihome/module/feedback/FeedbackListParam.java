/*
 * Holds query inputs for listing feedback (a page number, complex sid, feedback type code and user
 * sid), set and read through plain accessors.
 */
package com.mivilia.ihome.module.feedback;

import java.io.Serializable;

public class FeedbackListParam implements Serializable{
	private static final long serialVersionUID = 1L;
	
	//第几页
	private int page;
	//小区id
	private String apartmentSid;
	//Feedback类型
	private int feedbackType;
	//用户sid
	private String userSid;
	
	/**
	 * The int fields default to 0 when never set, while the String fields stay null.
	 */
	public void setPage(int page) {
		this.page = page;
	}
	public void setApartmentSid(String apartmentSid) {
		this.apartmentSid = apartmentSid;
	}
	public void setFeedbackType(int feedbackType) {
		this.feedbackType = feedbackType;
	}

	public void setUserSid(String userSid) {
		this.userSid = userSid;
	}

	public int getPage() {
		return page;
	}
	public String getApartmentSid() {
		return apartmentSid;
	}
	public int getFeedbackType() {
		return feedbackType;
	}

	public String getUserSid() {
		return userSid;
	}
}
