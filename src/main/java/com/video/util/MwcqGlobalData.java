/*
 * Static, process-wide store that other code fills after login and server replies: the user
 * profile, a module name to url map, video types, per-module start ids and the ids of open chats.
 * Upload host and port are read on demand from MwcqUploadIPConfig. Nothing is synchronized and the
 * lists are returned directly, so every caller shares and can change the same objects.
 */
package com.video.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.video.zsk.MwcqZSKModuleElement;

/* 进程内全局数据 */
public class MwcqGlobalData {
	private static MwcqUserInfo mUserInfo;
	private static HashMap<String, String> mModelUrls = new HashMap<String, String>();
	private static List<MwcqVideoType> mVideoTypes = new ArrayList<MwcqVideoType>();
	private static List<MwcqZSKModuleElement> mStartIds = new ArrayList<MwcqZSKModuleElement>();
	private static List<String> mMsgIDs = new ArrayList<String>();
	private static String mUpdateFlagForZSK = "0";
	private static String mSDKVer = "";
	private static int mVideoWidth;
	private static int mVideoHeight;

	/* null until a login or MwcqLoginConfig.getUserInfo() restores the saved profile */
	public static MwcqUserInfo getUserInfo() {
		return mUserInfo;
	}
	public static void setUserInfo(MwcqUserInfo userInfo) {
		mUserInfo = userInfo;
	}

	/**
	 * Keyed by name, so a later item with the same name replaces the earlier url.
	 */
	public static void AddModelItem(MwcqModelItem item) {
		mModelUrls.put(item.getName(), item.getUrl());
	}
	public static String GetUrlByModelName(String mn) {
		return mModelUrls.get(mn);
	}

	public static void AddVideoTypeItem(MwcqVideoType item) {
		for (int i = 0; i < mVideoTypes.size(); i++) {
			// Ids are compared through String.valueOf, so two null ids both become "null" and
			// match; a matching item is replaced in place, keeping list order.
			if (String.valueOf(mVideoTypes.get(i).getVideoTypeId()).equals(String.valueOf(item.getVideoTypeId()))) {
				mVideoTypes.set(i, item);
				return;
			}
		}
		mVideoTypes.add(item);
	}
	public static List<MwcqVideoType> getVideoTypes() {
		return mVideoTypes;
	}

	public static String getUpdateFlagForZSK() {
		return mUpdateFlagForZSK;
	}
	public static void setUpdateFlagForZSK(String flag) {
		mUpdateFlagForZSK = flag;
	}

	public static void addStartIdToArray(MwcqZSKModuleElement item) {
		for (int i = 0; i < mStartIds.size(); i++) {
			if (mStartIds.get(i).getModule().equals(item.getModule())) {
				mStartIds.set(i, item);
				return;
			}
		}
		mStartIds.add(item);
	}
	public static List<MwcqZSKModuleElement> getStartIds() {
		return mStartIds;
	}
	/**
	 * Returns the start id of the first element whose module matches, or -1 when none is stored.
	 */
	public static int getStartIdByModuleName(String module) {
		for (MwcqZSKModuleElement item : mStartIds) {
			if (item.getModule().equals(module))
				return item.getStartId();
		}
		return -1;
	}

	public static String getSDKVer() {
		return mSDKVer;
	}
	public static void setSDKVer(String ver) {
		mSDKVer = ver;
	}

	public static int getVideoWidth() {
		return mVideoWidth;
	}
	public static void setVideoWidth(int width) {
		mVideoWidth = width;
	}
	public static int getVideoHeight() {
		return mVideoHeight;
	}
	public static void setVideoHeight(int height) {
		mVideoHeight = height;
	}

	/* 默认录像名: 昵称, 没有昵称时用用户id */
	public static String getDefaultVideoName() {
		if (mUserInfo == null)
			return "";
		// An empty nickname falls back to the user id: nickname "" and id "42" gives "42".
		return mUserInfo.getNickName().length() > 0 ? mUserInfo.getNickName() : mUserInfo.getUserId();
	}

	/* 已打开聊天窗口的好友id */
	public static void AddMsgIDItem(String id) {
		if (!mMsgIDs.contains(id))
			mMsgIDs.add(id);
	}
	public static void removeMsgIDItem(String id) {
		mMsgIDs.remove(id);
	}
	public static List<String> getMsgIDs() {
		return mMsgIDs;
	}

	/* 上传服务器地址 "http://host:port" */
	public static String getUploadVideoIp() {
		return uploadPart(new MwcqUploadIPConfig().getUploadVideoIP(), false);
	}
	public static int getUploadVideoPort() {
		// Integer.parseInt throws NumberFormatException if the text after the last colon is not a
		// number. No saved address gives "0", but "host:" gives "" and throws.
		return Integer.parseInt(uploadPart(new MwcqUploadIPConfig().getUploadVideoIP(), true));
	}
	public static String getUploadImageIp() {
		return uploadPart(new MwcqUploadIPConfig().getUploadImageIP(), false);
	}
	public static int getUploadImagePort() {
		return Integer.parseInt(uploadPart(new MwcqUploadIPConfig().getUploadImageIP(), true));
	}
	private static String uploadPart(String url, boolean port) {
		url = url.replaceFirst("^http://", "");
		int pos = url.lastIndexOf(":");
		if (pos < 0)
			return port ? "0" : url;
		return port ? url.substring(pos + 1) : url.substring(0, pos);
	}
}
