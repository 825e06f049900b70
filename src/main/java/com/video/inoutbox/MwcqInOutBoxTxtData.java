/*
 * Mutable text-information record that belongs to a file through its file name. All its fields are
 * strings: server address, date, title, type, creator and receiver ids, location, room id, chat
 * text and total time. Nothing is validated or derived, unset fields stay null, and toString
 * prints each field for logging. The camera screen fills filename, server address, date, title,
 * type, location and room id before handing the record to the outbox manager.
 */
package com.video.inoutbox;

/**
 * 视频对应的txt信息文件(表 mwcq_leavework_txt)
 */
public class MwcqInOutBoxTxtData {
	private String filename;
	private String serverIP;
	private String date;
	private String title;
	private String type;
	private String createrID;
	private String receiverID;
	/**
	 * Free text. The camera screen stores the cell location followed by ",0".
	 */
	private String location;
	private String roomId;
	private String chatText;
	/**
	 * Kept as text; no unit is applied in this class.
	 */
	private String totalTime;

	public String getFilename() {
		return filename;
	}
	public void setFilename(String filename) {
		this.filename = filename;
	}
	public String getServerIP() {
		return serverIP;
	}
	public void setServerIP(String serverIP) {
		this.serverIP = serverIP;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getCreaterID() {
		return createrID;
	}
	public void setCreaterID(String createrID) {
		this.createrID = createrID;
	}
	public String getReceiverID() {
		return receiverID;
	}
	public void setReceiverID(String receiverID) {
		this.receiverID = receiverID;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public String getRoomId() {
		return roomId;
	}
	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}
	public String getChatText() {
		return chatText;
	}
	public void setChatText(String chatText) {
		this.chatText = chatText;
	}
	public String getTotalTime() {
		return totalTime;
	}
	public void setTotalTime(String totalTime) {
		this.totalTime = totalTime;
	}

	@Override
	public String toString() {
		return "MwcqInOutBoxTxtData [filename=" + filename + ", serverIP=" + serverIP + ", date=" + date
				+ ", title=" + title + ", type=" + type + ", createrID=" + createrID + ", receiverID=" + receiverID
				+ ", location=" + location + ", roomId=" + roomId + ", chatText=" + chatText
				+ ", totalTime=" + totalTime + "]";
	}
}
