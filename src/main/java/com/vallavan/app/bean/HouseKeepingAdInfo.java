package com.vallavan.app.bean;

import java.io.Serializable;

/**
 * One picture of the AutoRoll carousel: the address of its image.
 */
public class HouseKeepingAdInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String imgurl;

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
}
