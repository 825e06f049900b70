/*
 * Mutable bean filled field by field through setters from a parsed invite reply; callers read the
 * room address, the inviting user and the password back through the getters.
 */
package com.video.smse00006d3;

/**
 * 服务器对 inviteinfo 的回答: 视频聊天室邀请
 */
public class MwcqSmsInviteVideoData {
	private int id;
	private String title;
	private String roomId;
	/**
	 * roomName, location and sex have setters but no getters in this class, so toString is the
	 * only place their values appear.
	 */
	private String roomName;
	/**
	 * IP and port are kept as strings exactly as set; nothing here checks them or converts them to
	 * numbers.
	 */
	private String roomIP;
	private String roomPort;
	private String userID;
	private String userNickName;
	private String location;
	private String sex;
	private String password;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getRoomId() {
		return roomId;
	}
	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}
	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}
	public String getRoomIP() {
		return roomIP;
	}
	public void setRoomIP(String roomIP) {
		this.roomIP = roomIP;
	}
	public String getRoomPort() {
		return roomPort;
	}
	public void setRoomPort(String roomPort) {
		this.roomPort = roomPort;
	}
	public String getUserID() {
		return userID;
	}
	public void setUserID(String userID) {
		this.userID = userID;
	}
	public String getUserNickName() {
		return userNickName;
	}
	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Lists all eleven fields in declaration order.
	 */
	@Override
	public String toString() {
		return "MwcqSmsInviteVideoData [id=" + id + ", title=" + title + ", roomId=" + roomId + ", roomName="
				+ roomName + ", roomIP=" + roomIP + ", roomPort=" + roomPort + ", userID=" + userID
				+ ", userNickName=" + userNickName + ", location=" + location + ", sex=" + sex
				+ ", password=" + password + "]";
	}
}
