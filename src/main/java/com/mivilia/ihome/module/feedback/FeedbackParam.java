/*
 * Carries a new feedback entry: a contact, the content, the sender's sid, the estate sid, a type
 * number, a sharing flag and the image names. The type and sharing values are ints, so leaving
 * them unset sends 0. feedbackImages is a single string, so several image names have to be joined
 * into it.
 */
package com.mivilia.ihome.module.feedback;

import java.io.Serializable;

public class FeedbackParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private String feedbackContact;
	private String feedbackContent;
	private String feedbackUserSid;
	private String apartmentSid;
	private int feedbackType;
	/**
	 * An int used as a flag; it is 0 when unset.
	 */
	private int sharedNeighbor;
	private String feedbackImages;

	public String getFeedbackContact() {
		return feedbackContact;
	}
	public void setFeedbackContact(String feedbackContact) {
		this.feedbackContact = feedbackContact;
	}
	public String getFeedbackContent() {
		return feedbackContent;
	}
	public void setFeedbackContent(String feedbackContent) {
		this.feedbackContent = feedbackContent;
	}
	public String getFeedbackUserSid() {
		return feedbackUserSid;
	}
	public void setFeedbackUserSid(String feedbackUserSid) {
		this.feedbackUserSid = feedbackUserSid;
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
	public int getSharedNeighbor() {
		return sharedNeighbor;
	}
	public void setSharedNeighbor(int sharedNeighbor) {
		this.sharedNeighbor = sharedNeighbor;
	}
	public String getFeedbackImages() {
		return feedbackImages;
	}
	public void setFeedbackImages(String feedbackImages) {
		this.feedbackImages = feedbackImages;
	}
}
