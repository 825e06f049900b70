/*
 * Fields are set one by one through setters and read back through getters. There is no validation
 * and no logic apart from toString, and both int ids are 0 until set.
 */
package com.video.zsk;

/**
 * One knowledge item, one row of table r_item. Strings default to "" because callers test them
 * without null checks.
 */
public class MwcqZSKElement {
	private int itemId;
	private int parentId;
	private String createtime = "";
	private String activetime = "";
	private String title = "";
	private String icon = "";
	private String url = "";
	private String image = "";
	private String content = "";
	private String style = "";
	private String pattern = "";
	private String template = "";
	private String pinyin = "";

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public String getCreatetime() {
		return createtime;
	}

	/**
	 * Like every setter here, it stores the argument as it is, so a null passed in replaces the
	 * default and the getter then returns null.
	 */
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getActivetime() {
		return activetime;
	}

	public void setActivetime(String activetime) {
		this.activetime = activetime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getPattern() {
		return pattern;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	public String getTemplate() {
		return template;
	}

	public void setTemplate(String template) {
		this.template = template;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	/**
	 * Prints the ids and the style, media and link fields under short keys; createtime, content
	 * and pinyin are left out.
	 */
	@Override
	public String toString() {
		return "MwcqZSKElement [id=" + itemId + ", pid=" + parentId + ", title=" + title
				+ ", pattern=" + pattern + ", template=" + template + ", at=" + activetime
				+ ", icon=" + icon + ", img=" + image + ", url=" + url + ", style=" + style + "]";
	}
}
