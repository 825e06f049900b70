/*
 * Logs each camera error the framework reports. Then, for a known activity and a positive error
 * code, it builds a message and passes it to MagnifierActivity.showCameraOnErrorMessage. The
 * message holds the camera, the code, the activity's properties when present and a
 * SystemInformation dump. If building that message throws, a shorter message holding the exception
 * is shown instead.
 */
package com.camera;

import android.hardware.Camera;
import android.hardware.Camera.ErrorCallback;
import android.util.Log;

public class CameraErrorCallback implements ErrorCallback {
    private final static String tag = "CameraErrorCallback";
    private MagnifierActivity magnifier;
    public CameraErrorCallback(MagnifierActivity magnifier) {
        this.magnifier = magnifier;
    }

    @Override
    public void onError(int error, Camera camera) {
        Log.e(tag, "Camera error code:" + error + "  Camera " + magnifier);
        // A null activity or a code of zero or less produces only the log line above.
        if (magnifier == null || error <= 0) {
            return;
        }
        // Created before the try so the catch block can still include it in its fallback message.
        SystemInformation sys = new SystemInformation(magnifier);
        try {
            if (magnifier != null) {
                if (magnifier.getProperties() != null)
                    MagnifierActivity.showCameraOnErrorMessage(magnifier, "CameraErrorCallback is " + camera + " with error code " +
                                                       error + "\nCamera Properties " + magnifier.getProperties() + "\n" +
                                                       sys.toString());
                else
                    MagnifierActivity.showCameraOnErrorMessage(magnifier, "CameraErrorCallback is " + camera + " with error code " +
                                                       error + "\nCamera Properties \n" + sys.toString());
            } else
                MagnifierActivity.showCameraOnErrorMessage(magnifier, "Error in properties " + sys + "\n" + magnifier.getPreview());
        } catch (Exception er) {
            // The failure is logged first, and then a simpler message is still shown to the user.
            Log.e(tag, "Error in creating error message", er);
            MagnifierActivity.showCameraOnErrorMessage(magnifier, "Error in properties " + sys + "\n" + er);
        }
    }
}
