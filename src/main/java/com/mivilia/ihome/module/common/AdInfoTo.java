package com.mivilia.ihome.module.common;

import java.io.Serializable;

/**
 * One ad of an estate's banner. adUrl "joyhome://<1|2|3>/<sid>" opens a screen of the app, any
 * other adUrl a web page; adContent is HTML shown when there is no adUrl; adInnerUrl names an
 * in-app target.
 */
public class AdInfoTo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String adImage;
	private String adUrl;
	private String adContent;
	private String adInnerUrl;

	public String getAdImage() {
		return adImage;
	}
	public void setAdImage(String adImage) {
		this.adImage = adImage;
	}
	public String getAdUrl() {
		return adUrl;
	}
	public void setAdUrl(String adUrl) {
		this.adUrl = adUrl;
	}
	public String getAdContent() {
		return adContent;
	}
	public void setAdContent(String adContent) {
		this.adContent = adContent;
	}
	public String getAdInnerUrl() {
		return adInnerUrl;
	}
	public void setAdInnerUrl(String adInnerUrl) {
		this.adInnerUrl = adInnerUrl;
	}
}
