/*
 * Plain holder for one message's fields: sender id, name and image, message text, room id and
 * password, gift id, chat room IP and port, a URL, and a value called MsgK. Each is a String that
 * starts null and is read and written through a Get/Set pair with no checks.
 */
package com.video.msgservere00006d3;

public class MwcqMsgItem {
	
    private String mMsgK = null;
    private String mMsgSenderid = null;
    private String mMsgSenderName = null;
    private String mMsgSenderImage = null;
    private String mMsgMessage = null;
    private String mMsgRoomid = null;
    private String mMsgPassword = null;
    private String mMsgGift_id = null;
    private String mMsgChatRoomIP = null;
    private String mMsgChatRoomPort = null;
    private String mUrl = null;
    
	/**
	 * GetId and SetId read and write the sender id, mMsgSenderid.
	 */
	public String GetId() {
		return mMsgSenderid;
	}
	public void SetId(String id) {
		mMsgSenderid = id;
	}
	public String GetName() {
		return mMsgSenderName;
	}
	public void SetName(String name) {
		mMsgSenderName = name;
	}
	public String GetImage() {
		return mMsgSenderImage;
	}
	/**
	 * The parameter is named index but is stored as the sender image.
	 */
	public void SetImage(String index) {
		mMsgSenderImage = index;
	}
	public String GetRoomid() {
		return mMsgRoomid;
	}
	public void SetRoomid(String id) {
		mMsgRoomid = id;
	}
	public void SetChatRoomIP(String ChatRoomIP) {
		mMsgChatRoomIP = ChatRoomIP;
	}
	public String GetChatRoomIP() {
		return mMsgChatRoomIP;
	}
	/**
	 * The port is kept as a String; callers must parse it themselves.
	 */
	public void SetChatRoomPort(String ChatRoomPort) {
		mMsgChatRoomPort = ChatRoomPort;
	}
	public String GetChatRoomPort() {
		return mMsgChatRoomPort;
	}
	public void SetGiftid(String id) {
		mMsgGift_id = id;
	}
	public String GetGiftid() {
		return mMsgGift_id;
	}
	/**
	 * SetRoomPassword and GetRoomPassword use the field mMsgPassword.
	 */
	public void SetRoomPassword(String password) {
		mMsgPassword = password;
	}
	public String GetRoomPassword() {
		return mMsgPassword;
	}
	public String GetMsgK() {
		return mMsgK;
	}
	public void SetMsgK(String MsgK) {
		mMsgK = MsgK;
	}
	public void SetMsgMessage(String MsgMessage) {
		mMsgMessage = MsgMessage;
	}
	public String GetMsgMessage() {
		return mMsgMessage;
	}
	public void SetUrl(String url) {
		mUrl = url;
	}
	public String GetUrl() {
		return mUrl;
	}

}
