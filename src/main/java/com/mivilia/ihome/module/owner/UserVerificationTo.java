/*
 * Serializable wrapper around a single string, which bears the same name and type as the field in
 * UserInfoTo.
 */
package com.mivilia.ihome.module.owner;

import java.io.Serializable;

/** The resident's verification state after a request. */
public class UserVerificationTo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String verificationTag;

	public String getVerificationTag() {
		return verificationTag;
	}
	public void setVerificationTag(String verificationTag) {
		this.verificationTag = verificationTag;
	}
}
