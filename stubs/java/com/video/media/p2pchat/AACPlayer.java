// Stands in for the outside AAC player library (array decoder + player) that com.video.media.p2pchat names.
package com.video.media.p2pchat;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * Plays the stream pushed into its reader through AudioTrack. The room's audio here is the native
 * stand-in's 16-bit mono PCM at 8000 Hz, so there is nothing to decode.
 */
public class AACPlayer {
	private static final int SAMPLE_RATE = 8000;
	private static final int BYTES_PER_MS = SAMPLE_RATE * 2 / 1000;
	private final PlayerCallback playerCallback;
	private final int audioBufferCapacityMs;
	private final ArrayBufferReader reader = new ArrayBufferReader();
	private volatile boolean stopped;

	public AACPlayer(PlayerCallback playerCallback, int audioBufferCapacityMs, int decodeBufferCapacityMs) {
		// decodeBufferCapacityMs is dropped because this stub decodes nothing; the library's
		// player sizes its decode buffer from it.
		this.playerCallback = playerCallback;
		this.audioBufferCapacityMs = audioBufferCapacityMs;
	}

	public ArrayBufferReader getReader() {
		return reader;
	}

	/** url is unused: the stream comes through getReader().putAacStream. */
	public void playAsync(String url) {
		new Thread(new Runnable() {
			public void run() {
				try {
					play();
				} catch (Throwable t) {
					playerCallback.playerException(t);
				}
			}
		}, "AACPlayer").start();
	}

	public void stop() {
		stopped = true;
		reader.close();
	}

	private void play() throws InterruptedException {
		int bufferSize = Math.max(AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT), audioBufferCapacityMs * BYTES_PER_MS);
		AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
		try {
			track.play();
			playerCallback.playerStarted();
			byte[] pcm;
			while (!stopped && (pcm = reader.take()) != null) {
				track.write(pcm, 0, pcm.length);
				playerCallback.playerPCMFeedBuffer(true, reader.available() / BYTES_PER_MS, audioBufferCapacityMs);
			}
			track.stop();
		} finally {
			track.release();
		}
		playerCallback.playerStopped(0);
	}
}
