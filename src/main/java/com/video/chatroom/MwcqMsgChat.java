/*
 * Carries one chat message as a mutable record: int room, receiver and sender ids, the message
 * text and an already formatted time string. Each field is set and read on its own with no checks,
 * so unset ids read as 0 and the text fields as null.
 */
package com.video.chatroom;

public class MwcqMsgChat {
    private int    mRoomID;
    private int    mRecverID;
    private int    mSenderID;
    private String mMsg;
    private String mFmtTime;

    public int getRoomID() {
        return mRoomID;
    }

    public void setRoomID(int id) {
        this.mRoomID = id;
    }

    public int getRecverID() {
        return mRecverID;
    }

    public void setRecverID(int recverid) {
        this.mRecverID = recverid;
    }

    public int getSenderID() {
        return mSenderID;
    }

    public void setSenderID(int sendrid) {
        this.mSenderID = sendrid;
    }

    public void SetMsg(String mssage) {
        this.mMsg = mssage;
    }

    public String getmMsg() {
        return mMsg;
    }

    public void SetFmtTime(String fmtTime) {
        this.mFmtTime = fmtTime;
    }

    public String getFmtTime() {
        return this.mFmtTime;
    }
}
