package com.mivilia.ihome.module.apartment;

import java.io.Serializable;
import java.util.List;

/**
 * One node of an estate's room tree (building, unit, room). apartmentTag is the node's full
 * label, e.g. "1幢1单元101"; a room has no children.
 */
public class ApartmentTagTreeTo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String sid;
	private String apartmentTag;
	private List<ApartmentTagTreeTo> children;

	public String getSid() {
		return sid;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}
	public String getApartmentTag() {
		return apartmentTag;
	}
	public void setApartmentTag(String apartmentTag) {
		this.apartmentTag = apartmentTag;
	}
	public List<ApartmentTagTreeTo> getChildren() {
		return children;
	}
	public void setChildren(List<ApartmentTagTreeTo> children) {
		this.children = children;
	}
}
