package com.mivilia.ihome.module.neighbor;

import java.io.Serializable;

/**
 * A kind of neighbour post (a tab of the circle). toString gives the type's name, so a list of
 * types prints as its names, e.g. "[小区广场, 闲置转让]".
 */
public class NeighborPostTypeTo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String typeSid;
	private String typeName;
	private int typeSort;

	public NeighborPostTypeTo() {
	}

	public NeighborPostTypeTo(String typeSid, String typeName, int typeSort) {
		this.typeSid = typeSid;
		this.typeName = typeName;
		this.typeSort = typeSort;
	}

	public String getTypeSid() {
		return typeSid;
	}

	public void setTypeSid(String typeSid) {
		this.typeSid = typeSid;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public int getTypeSort() {
		return typeSort;
	}

	public void setTypeSort(int typeSort) {
		this.typeSort = typeSort;
	}

	@Override
	public String toString() {
		return typeName;
	}
}
