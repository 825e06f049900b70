/*
 * Holds shared session settings: the kind of flow that started the core, the chat-room address,
 * room id and password, video type and the friend being invited. Most fields are static, so every
 * MwcqCore instance sees the same values, while iCoreType, the friend's name, the leave-word flag
 * and the camera flags belong to one instance. setVideoLeaveWordRoom stores the address the
 * chat-room screen connects to when the type is EFromLeaveWord.
 */
package com.video.widgete00006d3;

public class MwcqCore {
	public enum TCoreType {
		EFromChatRoomCore, EFromP2PCore, EFromRECvideo, EFromBestvideo, EFromLivevideo, EFromLeaveWord
	}

	/**
	 * The chat-room screen reads this to choose its server address and login IP type; until
	 * setFromType is called it stays EFromRECvideo.
	 */
	public TCoreType iCoreType = TCoreType.EFromRECvideo;

	public static String getRoomPassword() {
		return roomPassword;
	}

	public static void setRoomPassword(String roomPassword) {
		MwcqCore.roomPassword = roomPassword;
	}

	private static int roomID;
	public static int getRoomID() {
		return roomID;
	}

	public static void setRoomID(int roomID) {
		MwcqCore.roomID = roomID;
	}

	public int MwcqVideoLeaveWordId = 65001;
	public int MwcqAudioLeaveWordId = 65002;
	public int MwcqVideoFastRECVId = 65003;
	public int MwcqUserAuthenticationId = 65004;
	public int MwcqUserId = 1;
	private static String videoLeaveWord = null;
	private String secretFriendName = null;
	private static String chatRoomIP = null;
	private static int chatRoomPort = 0;
	private static String chatRoomName = null;
	private static String chatRoomID = null;
	private static int videoTypeID = 0;
	private static String secretFriendID = null;
	private static String roomPassword;
	
	boolean videoLeaveWordFlag = false;

	public boolean ismCameraTypeOffLine() {
		return mCameraTypeOffLine;
	}

	public void setmCameraTypeOffLine(boolean mCameraTypeOffLine) {
		this.mCameraTypeOffLine = mCameraTypeOffLine;
	}

	public boolean ismCameraTypeSms() {
		return mCameraTypeSms;
	}

	public void setmCameraTypeSms(boolean mCameraTypeSms) {
		this.mCameraTypeSms = mCameraTypeSms;
	}

	private boolean mCameraTypeOffLine = false;
	private boolean mCameraTypeSms = false;

	/**
	 * This does not change iCoreType, so the stored address is used only after
	 * setFromType(EFromLeaveWord) is also called on the same instance the chat room reads.
	 */
	public void setVideoLeaveWordRoom(String aFriendName, String aFriendID,
			String aChatRoomIP, int aChatRoomPort, int aVideoTypeID,
			boolean aVideoLeaveWord) {
		chatRoomIP = aChatRoomIP;
		chatRoomPort = aChatRoomPort;
		videoTypeID = aVideoTypeID;
		videoLeaveWordFlag = aVideoLeaveWord;
		invitevideoToFriend(aFriendID, aFriendName);
	}

	/**
	 * The friend id is static and shared, but the name is kept per instance, so another MwcqCore
	 * instance sees the id without the name.
	 */
	public void invitevideoToFriend(String aFriendID, String aNickname) {
		secretFriendID = aFriendID;
		secretFriendName = aNickname;
	}

	public String getSecretFriendName() {
		return secretFriendName;
	}

	public void setFromType(TCoreType aType) {
		iCoreType = aType;
	}

	public TCoreType GetFromType() {
		return iCoreType;
	}

	public String getSecretFriendID() {
		return secretFriendID;
	}

	/**
	 * Stays 0 until setVideoLeaveWordRoom stores a port.
	 */
	public int getChatRoomPort() {
		return chatRoomPort;
	}

	public String getChatRoomIP() {
		return chatRoomIP;
	}

	public int GetVideoTypeID() {
		return videoTypeID;
	}

}
