/*
 * Holds one post with its author, pictures and the likes and comments under it; screens read and
 * extend the two lists in place. The field initializers give empty lists on construction, and the
 * getters rebuild an empty list whenever a setter or a deserializer has left null.
 */
package com.mivilia.ihome.module.neighbor;

import com.mivilia.ihome.module.owner.UserBasicTo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A post of the neighbour circle with its likes and comments. The two lists are never null (an
 * empty list when there are none), as the screens add to them in place.
 */
public class NeighborPostTo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String postSid;
	private String postContent;
	private UserBasicTo postOwner;
	private String postTypeName;
	/**
	 * A time already formatted as text, unlike the Date fields of likes and comments, so it is
	 * shown as given.
	 */
	private String postTimeStr;
	/** Picture names, ';'-separated. */
	private String postImages;
	private List<NeighborLikeTo> likeList = new ArrayList<NeighborLikeTo>();
	private List<NeighborCommentTo> commentList = new ArrayList<NeighborCommentTo>();

	public String getPostSid() {
		return postSid;
	}

	public void setPostSid(String postSid) {
		this.postSid = postSid;
	}

	public String getPostContent() {
		return postContent;
	}

	public void setPostContent(String postContent) {
		this.postContent = postContent;
	}

	public UserBasicTo getPostOwner() {
		return postOwner;
	}

	public void setPostOwner(UserBasicTo postOwner) {
		this.postOwner = postOwner;
	}

	public String getPostTypeName() {
		return postTypeName;
	}

	public void setPostTypeName(String postTypeName) {
		this.postTypeName = postTypeName;
	}

	public String getPostTimeStr() {
		return postTimeStr;
	}

	public void setPostTimeStr(String postTimeStr) {
		this.postTimeStr = postTimeStr;
	}

	public String getPostImages() {
		return postImages;
	}

	public void setPostImages(String postImages) {
		this.postImages = postImages;
	}

	/**
	 * Returns the stored list itself, not a copy, so an add by a caller changes this post; after
	 * setLikeList(null) this call creates and keeps a new empty list.
	 */
	public List<NeighborLikeTo> getLikeList() {
		if (likeList == null) {
			likeList = new ArrayList<NeighborLikeTo>();
		}
		return likeList;
	}

	public void setLikeList(List<NeighborLikeTo> likeList) {
		this.likeList = likeList;
	}

	/**
	 * Same live-list, recreate-on-null rule as getLikeList.
	 */
	public List<NeighborCommentTo> getCommentList() {
		if (commentList == null) {
			commentList = new ArrayList<NeighborCommentTo>();
		}
		return commentList;
	}

	public void setCommentList(List<NeighborCommentTo> commentList) {
		this.commentList = commentList;
	}
}
