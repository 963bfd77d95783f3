/*
 * Holds one like as a resident and a time, kept inside the like list of NeighborPostTo.
 */
package com.mivilia.ihome.module.neighbor;

import com.mivilia.ihome.module.owner.UserBasicTo;

import java.io.Serializable;
import java.util.Date;

/** A like of a post: who liked it and when. */
public class NeighborLikeTo implements Serializable {

	private static final long serialVersionUID = 1L;

	private UserBasicTo likeOwner;
	/**
	 * Getter and setter share the Date object, so no copy guards it from change.
	 */
	private Date likeTime;

	public UserBasicTo getLikeOwner() {
		return likeOwner;
	}

	public void setLikeOwner(UserBasicTo likeOwner) {
		this.likeOwner = likeOwner;
	}

	public Date getLikeTime() {
		return likeTime;
	}

	public void setLikeTime(Date likeTime) {
		this.likeTime = likeTime;
	}
}
