package com.mivilia.ihome.module.system;

import java.io.Serializable;

/**
 * The newest version of the app: its code (compared with the build's VERSION_CODE), its name,
 * what it brings, how it is offered (1 the user may put it off, 2 it is required) and where its
 * package is downloaded.
 */
public class AppVersionTo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int versionCode;
	private String versionName;
	private String versionContent;
	private int updateType;
	private String downloadUrl;

	public int getVersionCode() {
		return versionCode;
	}
	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}
	public String getVersionName() {
		return versionName;
	}
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
	public String getVersionContent() {
		return versionContent;
	}
	public void setVersionContent(String versionContent) {
		this.versionContent = versionContent;
	}
	public int getUpdateType() {
		return updateType;
	}
	public void setUpdateType(int updateType) {
		this.updateType = updateType;
	}
	public String getDownloadUrl() {
		return downloadUrl;
	}
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
}
