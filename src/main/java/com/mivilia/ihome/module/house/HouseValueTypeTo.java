/*
 * Holds one selectable config value with its sid and icon; HouseTo keeps lists of these, and being
 * Serializable they travel inside a serialized HouseTo.
 */
package com.mivilia.ihome.module.house;

import java.io.Serializable;

/**
 * One house setting value of a config group ("40" house types, "50" appliances).
 */
public class HouseValueTypeTo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The kind of sid that HouseParam joins with '#' into configHouse.
	 */
	private String configSid;
	private String configValue;
	private String configIcon;

	public String getConfigSid() {
		return configSid;
	}

	public void setConfigSid(String configSid) {
		this.configSid = configSid;
	}

	public String getConfigValue() {
		return configValue;
	}

	public void setConfigValue(String configValue) {
		this.configValue = configValue;
	}

	public String getConfigIcon() {
		return configIcon;
	}

	public void setConfigIcon(String configIcon) {
		this.configIcon = configIcon;
	}
}
