package com.mivilia.ihome.module.visitor;

/** A pass in the resident's records: its last day "yyyy-MM-dd" and how often the gate let it in. */
public class MyGuestRecordTo extends VisitorCardTo {

	private static final long serialVersionUID = 1L;

	private String endDate;
	private int passCount;

	public String getEndDate() {
		return endDate;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	public int getPassCount() {
		return passCount;
	}
	public void setPassCount(int passCount) {
		this.passCount = passCount;
	}
}
