/*
 * Persists the logged-in user's profile as one string per key in the "mwcqlogin" preferences. When
 * MwcqGlobalData holds no profile, getUserInfo rebuilds a MwcqUserInfo from these keys. Each save
 * commits synchronously on the calling thread.
 */
package com.video.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.video.widgete00006d3.MwcqApplication;

/* 登录信息保存在 "mwcqlogin", 消息服务按包名读取 moduls/userid/msgids */
public class MwcqLoginConfig {
	private SharedPreferences mPrefs = MwcqApplication.getInstance()
			.getSharedPreferences("mwcqlogin", Context.MODE_PRIVATE);

	private void save(String key, String value) {
		// commit writes to storage before returning, so a value is on disk as soon as the save
		// call ends.
		mPrefs.edit().putString(key, value).commit();
	}

	public void saveModulesUrl(String moduls) {
		save("moduls", moduls);
	}
	public void saveUserId(String userid) {
		save("userid", userid);
	}
	public void saveMsgIds(String msgids) {
		save("msgids", msgids);
	}
	public void saveAddress(String address) {
		save("address", address);
	}
	public void saveAge(String age) {
		save("age", age);
	}
	public void saveBirthday(String birthday) {
		save("birthday", birthday);
	}
	public void saveCity(String city) {
		save("city", city);
	}
	public void saveImage(String image) {
		save("image", image);
	}
	public void saveLevel(String level) {
		save("level", level);
	}
	public void saveMobile(String mobile) {
		save("mobile", mobile);
	}
	public void saveNickName(String nickname) {
		save("nickname", nickname);
	}
	public void saveSex(String sex) {
		save("sex", sex);
	}
	public void saveLocation(String location) {
		save("location", location);
	}

	/* 内存中没有用户资料时, 从保存的资料恢复 */
	public MwcqUserInfo getUserInfo() {
		// Restores only when memory holds no profile and a user id was saved. Otherwise the
		// in-memory profile, which may be null, is returned unchanged.
		if (MwcqGlobalData.getUserInfo() == null && mPrefs.contains("userid")) {
			MwcqUserInfo info = new MwcqUserInfo();
			info.setUserId(mPrefs.getString("userid", ""));
			info.setNickName(mPrefs.getString("nickname", ""));
			// Missing keys read as empty strings, which match MwcqUserInfo's own defaults.
			info.setSex(mPrefs.getString("sex", ""));
			info.setBirthday(mPrefs.getString("birthday", ""));
			info.setAge(mPrefs.getString("age", ""));
			info.setCity(mPrefs.getString("city", ""));
			info.setLevel(mPrefs.getString("level", ""));
			info.setImage(mPrefs.getString("image", ""));
			info.setMobile(mPrefs.getString("mobile", ""));
			info.setAddress(mPrefs.getString("address", ""));
			MwcqGlobalData.setUserInfo(info);
		}
		return MwcqGlobalData.getUserInfo();
	}
}
