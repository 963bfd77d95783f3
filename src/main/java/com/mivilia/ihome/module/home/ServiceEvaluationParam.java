/*
 * Carries an evaluation: the request's sid, the owner's sid, a text and three ratings.
 * ServiceMainTo carries evaluation fields with the same four names.
 */
package com.mivilia.ihome.module.home;

import java.io.Serializable;

/**
 * The owner's evaluation of a finished request: three ratings and a text.
 */
public class ServiceEvaluationParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private String serviceSid;
	private String ownerSid;
	private String evaluationDesc;
	/**
	 * Integer, not int, so a rating that is left out stays null rather than becoming 0, and
	 * unboxing a null rating throws NullPointerException.
	 */
	private Integer evaluationItem1;
	private Integer evaluationItem2;
	private Integer evaluationItem3;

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
	public String getEvaluationDesc() {
		return evaluationDesc;
	}
	public void setEvaluationDesc(String evaluationDesc) {
		this.evaluationDesc = evaluationDesc;
	}
	public Integer getEvaluationItem1() {
		return evaluationItem1;
	}
	public void setEvaluationItem1(Integer evaluationItem1) {
		this.evaluationItem1 = evaluationItem1;
	}
	public Integer getEvaluationItem2() {
		return evaluationItem2;
	}
	public void setEvaluationItem2(Integer evaluationItem2) {
		this.evaluationItem2 = evaluationItem2;
	}
	public Integer getEvaluationItem3() {
		return evaluationItem3;
	}
	public void setEvaluationItem3(Integer evaluationItem3) {
		this.evaluationItem3 = evaluationItem3;
	}
}
