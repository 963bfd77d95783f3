/*
 * Carries a reply to one feedback entry: the feedback sid, the reply text and the replying user.
 * Equality, hashing and the string form are built from these three fields through the getters, so
 * two params holding the same three values, nulls included, are equal and hash alike.
 */
package com.mivilia.ihome.module.feedback;

import java.io.Serializable;

public class FeedbackReplyParam implements Serializable {
	private static final long serialVersionUID = 1L;
	
	//反馈sid
	private String feedbackSid;
	//回复内容
	private String feedbackReply;
	
	private String replyUser;
	
	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof FeedbackReplyParam)) return false;
		FeedbackReplyParam other = (FeedbackReplyParam) o;
		// The argument's canEqual is asked about this object so a subclass that narrows canEqual
		// rejects the comparison from both sides, keeping equals symmetric.
		if (!other.canEqual(this)) return false;
		final Object this$feedbackSid = this.getFeedbackSid();
		final Object other$feedbackSid = other.getFeedbackSid();
		if (this$feedbackSid == null ? other$feedbackSid != null : !this$feedbackSid.equals(other$feedbackSid))
			return false;
		final Object this$feedbackReply = this.getFeedbackReply();
		final Object other$feedbackReply = other.getFeedbackReply();
		if (this$feedbackReply == null ? other$feedbackReply != null : !this$feedbackReply.equals(other$feedbackReply))
			return false;
		final Object this$replyUser = this.getReplyUser();
		final Object other$replyUser = other.getReplyUser();
		if (this$replyUser == null ? other$replyUser != null : !this$replyUser.equals(other$replyUser)) return false;
		return true;
	}

	protected boolean canEqual(Object other) {
		return other instanceof FeedbackReplyParam;
	}

	@Override
	public int hashCode() {
		final int PRIME = 59;
		// With all three fields null the result goes 1 to 59 to 3481 to 205379; a non-null field
		// adds its String hash at its step, and int overflow just wraps.
		int result = 1;
		final Object $feedbackSid = this.getFeedbackSid();
		result = result * PRIME + ($feedbackSid == null ? 0 : $feedbackSid.hashCode());
		final Object $feedbackReply = this.getFeedbackReply();
		result = result * PRIME + ($feedbackReply == null ? 0 : $feedbackReply.hashCode());
		final Object $replyUser = this.getReplyUser();
		result = result * PRIME + ($replyUser == null ? 0 : $replyUser.hashCode());
		return result;
	}

	@Override
	public String toString() {
		return "FeedbackReplyParam(feedbackSid=" + this.getFeedbackSid() + ", feedbackReply=" + this.getFeedbackReply() + ", replyUser=" + this.getReplyUser() + ")";
	}

	public void setFeedbackSid(String feedbackSid) {
        this.feedbackSid = feedbackSid;
    }

	public String getFeedbackSid() {
        return this.feedbackSid;
    }

	public void setFeedbackReply(String feedbackReply) {
        this.feedbackReply = feedbackReply;
    }

	public String getFeedbackReply() {
        return this.feedbackReply;
    }

	public void setReplyUser(String replyUser) {
        this.replyUser = replyUser;
    }

	public String getReplyUser() {
        return this.replyUser;
    }
}
