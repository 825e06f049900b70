/*
 * Fields are filled by setters and read by getters, with no other logic; id is 0 until set.
 */
package com.video.zsk;

/**
 * Top-level page style of a module, one row of table style; id is the module's start id.
 */
public class MwcqZSKStyleElement {
	private int id;
	private String pattern = "";
	private String template = "";
	private String activeTime = "";
	private String moduleName = "";

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPattern() {
		return pattern;
	}

	/**
	 * Setters store what they get, so a null argument replaces the empty default.
	 */
	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	public String getTemplate() {
		return template;
	}

	public void setTemplate(String template) {
		this.template = template;
	}

	public String getActiveTime() {
		return activeTime;
	}

	public void setActiveTime(String activeTime) {
		this.activeTime = activeTime;
	}

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}
}
