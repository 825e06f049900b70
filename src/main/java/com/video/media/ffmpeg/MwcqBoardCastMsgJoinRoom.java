/*
 * Holds a room member's room id, user id, sex and nickname. The room id can only be set, while the
 * other three can also be read back.
 */
package com.video.media.ffmpeg;

/** One room member as reported by the join-room broadcast or the guest list. */
public class MwcqBoardCastMsgJoinRoom {
	private int roomId;
	private int userId;
	private int sex;
	private String nickName;

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
}
