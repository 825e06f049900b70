/*
 * Mutable profile bean whose fields all start as empty strings, not null, so callers such as
 * MwcqGlobalData.getDefaultVideoName can call length() on values that were never set.
 * MwcqLoginConfig fills it from saved preferences; other fields come from whatever code calls the
 * setters.
 */
package com.video.util;

/* 用户资料 */
public class MwcqUserInfo {
	private String mUserId = "";
	private String mNickName = "";
	private String mSex = "";
	private String mBirthday = "";
	private String mAge = "";
	private String mCity = "";
	private String mLevel = "";
	private String mImage = "";
	private String mMobile = "";
	private String mAddress = "";
	/**
	 * Both message fields are set only through the underscore-named setters below, and this class
	 * has no getters for them.
	 */
	private String mMsgCount = "";
	private String mMsgUrl = "";

	public String getUserId() {
		return mUserId;
	}
	public void setUserId(String userId) {
		mUserId = userId;
	}
	public String getNickName() {
		return mNickName;
	}
	public void setNickName(String nickName) {
		mNickName = nickName;
	}
	public String getSex() {
		return mSex;
	}
	public void setSex(String sex) {
		mSex = sex;
	}
	public String getBirthday() {
		return mBirthday;
	}
	public void setBirthday(String birthday) {
		mBirthday = birthday;
	}
	public String getAge() {
		return mAge;
	}
	public void setAge(String age) {
		mAge = age;
	}
	public String getCity() {
		return mCity;
	}
	public void setCity(String city) {
		mCity = city;
	}
	public String getLevel() {
		return mLevel;
	}
	public void setLevel(String level) {
		mLevel = level;
	}
	public String getImage() {
		return mImage;
	}
	public void setImage(String image) {
		mImage = image;
	}
	public String getMobile() {
		return mMobile;
	}
	public void setMobile(String mobile) {
		mMobile = mobile;
	}
	public String getAddress() {
		return mAddress;
	}
	public void setAddress(String address) {
		mAddress = address;
	}
	public void setMsg_count(String msgCount) {
		mMsgCount = msgCount;
	}
	public void setMsg_Url(String msgUrl) {
		mMsgUrl = msgUrl;
	}
}
