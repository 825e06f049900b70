/*
 * Plain holder for one video entry: id, name, count, url, address and icon. Each field has a
 * getter and a setter with no checks, so unset strings stay null and unset numbers stay zero.
 */
package com.video.bestvideo;

/*影视信息*/
public class MwcqBestVideoItem {
	private int mId;
	private String mName;
	private int mCount;
	private String mUrl;
	private String mAddress;
	private String mIcon;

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
	public int getCount() {
		return mCount;
	}
	public void setCount(int count) {
		mCount = count;
	}
	public String getUrl() {
		return mUrl;
	}
	public void setUrl(String url) {
		mUrl = url;
	}
	public String getAddress() {
		return mAddress;
	}
	public void setAddress(String address) {
		mAddress = address;
	}
	public String getIcon() {
		return mIcon;
	}
	public void setIcon(String icon) {
		mIcon = icon;
	}
}
