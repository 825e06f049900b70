/*
 * Single helper that reads one text line from a pushback stream without consuming bytes past the
 * line ending.
 */
package com.video.network.upload.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PushbackInputStream;

public class StreamTool {

	/**
	 * Reads one line ended by "\n", "\r" or "\r\n" (UTF-8). Returns null at end of stream with
	 * nothing read.
	 */
	public static String readLine(PushbackInputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1 && c != '\n') {
			if (c == '\r') {
				int next = in.read();
				// After a lone "\r", the next byte belongs to the following line, so it is pushed
				// back. This needs room for one pushed-back byte in the stream.
				if (next != '\n' && next != -1) {
					in.unread(next);
				}
				break;
			}
			line.write(c);
		}
		// Example: a stream holding only "\n" gives "" on the first call and null on the second.
		if (c == -1 && line.size() == 0) {
			return null;
		}
		return line.toString("UTF-8");
	}
}
