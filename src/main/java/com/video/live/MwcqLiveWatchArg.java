/*
 * Keeps, in static fields shared across the app, the values needed to build a live viewing URL.
 * getLiveUrl joins them into one query string. The setters must be called before getLiveUrl,
 * because a field still null is printed as the text "null".
 */
package com.video.live;

import com.video.util.MwcqGlobalData;

//这类用于构造浏览器直播观看请求的参数，指定用户ID、密码和直播视频的ID等，包括所有的静态方法。
public class MwcqLiveWatchArg {
	/**
	 * Ends in "?", so getLiveUrl appends its parameters directly; any URL passed to
	 * setLiveContentURL has to end the same way.
	 */
	private static String mLiveContentURL = "http://live.example/temp/flash/a.php?";
	
	private static String mLiveContentAddress = null;
	private static String mLiveContentPort = null;
	private static String mLiveUserId = null;
	private static String mLiveRoomPassword = null;
	private static String mLiveRoomId = null;
	
	public static String getLiveContentAddress() {
		return mLiveContentAddress;
	}

	public static String getLiveContentPort() {
		return mLiveContentPort;
	}

	public static void setLiveContentURL(String aLiveContentURL) {
		mLiveContentURL = aLiveContentURL;
	}

	public static void setLiveContentAddress(String aLiveContentAddress) {
		mLiveContentAddress = aLiveContentAddress;
	}

	public static void setLiveContentPort(String aLiveContentPort) {
		mLiveContentPort = aLiveContentPort;
	}

	public static void setLiveUserId(String aLiveUserId) {
		mLiveUserId = aLiveUserId;
	}

	public static void setLiveRoomPassword(String aLiveRoomPassword) {
		mLiveRoomPassword = aLiveRoomPassword;
	}

	public static void setLiveRoomId(String aLiveRoomId) {
		mLiveRoomId = aLiveRoomId;
	}

	public static String getLiveUrl() {
		// The uid comes from MwcqGlobalData's user info, not from mLiveUserId, which only
		// getLiveUserId returns.
		final String userId = MwcqGlobalData.getUserInfo().getUserId();
		
		return mLiveContentURL + "uid=" + userId  + "&code=" + mLiveRoomPassword
				+ "&ip=" + mLiveContentAddress + ":" + mLiveContentPort 
				+"&roomid=" + mLiveRoomId;
	}

	public static String getLiveUserId() {
		return mLiveUserId;
	}

	public static String getLiveRoomPassword() {
		return mLiveRoomPassword;
	}

	public static String getLiveRoomId() {
		return mLiveRoomId;
	}
}
