/*
 * Carries a new post's estate, author, type, text and pictures as plain strings; nothing is
 * checked or split here.
 */
package com.mivilia.ihome.module.neighbor;

import java.io.Serializable;

/** A new post of a resident in one post type; postImages are picture names, ';'-separated. */
public class NeighborPostParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private String apartmentSid;
	private String postOwnerSid;
	private String postTypeSid;
	private String postContent;
	/**
	 * Pictures "p1.jpg" and "p2.jpg" travel as "p1.jpg;p2.jpg"; a name that itself held ';' would
	 * read back as two names, so names must not contain it.
	 */
	private String postImages;

	public String getApartmentSid() {
		return apartmentSid;
	}

	public void setApartmentSid(String apartmentSid) {
		this.apartmentSid = apartmentSid;
	}

	public String getPostOwnerSid() {
		return postOwnerSid;
	}

	public void setPostOwnerSid(String postOwnerSid) {
		this.postOwnerSid = postOwnerSid;
	}

	public String getPostTypeSid() {
		return postTypeSid;
	}

	public void setPostTypeSid(String postTypeSid) {
		this.postTypeSid = postTypeSid;
	}

	public String getPostContent() {
		return postContent;
	}

	public void setPostContent(String postContent) {
		this.postContent = postContent;
	}

	public String getPostImages() {
		return postImages;
	}

	public void setPostImages(String postImages) {
		this.postImages = postImages;
	}
}
