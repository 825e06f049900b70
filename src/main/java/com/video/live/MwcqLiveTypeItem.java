package com.video.live;

/*  直播类型项 */
public class MwcqLiveTypeItem {
	/**
	 * Plain holder of string values for one live type: a category address and port, a content
	 * address and port, and three further values sn, k and rn.
	 */
	private String mCategoryAddress;
	/**
	 * Ports are stored as strings. GetLiveVideosFromAVServer takes a port in this form and
	 * converts it with Integer.parseInt.
	 */
	private String mCategoryPort;
	private String mContentAddress;
	private String mContentPort;
	private String sn;
	private String k;
	private String rn;
	
	public String getCategoryAddress() {
		return mCategoryAddress;
	}
	public void setCategoryAddress(String aCategoryAddress) {
		this.mCategoryAddress = aCategoryAddress;
	}
	public String getCategoryPort() {
		return mCategoryPort;
	}
	public void setCategoryPort(String aCategoryPort) {
		this.mCategoryPort = aCategoryPort;
	}
	public String getContentAddress() {
		return mContentAddress;
	}
	public void setContentAddress(String aContentAddress) {
		this.mContentAddress = aContentAddress;
	}
	public String getContentPort() {
		return mContentPort;
	}
	public void setContentPort(String aContentPort) {
		this.mContentPort = aContentPort;
	}
	public String getSn() {
		return sn;
	}
	public void setSn(String sn) {
		this.sn = sn;
	}
	public String getK() {
		return k;
	}
	public void setK(String k) {
		this.k = k;
	}
	public String getRn() {
		return rn;
	}
	public void setRn(String rn) {
		this.rn = rn;
	}
	@Override
	public String toString() {
		// The address fields are printed under the keys rip, rpt, lip and lpt rather than under
		// their field names.
		return "MwcqLiveTypeItem [rip=" + mCategoryAddress + ", rpt="
				+ mCategoryPort + ", lip=" + mContentAddress + ", lpt=" + mContentPort
				+ ", sn=" + sn + ", k=" + k + ", rn=" + rn + "]";
	}
}
