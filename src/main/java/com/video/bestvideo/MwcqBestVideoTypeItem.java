/*
 * Holder for a video category. Count and url can be set but have no getters, so only id and name
 * can be read back.
 */
package com.video.bestvideo;

/*影视分类*/
public class MwcqBestVideoTypeItem {
	private int mId;
	private String mName;
	private int mCount;
	private String mUrl;

	public int getId() {
		return mId;
	}
	public void setId(int id) {
		mId = id;
	}
	public String getName() {
		return mName;
	}
	public void setName(String name) {
		mName = name;
	}
	public void setCount(int count) {
		mCount = count;
	}
	public void setUrl(String url) {
		mUrl = url;
	}
}
