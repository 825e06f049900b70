package com.video.zsk;

public interface MwcqZSKDownloadImagListener {
	public void downloadStart();
	public void downloadEnd();
}
