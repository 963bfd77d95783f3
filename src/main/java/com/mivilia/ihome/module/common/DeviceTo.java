/*
 * Carries no fields; an instance holds only its type and is serialized with version 1.
 */
package com.mivilia.ihome.module.common;

import java.io.Serializable;

public class DeviceTo implements Serializable {

	private static final long serialVersionUID = 1L;
}
