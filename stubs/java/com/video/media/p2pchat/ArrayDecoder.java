// Stands in for the outside AAC player library (array decoder + player) that com.video.media.p2pchat names.
package com.video.media.p2pchat;

public class ArrayDecoder {
	/** Feature bit of the one decoder the stand-in offers (the library's "ffmpeg" decoder). */
	public static final int DECODER_FFMPEG = 2;

	public static int getFeatures() {
		return DECODER_FFMPEG;
	}

	public static ArrayDecoder create(int decoder) {
		return new ArrayDecoder();
	}
}
