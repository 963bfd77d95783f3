/*
 * Carries three strings: the request's sid, the owner's sid and the reason text, using the same
 * serviceSid and ownerSid pair as ServiceEvaluationParam. Nothing is checked, so null stays null.
 */
package com.mivilia.ihome.module.home;

import java.io.Serializable;

/**
 * Sends a finished request back as unsolved, with the reason.
 */
public class ServiceReturnParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private String serviceSid;
	private String ownerSid;
	private String returnDesc;

	public String getServiceSid() {
		return serviceSid;
	}
	public void setServiceSid(String serviceSid) {
		this.serviceSid = serviceSid;
	}
	public String getOwnerSid() {
		return ownerSid;
	}
	public void setOwnerSid(String ownerSid) {
		this.ownerSid = ownerSid;
	}
	public String getReturnDesc() {
		return returnDesc;
	}
	public void setReturnDesc(String returnDesc) {
		this.returnDesc = returnDesc;
	}
}
