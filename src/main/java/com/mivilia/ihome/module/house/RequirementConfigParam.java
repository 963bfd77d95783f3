package com.mivilia.ihome.module.house;

/**
 * Asks for the choices of the requirement form of one type (0 buy, 1 rent).
 */
public class RequirementConfigParam {

	private int type;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
