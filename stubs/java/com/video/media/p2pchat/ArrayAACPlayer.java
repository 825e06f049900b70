// Stands in for the outside AAC player library (array decoder + player) that com.video.media.p2pchat names.
package com.video.media.p2pchat;

public class ArrayAACPlayer extends AACPlayer {

	/** The decoder is not needed: the stand-in stream is already PCM. */
	public ArrayAACPlayer(ArrayDecoder decoder, PlayerCallback playerCallback, int audioBufferCapacityMs,
			int decodeBufferCapacityMs) {
		super(playerCallback, audioBufferCapacityMs, decodeBufferCapacityMs);
	}
}
