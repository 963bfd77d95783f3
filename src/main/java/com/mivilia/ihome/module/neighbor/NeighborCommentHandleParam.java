package com.mivilia.ihome.module.neighbor;

import java.io.Serializable;

/** An entry of the reply to a comment's deletion; the app reads nothing of it. */
public class NeighborCommentHandleParam implements Serializable {

	private static final long serialVersionUID = 1L;
}
