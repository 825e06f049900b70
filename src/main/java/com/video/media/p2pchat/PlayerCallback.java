/*
 * Declares the events a player reports: start, PCM buffer fill in milliseconds against a
 * threshold, stop, and exceptions.
 */
package com.video.media.p2pchat;

/** Player callback interface. */
public interface PlayerCallback {

    public void playerStarted();

    public void playerPCMFeedBuffer(boolean isPlaying,
        int bufSizeMs, int bufThresholdMs);

    public void playerStopped(int arg1);

    public void playerException(Throwable t);

}
