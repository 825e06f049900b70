/*
 * Builds a multi-line text naming the device model, manufacturer, device, Android release and SDK
 * level, and the application package with its version name, for camera error dialogs. The package
 * version is looked up only when toString runs.
 */
package com.camera;

import android.content.Context;
import android.os.Build;

/**
 * Describes the device and system for camera error reports.
 */
public class SystemInformation {
	private Context context;

	public SystemInformation(Context context) {
		this.context = context;
	}

	@Override
	public String toString() {
		String version = "";
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			// not installed as a package: leave the version empty
		}
		return "Model: " + Build.MODEL + "\nManufacturer: " + Build.MANUFACTURER + "\nDevice: " + Build.DEVICE
				+ "\nAndroid: " + Build.VERSION.RELEASE + " (SDK " + Build.VERSION.SDK_INT + ")"
				+ "\nApplication: " + context.getPackageName() + " " + version;
	}
}
