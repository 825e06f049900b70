/*
 * Holder for one live room: name, id, room type id, room password, female, male and maximum
 * counts, and location, all kept as strings. There are only setters, so values are written here
 * but never read back through this class.
 */
package com.video.live;

/* 直播房间项 */
public class MwcqLiveItem {
	private String mName;
	private String mId;
	private String mRoomtypeid;
	private String mRoompsw;
	private String mFemaleCount;
	private String mMaleCount;
	private String mMaxCount;
	private String mLocation;

	public void setName(String name) {
		mName = name;
	}
	public void setId(String id) {
		mId = id;
	}
	public void setRoomtypeid(String roomtypeid) {
		mRoomtypeid = roomtypeid;
	}
	public void setRoompsw(String roompsw) {
		mRoompsw = roompsw;
	}
	public void setFemaleCount(String femaleCount) {
		mFemaleCount = femaleCount;
	}
	public void setMaleCount(String maleCount) {
		mMaleCount = maleCount;
	}
	public void setMaxCount(String maxCount) {
		mMaxCount = maxCount;
	}
	public void setLocation(String location) {
		mLocation = location;
	}
}
