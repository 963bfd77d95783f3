/*
 * Holds one stored feedback entry as it is read back: its sid, content, contact, estate sid, type,
 * time, images and the reply. Compared with FeedbackParam, it adds the sid, the time and the
 * reply, and it drops the sender sid and the sharing flag.
 */
package com.mivilia.ihome.module.feedback;

import java.io.Serializable;
import java.util.Date;

public class FeedbackTo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String feedbackSid;
	private String feedbackContent;
	private String feedbackContact;
	private String apartmentSid;
	private int feedbackType;
	/**
	 * The getter returns the stored Date itself, so changing that Date changes this entry.
	 */
	private Date feedbackTime;
	private String feedbackImages;
	/**
	 * Null until a reply is set, so check for null before showing it.
	 */
	private String feedbackReply;

	public String getFeedbackSid() {
		return feedbackSid;
	}
	public void setFeedbackSid(String feedbackSid) {
		this.feedbackSid = feedbackSid;
	}
	public String getFeedbackContent() {
		return feedbackContent;
	}
	public void setFeedbackContent(String feedbackContent) {
		this.feedbackContent = feedbackContent;
	}
	public String getFeedbackContact() {
		return feedbackContact;
	}
	public void setFeedbackContact(String feedbackContact) {
		this.feedbackContact = feedbackContact;
	}
	public String getApartmentSid() {
		return apartmentSid;
	}
	public void setApartmentSid(String apartmentSid) {
		this.apartmentSid = apartmentSid;
	}
	public int getFeedbackType() {
		return feedbackType;
	}
	public void setFeedbackType(int feedbackType) {
		this.feedbackType = feedbackType;
	}
	public Date getFeedbackTime() {
		return feedbackTime;
	}
	public void setFeedbackTime(Date feedbackTime) {
		this.feedbackTime = feedbackTime;
	}
	public String getFeedbackImages() {
		return feedbackImages;
	}
	public void setFeedbackImages(String feedbackImages) {
		this.feedbackImages = feedbackImages;
	}
	public String getFeedbackReply() {
		return feedbackReply;
	}
	public void setFeedbackReply(String feedbackReply) {
		this.feedbackReply = feedbackReply;
	}
}
