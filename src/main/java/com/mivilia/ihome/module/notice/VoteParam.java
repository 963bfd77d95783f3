/*
 * Carries one vote: which vote, which option, who, and in which estate, as four strings that are
 * null until set and are not checked here.
 */
package com.mivilia.ihome.module.notice;

import java.io.Serializable;

public class VoteParam implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Names the vote; optionSid picks the choice within it, so the two are sent together.
	 */
	private String voteSid;
	private String optionSid;
	private String userSid;
	private String apartmentSid;

	public String getVoteSid() {
		return voteSid;
	}
	public void setVoteSid(String voteSid) {
		this.voteSid = voteSid;
	}
	public String getOptionSid() {
		return optionSid;
	}
	public void setOptionSid(String optionSid) {
		this.optionSid = optionSid;
	}
	public String getUserSid() {
		return userSid;
	}
	public void setUserSid(String userSid) {
		this.userSid = userSid;
	}
	public String getApartmentSid() {
		return apartmentSid;
	}
	public void setApartmentSid(String apartmentSid) {
		this.apartmentSid = apartmentSid;
	}
}
