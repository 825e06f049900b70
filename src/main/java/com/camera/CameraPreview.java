/*
 * Owns the device camera for as long as its drawing surface exists. surfaceCreated opens the
 * camera and attaches the preview display, surfaceChanged applies the stored picture size and
 * starts the preview, and surfaceDestroyed releases the camera. The previewRunning flag records
 * whether startPreview has run without a matching stop, so surfaceChanged and releaseCamera stop
 * only a preview that is running. Callers must check getCamera for null, because it stays null
 * after an opening failure and after release.
 */
package com.camera;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.camera.camera.Zoomer;

import org.obvelia.sipua.ui.camera.CameraSettings;

/**
 * The camera preview of MagnifierActivity: opens the camera while its surface exists.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback, Preview {
	private static final String TAG = "CameraPreview";
	private MagnifierActivity activity;
	private Camera camera;
	private Zoomer zoomer;
	/**
	 * Checked before every stopPreview call in this class, and reset to false whenever the camera
	 * is released, so a later surfaceChanged or freeze toggle starts from a known state.
	 */
	private boolean previewRunning = false;

	public CameraPreview(MagnifierActivity activity) {
		super(activity);
		this.activity = activity;
		// Registering this view as its own holder callback is what drives the open, configure and
		// release sequence below.
		getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			camera.setErrorCallback(new CameraErrorCallback(activity));
			camera.setPreviewDisplay(holder);
			zoomer = new Zoomer(this);
			zoomer.setMaxZoom(zoomer.getSpecificZoom(camera.getParameters().getMaxZoom()));
		} catch (Exception e) {
			Log.e(TAG, "open camera", e);
			// Releasing here leaves camera null, so the following surfaceChanged returns early and
			// no preview starts behind the error dialog.
			releaseCamera();
			MagnifierActivity.showCameraOnErrorMessage(activity, "Unable to open the camera\n" + e + "\n" + new SystemInformation(activity));
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (camera == null) {
			return;
		}
		// A running preview is stopped before the parameters change, and startPreview at the end
		// restarts it.
		if (previewRunning) {
			camera.stopPreview();
			previewRunning = false;
		}
		// The picture size chosen in CameraSettings ("W*H"), if this camera supports it.
		String size = PreferenceManager.getDefaultSharedPreferences(activity).getString(CameraSettings.KEY_PICTURE_SIZE, "");
		Camera.Parameters parameters = camera.getParameters();
		for (Camera.Size s : parameters.getSupportedPictureSizes()) {
			// Example: a stored value of "1600*1200" matches a supported size of 1600 by 1200. An
			// empty or unsupported value matches nothing and leaves the picture size unchanged.
			if (size.equals(s.width + "*" + s.height)) {
				parameters.setPictureSize(s.width, s.height);
				camera.setParameters(parameters);
			}
		}
		startPreview();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		releaseCamera();
	}

	/**
	 * Assumes a camera is open. surfaceChanged and the freeze button both check for null before
	 * this is called.
	 */
	public void startPreview() {
		camera.startPreview();
		previewRunning = true;
	}

	/** Holds the current frame on screen. */
	public void freeze() {
		camera.stopPreview();
		previewRunning = false;
	}

	public boolean isPreviewRunning() {
		return previewRunning;
	}

	public Activity getActivity() {
		return activity;
	}

	public Camera getCamera() {
		return camera;
	}

	public Zoomer getZoomer() {
		return zoomer;
	}

	public void releaseCamera() {
		if (camera != null) {
			if (previewRunning) {
				camera.stopPreview();
			}
			camera.release();
			camera = null;
		}
		previewRunning = false;
	}

	public String getPhoneModel() {
		return Build.MODEL;
	}
}
