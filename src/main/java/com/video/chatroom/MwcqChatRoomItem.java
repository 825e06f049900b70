/*
 * Holds one chat-room member's identity and role as plain mutable fields: a string id and name, an
 * int sex value, and two booleans for master and compere. Nothing is validated or defaulted, so
 * unset strings read as null, sex as 0 and both roles as false.
 */
package com.video.chatroom;

public class MwcqChatRoomItem {
    private String  mUserName;
    private String  mUserid;
    private int     mUserSex;
    private boolean mIsMaster;
    private boolean mIsCompere;

    public String getId() {
        return mUserid;
    }

    public void setId(String id) {
        this.mUserid = id;
    }

    public String getName() {
        return mUserName;
    }

    public void setName(String name) {
        this.mUserName = name;
    }

    public void setUserSex(int userSex) {
        this.mUserSex = userSex;
    }

    public int getUserSex() {
        return mUserSex;
    }

    public void setIsMaster(boolean ismaster) {
        this.mIsMaster = ismaster;
    }

    public boolean getIsMaster() {
        return mIsMaster;
    }

    public void setIsCompere(boolean iscompere) {
        this.mIsCompere = iscompere;
    }

    public boolean getIsCompere() {
        return mIsCompere;
    }
}
