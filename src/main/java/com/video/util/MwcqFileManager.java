/*
 * Writes a string to a file in the given charset, replacing any earlier contents; an IOException
 * is printed and swallowed, so the caller never sees the failure.
 */
package com.video.util;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class MwcqFileManager {
	/* 以指定编码写入文本文件(覆盖) */
	public static void write(String content, String fileName, String charset) {
		try {
			OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(fileName), charset);
			writer.write(content);
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
