/*
 * Inflates a whole zlib stream into memory in 1024-byte chunks until end of stream, then closes
 * the inflater, which also closes the given input stream.
 */
package com.video.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.InflaterInputStream;

public class MwcqZLibUtils {
	/* 解压整个zlib流 */
	public static byte[] decompress(InputStream is) throws IOException {
		InflaterInputStream in = new InflaterInputStream(is);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int len;
		while ((len = in.read(buf)) != -1)
			out.write(buf, 0, len);
		in.close();
		return out.toByteArray();
	}
}
