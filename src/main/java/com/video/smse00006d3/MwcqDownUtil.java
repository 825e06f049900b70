/*
 * Downloads one URL to a local path over HttpURLConnection, creating the parent directories first.
 * Network and file errors reach the caller as exceptions.
 */
package com.video.smse00006d3;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载收到的留言视频到本地文件
 */
public class MwcqDownUtil {
	private String urlStr;
	private String localPath;

	public MwcqDownUtil(String url, String localPath) {
		this.urlStr = url;
		this.localPath = localPath;
	}

	// 下载完成返回1, 服务器未返回200时返回0
	public int download() throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(urlStr).openConnection();
		// Any status other than 200 returns 0 before the file is opened, so an existing file at
		// the path is left untouched.
		if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
			connection.disconnect();
			return 0;
		}
		File file = new File(localPath);
		file.getParentFile().mkdirs();
		InputStream in = connection.getInputStream();
		// Opening the stream truncates any existing file at this path before the new bytes are
		// written.
		FileOutputStream out = new FileOutputStream(file);
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		out.close();
		in.close();
		connection.disconnect();
		return 1;
	}
}
