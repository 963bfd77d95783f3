/*
 * Holds one bulletin row; the meaning of sid depends on noticeType, so code should check the type
 * before using sid as a vote id, such as in VoteParam's voteSid.
 */
package com.mivilia.ihome.module.notice;

import java.io.Serializable;
import java.util.Date;

/** A row of the estate's bulletin: a notice (noticeType 0) or a vote (noticeType 1, sid = voteSid). */
public class NoticeTo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String sid;
	private String noticeTitle;
	private String noticeContent;
	/**
	 * A primitive, so an unset type reads 0 and the row counts as a notice.
	 */
	private int noticeType;
	/**
	 * Getter and setter share one Date object.
	 */
	private Date createdOn;

	public String getSid() {
		return sid;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}
	public String getNoticeTitle() {
		return noticeTitle;
	}
	public void setNoticeTitle(String noticeTitle) {
		this.noticeTitle = noticeTitle;
	}
	public String getNoticeContent() {
		return noticeContent;
	}
	public void setNoticeContent(String noticeContent) {
		this.noticeContent = noticeContent;
	}
	public int getNoticeType() {
		return noticeType;
	}
	public void setNoticeType(int noticeType) {
		this.noticeType = noticeType;
	}
	public Date getCreatedOn() {
		return createdOn;
	}
	public void setCreatedOn(Date createdOn) {
		this.createdOn = createdOn;
	}
}
