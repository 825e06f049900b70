/*
 * Mutable bean for one video category; MwcqGlobalData.AddVideoTypeItem uses the id as a key and
 * replaces any stored item whose id has the same string value.
 */
package com.video.util;

/* 录像视频类别 */
public class MwcqVideoType {
	private String mVideoTypeId;
	private String mVideoTypeName;
	private String mImage;

	public String getVideoTypeId() {
		return mVideoTypeId;
	}
	public void setVideoTypeId(String videoTypeId) {
		mVideoTypeId = videoTypeId;
	}
	public String getVideoTypeName() {
		return mVideoTypeName;
	}
	public void setVideoTypeName(String videoTypeName) {
		mVideoTypeName = videoTypeName;
	}
	public String getImage() {
		return mImage;
	}
	public void setImage(String image) {
		mImage = image;
	}
}
