/*
 * Static helpers that convert between byte arrays, input streams and strings, always using UTF-8
 * for text.
 */
package com.video.msgservere00006d3;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * 消息服务器数据在 byte[] / InputStream / String 之间的转换(UTF-8)
 */
public class InputStreamUtils {
	public static InputStream byteTOInputStream(byte[] in) {
		return new ByteArrayInputStream(in);
	}

	public static String InputStreamTOString(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] data = new byte[4096];
		int count;
		// Reads in 4096-byte chunks until the end of the stream. It does not close the stream, and
		// an empty stream gives an empty string.
		while ((count = in.read(data)) != -1) {
			out.write(data, 0, count);
		}
		return new String(out.toByteArray(), "UTF-8");
	}

	public static InputStream StringTOInputStream(String in) throws UnsupportedEncodingException {
		return new ByteArrayInputStream(in.getBytes("UTF-8"));
	}
}
