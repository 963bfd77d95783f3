/*
 * Carries the four string fields of a store comment request. Lombok's @Data supplies the
 * accessors, and the hand-written equals and hashCode give value equality over all four fields.
 */
package com.mivilia.ihome.module.store;

import java.io.Serializable;

import lombok.Data;

@Data
public class StoreCommentParam implements Serializable {
	
	private static final long serialVersionUID = 1L;

	private String aroundSid;
	
	private String commentContent;
	
	private String commentType;
	
	private String userSid;

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof StoreCommentParam)) {
			return false;
		}
		StoreCommentParam other = (StoreCommentParam) o;
		// Asking the other object's canEqual lets a subclass that overrides canEqual refuse
		// equality with a plain instance, which keeps equals symmetric.
		if (!other.canEqual(this)) {
			return false;
		}
		if (aroundSid == null ? other.aroundSid != null : !aroundSid.equals(other.aroundSid)) {
			return false;
		}
		if (commentContent == null ? other.commentContent != null : !commentContent.equals(other.commentContent)) {
			return false;
		}
		if (commentType == null ? other.commentType != null : !commentType.equals(other.commentType)) {
			return false;
		}
		return userSid == null ? other.userSid == null : userSid.equals(other.userSid);
	}

	protected boolean canEqual(Object o) {
		return o instanceof StoreCommentParam;
	}

	// null fields hash as 0
	@Override
	public int hashCode() {
		// Starts from 59 and multiplies by 59 before adding each later field, so field order
		// matters and int overflow just wraps; with all fields null the result is 59, 3481,
		// 205379, then 12117361.
		int result = 59 + (aroundSid == null ? 0 : aroundSid.hashCode());
		result = result * 59 + (commentContent == null ? 0 : commentContent.hashCode());
		result = result * 59 + (commentType == null ? 0 : commentType.hashCode());
		result = result * 59 + (userSid == null ? 0 : userSid.hashCode());
		return result;
	}
	
}
