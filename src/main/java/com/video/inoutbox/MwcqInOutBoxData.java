/*
 * Mutable record of one outbox entry: title, file name and path, type, date, sender and receiver
 * ids and names, a send flag, and a server address and port. Every field is set and read directly
 * with no checks. The two derived getters compute their answers from stored fields, and toString
 * lists every field for logging.
 */
package com.video.inoutbox;

/**
 * 发件箱中的一条记录(表 mwcq_leaveword_tb), serverIP/port 只在内存中
 */
public class MwcqInOutBoxData {
	/**
	 * Set by callers. The camera screen derives it from the capture time.
	 */
	private int id;
	private String title;
	private String filename;
	private String path;
	private String type;
	private String date;
	private String sendid;
	private String sendname;
	private String receiveid;
	private String receivename;
	/**
	 * Kept as a string. The camera screen sets "1" for a picture it is sending.
	 */
	private String sendflag;
	private String serverIP;
	private String port;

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
	public String getFilename() {
		return filename;
	}
	public void setFilename(String filename) {
		this.filename = filename;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getSendid() {
		return sendid;
	}
	public void setSendid(String sendid) {
		this.sendid = sendid;
	}
	public String getSendname() {
		return sendname;
	}
	public void setSendname(String sendname) {
		this.sendname = sendname;
	}
	public String getReceiveid() {
		return receiveid;
	}
	public void setReceiveid(String receiveid) {
		this.receiveid = receiveid;
	}
	public String getReceivename() {
		return receivename;
	}
	public void setReceivename(String receivename) {
		this.receivename = receivename;
	}
	public String getSendflag() {
		return sendflag;
	}
	public void setSendflag(String sendflag) {
		this.sendflag = sendflag;
	}
	public String getServerIP() {
		return serverIP;
	}
	public void setServerIP(String serverIP) {
		this.serverIP = serverIP;
	}
	public String getPort() {
		return port;
	}
	public void setPort(String port) {
		this.port = port;
	}
	// 类型3为离线录像, 其余为给receiveid(手机号列表)的视频留言; 由存储的字段得出, 从数据库读出的记录也一样
	public String getOfflineRecord() {
		// Example: type "3" gives "offlineRecord", while "4" (as set for camera pictures) or null
		// gives null. Calling equals on the literal makes a null type safe here.
		return "3".equals(type) ? "offlineRecord" : null;
	}
	public String getReceiveMobile() {
		// Returns receiveid unchanged, so it is null whenever receiveid was never set.
		return receiveid;
	}

	@Override
	public String toString() {
		// Prints every field, with unset ones shown as "null".
		return "MwcqInOutBoxData [id=" + id + ", title=" + title + ", filename=" + filename + ", path=" + path
				+ ", type=" + type + ", date=" + date + ", sendid=" + sendid + ", sendname=" + sendname
				+ ", receiveid=" + receiveid + ", receivename=" + receivename + ", sendflag=" + sendflag
				+ ", serverIP=" + serverIP + ", port=" + port + "]";
	}
}
