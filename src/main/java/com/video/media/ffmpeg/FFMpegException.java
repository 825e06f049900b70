/*
 * Checked exception whose message joins the code and the text, as in "12: message".
 */
package com.video.media.ffmpeg;

public class FFMpegException extends Exception {

	public FFMpegException(int code, String message) {
		super(code + ": " + message);
	}
}
