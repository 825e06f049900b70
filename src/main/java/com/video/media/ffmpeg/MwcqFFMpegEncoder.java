/*
 * Holds one process-wide FFMpeg, created on the first getInstance call. If the native libraries
 * fail to load, the encoder stays without one for the rest of the process.
 */
package com.video.media.ffmpeg;

public class MwcqFFMpegEncoder {
    private static MwcqFFMpegEncoder mInstance = null;
    private FFMpeg mFfmpeg = null;

    private MwcqFFMpegEncoder() {
        initFFMpeg();
    }

    public FFMpeg getFFMpeg() {
        return mFfmpeg;
    }

    private void initFFMpeg() {
        try {
            mFfmpeg = new FFMpeg();
        } catch (FFMpegException e) {
            // native libs unavailable: getFFMpeg() returns null
        }
    }

    public static MwcqFFMpegEncoder getInstance() {
        if (mInstance == null)
            mInstance = new MwcqFFMpegEncoder();

        return mInstance;
    }



}
