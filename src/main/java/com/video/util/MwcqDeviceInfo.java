/*
 * Lazily created, process-wide holder of device facts. Model and manufacturer are read live from
 * Build, the OS release is captured once at construction and can be overridden, and the other
 * identifiers stay null until some caller sets them.
 */
package com.video.util;

import android.os.Build;

/* 设备信息 */
public class MwcqDeviceInfo {
	private static MwcqDeviceInfo mInstance;
	/**
	 * Captured when the singleton is built; setOSRELEASE replaces it.
	 */
	private String mOSRelease = Build.VERSION.RELEASE;
	private String mMobileNum;
	private String mIMSI;
	private String mIMEI;
	private String mSoftwareVersion;
	private String mCellLocation;

	/**
	 * Synchronized, so two threads making the first call at the same time still share one
	 * instance.
	 */
	public static synchronized MwcqDeviceInfo GetInstance() {
		if (mInstance == null)
			mInstance = new MwcqDeviceInfo();
		return mInstance;
	}

	public String getDeviceModel() {
		return Build.MODEL;
	}
	public String getDeviceManufacturer() {
		return Build.MANUFACTURER;
	}
	public String getOSRELEASE() {
		return mOSRelease;
	}
	public void setOSRELEASE(String release) {
		mOSRelease = release;
	}
	public void setDeviceMobileNum(String num) {
		mMobileNum = num;
	}
	public String getDeviceIMSI() {
		return mIMSI;
	}
	public void setDeviceIMSI(String imsi) {
		mIMSI = imsi;
	}
	public String getDeviceIMEI() {
		return mIMEI;
	}
	public void setDeviceIMEI(String imei) {
		mIMEI = imei;
	}
	public void setDeviceSoftwareVersion(String version) {
		mSoftwareVersion = version;
	}
	public String getDeviceCellLocation() {
		return mCellLocation;
	}
	public void setDeviceCellLocation(String location) {
		mCellLocation = location;
	}
}
