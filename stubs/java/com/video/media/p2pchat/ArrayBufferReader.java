// Stands in for the outside AAC player library (array decoder + player) that com.video.media.p2pchat names.
package com.video.media.p2pchat;

import java.util.Arrays;
import java.util.LinkedList;

/** Input of the player: chunks pushed by putAacStream, taken in order by the play thread. */
public class ArrayBufferReader {
	private final LinkedList<byte[]> chunks = new LinkedList<byte[]>();
	private int available;
	private boolean closed;

	public synchronized void putAacStream(byte[] buf, int len) {
		chunks.add(Arrays.copyOf(buf, len));
		available += len;
		notifyAll();
	}

	/** Next chunk, waiting for one; null once closed. */
	synchronized byte[] take() throws InterruptedException {
		while (!closed && chunks.isEmpty()) {
			wait();
		}
		if (closed) {
			return null;
		}
		byte[] chunk = chunks.removeFirst();
		available -= chunk.length;
		return chunk;
	}

	synchronized int available() {
		return available;
	}

	synchronized void close() {
		closed = true;
		notifyAll();
	}
}
