/*
 * Mutable bean for one video message reply, set field by field; it holds the same id, title and
 * url as MwcqSMSEntity but has no read flag.
 */
package com.video.smse00006d3;

/**
 * 服务器对 videoleaveword 的回答: 一条视频留言
 */
public class MwcqSmsLeaveWordData {
	private int id;
	private String title;
	private String url;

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
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public String toString() {
		return "MwcqSmsLeaveWordData [id=" + id + ", title=" + title + ", url=" + url + "]";
	}
}
