/*
 * Holds the two values with no logic; startId is 0 until set, and a null given to setModule is
 * stored as it is.
 */
package com.video.zsk;

/**
 * Module name and its start id, one row of table modulestateidtb.
 */
public class MwcqZSKModuleElement {
	private int startId;
	private String module = "";

	public int getStartId() {
		return startId;
	}

	public void setStartId(int startId) {
		this.startId = startId;
	}

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}
}
