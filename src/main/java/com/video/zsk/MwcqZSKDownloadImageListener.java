/*
 * Called from the task's UI-thread hooks, before and after one download.
 */
package com.video.zsk;

public interface MwcqZSKDownloadImageListener {
	public void downloadStart();
	public void downloadEnd();
}
