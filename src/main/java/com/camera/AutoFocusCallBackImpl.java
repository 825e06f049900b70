/*
 * Handles the camera's auto-focus result for the magnifier activity. On success it marks the
 * activity focused, starts picture taking and resets the retry counter. On failure it cancels and
 * restarts auto focus with itself as the callback, up to ten times, then resets the counter, marks
 * the activity focused and shows a toast. The phone model read in the constructor picks a choice,
 * and the DROIDX choice skips retrying. Any exception shows a toast and is logged.
 */
package com.camera;

import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.util.Log;
import android.widget.Toast;

import com.camera.camera.Zoomer.Choice;

public class AutoFocusCallBackImpl implements AutoFocusCallback {
    private MagnifierActivity activity;
    private int count = 0;
    /**
     * Kept when there is no activity or preview, or when the model string matches no constant.
     */
    private Choice ch = Choice.Nexus_One;

    public AutoFocusCallBackImpl(MagnifierActivity activity) {
        this.activity = activity;
        if (activity != null && activity.getPreview() != null) {
            // Spaces become underscores so the model string can match a constant name, e.g. "Nexus
            // One" becomes "Nexus_One".
            String val = activity.getPreview().getPhoneModel().replace(" ", "_");
            try {
                ch = Choice.valueOf(val);
            } catch (Exception e) {
                // Unknown phone model: keep the default choice
            }
        }
    }

    /*
     * Retry auto focus up to ten times before giving up
     */
    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        try {
            if (!success) {
                synchronized (camera) {
                    if (ch.equals(Choice.DROIDX)) {
                        activity.setFocused(true);
                    } else {
                        // The count survives across callbacks, so failures 1 to 10 each retry and
                        // the eleventh gives up.
                        if (count < 10) {
                            camera.cancelAutoFocus();
                            camera.autoFocus(this);
                            count++;
                        } else {
                            camera.cancelAutoFocus();
                            count = 0;
                            activity.setFocused(true);
                            Toast.makeText(activity, "Sorry :-( unable to focus please hold camera still and try again.",
                                           Toast.LENGTH_LONG).show();
                        }
                    }
                }
            } else {
                activity.setFocused(true);
                activity.StartTakepictures();
                // Reset so the next focus cycle gets its full ten retries.
                count = 0;
            }
        } catch (Exception e) {
            Toast.makeText(activity,
                           "Sorry :-( unable to focus please hold camera still and try again. The system caused an error.",
                           Toast.LENGTH_LONG).show();
            Log.e("AutoFocusCallBackImpl", "Error with focus ", e);
        }
    }
}
