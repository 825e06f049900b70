/*
 * Holds one set of user preferences tied to an int mMwcq value, with each option stored as a byte.
 * The Is* methods treat exactly 1 as on and any other byte as off. The plain getters and setters
 * pass raw bytes through unchecked. clone gives an independent copy because every field is a
 * primitive.
 */
package com.video.database;

public class SettingItem implements Cloneable{
    private byte mRepass;
    private byte mRejectall;
    private byte mTheme;
    private byte mSaverecord;
    private byte mSoundon;
    private byte mShakeon;
    /**
     * Starts at -1, unlike the other options, which start at 0 or 1.
     */
    private byte mChatroom_videomode;

    private int mMwcq;

    /**
     * Defaults: reject-all off, theme 0, and repass, record, sound and shake on; the chat-room
     * video mode starts at -1.
     */
    public SettingItem(int aMwcq) {
        mMwcq = aMwcq;
        mRejectall = 0;
        mTheme = 0;
        mRepass = 1;
        // Default set saveRecord to on
        mSaverecord = 1;
        mSoundon = 1;
        mShakeon = 1;
        mChatroom_videomode = -1;
    }

    /**
     * True only for 1, so 0, -1 and 2 all read as false; the other Is* methods apply the same test
     * to their own field.
     */
    public boolean IsRecord() {
        boolean state = false;
        if (mSaverecord == 1)
            state = true;
        else
            state = false;

        return state;
    }

    public boolean IsRejectAll() {
        boolean state = false;
        if (mRejectall == 1)
            state = true;
        else
            state = false;

        return state;
    }

    public boolean IsRepass() {
        boolean state = false;
        if (mRepass == 1)
            state = true;
        else
            state = false;

        return state;
    }

    public boolean IsShakeOn() {
        boolean state = false;
        if (mShakeon == 1)
            state = true;
        else
            state = false;

        return state;
    }

    public boolean IsSoundOn() {
        boolean state = false;
        if (mSoundon == 1)
            state = true;
        else
            state = false;

        return state;
    }

    /**
     * The declared CloneNotSupportedException does not occur because the class implements
     * Cloneable.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public byte getChatRoomVideoMode() {
        return mChatroom_videomode;
    }

    public byte getRecord() {
        return mSaverecord;
    }

    public byte getRejectAll() {
        return mRejectall;
    }

    public byte getRepass() {
        return mRepass;
    }

    public byte getShakeOn() {
        return mShakeon;
    }

    public byte getSoundOn() {
        return mSoundon;
    }

    public byte getTheme() {
        return mTheme;
    }

    public int getMwcq() {
        return mMwcq;
    }

    public void setChatRoomVideoMode(byte aChatRoomVideoMode) {
        this.mChatroom_videomode = aChatRoomVideoMode;
    }

    public void setRecord(byte aRecord) {
        this.mSaverecord = aRecord;
    }

    public void setRejectAll(byte aRejectall) {
        this.mRejectall = aRejectall;
    }

    public void setRepass(byte aRepass) {
        this.mRepass = aRepass;
    }

    /**
     * Named setShake rather than setShakeOn; it sets the byte that IsShakeOn and getShakeOn read.
     */
    public void setShake(byte aShakeon) {
        this.mShakeon = aShakeon;
    }

    public void setSound(byte aSound) {
        this.mSoundon = aSound;
    }

    public void setTheme(byte aTheme) {
        this.mTheme = aTheme;
    }

    public void setMWCQ(int amwcq) {
        this.mMwcq = amwcq;
    }

    @Override
    public String toString() {
        // Shows only the repass byte, so a new instance prints "1".
        return String.valueOf(mRepass);
    }
}
