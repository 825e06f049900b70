/*
 * requested starts false, and MwcqZSKPreLoadNextLevelDataTask sets it true only after the fetch
 * for the id returns; toString feeds that task's log lines.
 */
package com.video.zsk;

/**
 * An item id queued for the update check or the next-level preload.
 */
public class MwcqRequestId {
	private int id;
	private boolean requested = false;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public boolean isRequested() {
		return requested;
	}

	public void setRequested(boolean requested) {
		this.requested = requested;
	}

	@Override
	public String toString() {
		return "MwcqRequestId [id=" + id + ", requested=" + requested + "]";
	}
}
