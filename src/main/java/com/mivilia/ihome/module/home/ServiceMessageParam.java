/*
 * Carries three strings: the request's sid, the author and the message text, each stored as given.
 * ServiceMessageTo has the same three fields, so a value can be copied field by field between the
 * two.
 */
package com.mivilia.ihome.module.home;

import java.io.Serializable;

/**
 * A message left on a request.
 */
public class ServiceMessageParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private String serviceSid;
	private String createdBy;
	private String serviceMessage;

	public String getServiceSid() {
		return serviceSid;
	}
	public void setServiceSid(String serviceSid) {
		this.serviceSid = serviceSid;
	}
	public String getCreatedBy() {
		return createdBy;
	}
	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}
	public String getServiceMessage() {
		return serviceMessage;
	}
	public void setServiceMessage(String serviceMessage) {
		this.serviceMessage = serviceMessage;
	}
}
