/*
 * Stores the upload server addresses for video and image in the "mwcquploadip" preferences. Reads
 * return an empty string until an address is saved, and MwcqGlobalData splits the stored value
 * into host and port.
 */
package com.video.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.video.widgete00006d3.MwcqApplication;

/* 保存上传视频/图片服务器地址 */
public class MwcqUploadIPConfig {
	private SharedPreferences mPrefs = MwcqApplication.getInstance()
			.getSharedPreferences("mwcquploadip", Context.MODE_PRIVATE);

	public void saveUploadVideoIP(String url) {
		mPrefs.edit().putString("video", url).commit();
	}
	public void saveUploadImageIP(String url) {
		mPrefs.edit().putString("image", url).commit();
	}
	public String getUploadVideoIP() {
		return mPrefs.getString("video", "");
	}
	public String getUploadImageIP() {
		return mPrefs.getString("image", "");
	}
}
