/*
 * Immutable Serializable record of one inbox video message, built once through the constructor and
 * passed whole, for example as the "sms" extra that MwcqSmsPopActivity reads.
 */
package com.video.smse00006d3;

import java.io.Serializable;

/**
 * 收件箱中的一条视频留言, read "0" 为未读
 */
public class MwcqSMSEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private long id;
	private String title;
	private String url;
	private String read;

	public MwcqSMSEntity(long id, String title, String url, String read) {
		this.id = id;
		this.title = title;
		this.url = url;
		this.read = read;
	}

	public long getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public String getUrl() {
		return url;
	}
	public String getRead() {
		return read;
	}
}
