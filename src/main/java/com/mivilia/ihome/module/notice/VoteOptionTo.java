/*
 * Holds one option of a vote with its vote count; its optionSid is the same kind of id that
 * VoteParam carries for the chosen option.
 */
package com.mivilia.ihome.module.notice;

import java.io.Serializable;

public class VoteOptionTo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String optionSid;
	private String optionName;
	/**
	 * Reads 0 when unset.
	 */
	private int voteCount;

	public String getOptionSid() {
		return optionSid;
	}
	public void setOptionSid(String optionSid) {
		this.optionSid = optionSid;
	}
	public String getOptionName() {
		return optionName;
	}
	public void setOptionName(String optionName) {
		this.optionName = optionName;
	}
	public int getVoteCount() {
		return voteCount;
	}
	public void setVoteCount(int voteCount) {
		this.voteCount = voteCount;
	}
}
