/*
 * Plain holder for one update check's update flag, version, url and description, filled by
 * MwcqUpdataInfoParser; a field stays null when its tag is absent.
 */
package com.video.util;

/* 服务器升级信息 */
public class UpdataInfo {
	private String mUpdate;
	private String mVersion;
	private String mUrl;
	private String mDescription;

	public String getUpdate() {
		return mUpdate;
	}
	public void setUpdate(String update) {
		mUpdate = update;
	}
	public String getVersion() {
		return mVersion;
	}
	public void setVersion(String version) {
		mVersion = version;
	}
	public String getUrl() {
		return mUrl;
	}
	public void setUrl(String url) {
		mUrl = url;
	}
	public String getDescription() {
		return mDescription;
	}
	public void setDescription(String description) {
		mDescription = description;
	}
}
