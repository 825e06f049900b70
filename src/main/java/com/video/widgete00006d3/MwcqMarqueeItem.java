/*
 * Holds one marquee message: the text to show and the URL of its detail page, both null until set.
 */
package com.video.widgete00006d3;

public class MwcqMarqueeItem {
	private String mMarqueeContent;
	private String mMarqueeDetailUrl;

	public String getMarqueeContent() {
		return mMarqueeContent;
	}

	public void setMarqueeContent(String aContent) {
		mMarqueeContent = aContent;
	}

	public String getMarqueeDetailUrl() {
		return mMarqueeDetailUrl;
	}

	public void setMarqueeDetailUrl(String aUrl) {
		mMarqueeDetailUrl = aUrl;
	}
}
