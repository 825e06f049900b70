/*
 * Declares what a camera preview exposes: starting and freezing the preview, its camera, zoomer
 * and host activity, releasing the camera, and the phone model.
 */
package com.camera;

import android.app.Activity;
import android.hardware.Camera;

import com.camera.camera.Zoomer;

public interface Preview {

	public void startPreview();
	public void freeze();
	public boolean isPreviewRunning();
	public Activity getActivity();
	
	public Camera getCamera();
	
	public Zoomer getZoomer();
	public void releaseCamera();
	public String getPhoneModel();
}
