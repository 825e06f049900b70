package com.video.media.ffmpeg;

/**
 * Holds one chat message with time and text as decoded strings. FFMpeg.setMsgChatValues reuses a
 * single instance, so read or copy the fields before the next message overwrites them.
 */
public class MwcqChatMsgData {

	
	
	
	private int roomid;
	private int senderid;
	private int recverID;
	private String time;
	private String chatText;
	
	/**
	 * @return the roomid
	 */
	public int getRoomid() {
		return roomid;
	}
	/**
	 * @param roomid the roomid to set
	 */
	public void setRoomid(int roomid) {
		this.roomid = roomid;
	}
	/**
	 * @return the senderid
	 */
	public int getSenderid() {
		return senderid;
	}
	/**
	 * @param senderid the senderid to set
	 */
	public void setSenderid(int senderid) {
		this.senderid = senderid;
	}
	/**
	 * @return the recverID
	 */
	public int getRecverID() {
		return recverID;
	}
	/**
	 * @param recverID the recverID to set
	 */
	public void setRecverID(int recverID) {
		this.recverID = recverID;
	}
	/**
	 * @return the time
	 */
	public String getTime() {
		return time;
	}
	/**
	 * @param time the time to set
	 */
	public void setTime(String time) {
		this.time = time;
	}
	/**
	 * @return the chatText
	 */
	public String getChatText() {
		return chatText;
	}
	/**
	 * @param chatText the chatText to set
	 */
	public void setChatText(String chatText) {
		this.chatText = chatText;
	}
	@Override
	public String toString() {
		return "MwcqChatMsgData [chatText=" + chatText + ", recverID="
				+ recverID + ", roomid=" + roomid + ", senderid=" + senderid
				+ ", time=" + time + "]";
	}
	
	
	
	
	
	
	
	
	
	
}
