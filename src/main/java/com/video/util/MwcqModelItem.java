/*
 * Name and url pair that MwcqGlobalData.AddModelItem stores in a map keyed by name.
 */
package com.video.util;

/* 模块: 名称和地址 */
public class MwcqModelItem {
	private String mName;
	private String mUrl;

	public String getName() {
		return mName;
	}
	public void setName(String name) {
		mName = name;
	}
	public String getUrl() {
		return mUrl;
	}
	public void setUrl(String url) {
		mUrl = url;
	}
}
