package com.vallavan.app.bean;

import com.mivilia.ihome.module.home.ServiceTypeTo;

/**
 * One tile of the housekeeping grid: a service type, or the grid's own "更多" / "收起" tile
 * (imagePath "more" / "clear", no type).
 */
public class PropertyGridViewInfo {

	private String categorySid;
	private String typeSid;
	private String typeName;
	private String imagePath;
	private ServiceTypeTo serviceTypeTo;

	public PropertyGridViewInfo(String categorySid, String typeSid, String typeName, String imagePath, ServiceTypeTo serviceTypeTo) {
		this.categorySid = categorySid;
		this.typeSid = typeSid;
		this.typeName = typeName;
		this.imagePath = imagePath;
		this.serviceTypeTo = serviceTypeTo;
	}

	public PropertyGridViewInfo(String typeName, String imagePath) {
		this.typeName = typeName;
		this.imagePath = imagePath;
	}

	public String getCategorySid() {
		return categorySid;
	}
	public String getTypeSid() {
		return typeSid;
	}
	public String getTypeName() {
		return typeName;
	}
	public String getImagePath() {
		return imagePath;
	}
	public ServiceTypeTo getServiceTypeTo() {
		return serviceTypeTo;
	}
}
