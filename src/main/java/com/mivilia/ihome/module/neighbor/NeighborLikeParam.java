package com.mivilia.ihome.module.neighbor;

import java.io.Serializable;

/** Likes a post, or takes the like back when the resident has already liked it. */
public class NeighborLikeParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private String postSid;
	private String likeOwnerSid;

	public String getPostSid() {
		return postSid;
	}

	public void setPostSid(String postSid) {
		this.postSid = postSid;
	}

	public String getLikeOwnerSid() {
		return likeOwnerSid;
	}

	public void setLikeOwnerSid(String likeOwnerSid) {
		this.likeOwnerSid = likeOwnerSid;
	}
}
