package com.mivilia.ihome.module.query;

import java.io.Serializable;

/**
 * One tile of the home's "查一查" queries: its name, its picture (a picture name on the backend,
 * with or without ".png") and the address of its query page.
 */
public class HomeQueryTo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String queryName;
	private String queryImage;
	private String queryUrl;

	public String getQueryName() {
		return queryName;
	}
	public void setQueryName(String queryName) {
		this.queryName = queryName;
	}
	public String getQueryImage() {
		return queryImage;
	}
	public void setQueryImage(String queryImage) {
		this.queryImage = queryImage;
	}
	public String getQueryUrl() {
		return queryUrl;
	}
	public void setQueryUrl(String queryUrl) {
		this.queryUrl = queryUrl;
	}
}
