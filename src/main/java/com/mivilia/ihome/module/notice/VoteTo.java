/*
 * Serializable holder of one vote, passed along as is: every field has a plain getter and setter
 * with no checks, so any field, the options list included, stays null until set.
 */
package com.mivilia.ihome.module.notice;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/** A vote of the estate: its question and options with the residents' counts. */
public class VoteTo implements Serializable {

	/**
	 * Kept fixed so that serialized copies still read back after fields are added.
	 */
	private static final long serialVersionUID = 1L;

	private String sid;
	private String voteTitle;
	private String voteContent;
	private Date createdOn;
	/**
	 * The setter keeps the caller's own list, not a copy, so later changes to that list show here.
	 */
	private List<VoteOptionTo> options;

	public String getSid() {
		return sid;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}
	public String getVoteTitle() {
		return voteTitle;
	}
	public void setVoteTitle(String voteTitle) {
		this.voteTitle = voteTitle;
	}
	public String getVoteContent() {
		return voteContent;
	}
	public void setVoteContent(String voteContent) {
		this.voteContent = voteContent;
	}
	public Date getCreatedOn() {
		return createdOn;
	}
	public void setCreatedOn(Date createdOn) {
		this.createdOn = createdOn;
	}
	public List<VoteOptionTo> getOptions() {
		return options;
	}
	public void setOptions(List<VoteOptionTo> options) {
		this.options = options;
	}
}
