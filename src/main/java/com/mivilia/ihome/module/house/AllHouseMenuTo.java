package com.mivilia.ihome.module.house;

/**
 * One tile of the house home page menu; code A001-A005 names the screen it opens.
 */
public class AllHouseMenuTo {

	private String sid;
	private String code;
	private String name;
	private String icon;

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
