/*
 * Fetches live video data from a server over a plain socket. Each public method writes a small XML
 * request, reads the reply through readReply, and keeps only the text from "<c>" onward. It then
 * hands that text to MwcqReadXmlByPullService for parsing. Any exception ends in a null result,
 * and the socket is closed in every case.
 */
package com.video.live;

import com.video.util.MwcqGlobalData;
import com.video.util.MwcqReadXmlByPullService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URL;
import java.util.List;

public class MwcqGetLiveVideoData {
	private static final String MWCQLIVE = "MwcqLive";
	
	//从AV服务器获取支持的直播类型列表
	public List<MwcqLiveTypeItem> GetLiveVideoTypesFromAVServer() {
		List<MwcqLiveTypeItem> array = null;
		Socket socket = null;
		
		try {
			// The URL must carry an explicit port, because getPort returns -1 otherwise and the
			// Socket constructor then throws, giving a null result.
			final String mwcqLiveUrl = MwcqGlobalData.GetUrlByModelName(MWCQLIVE);
			String xmlData = "<s></s>";
			
			URL url = new URL(mwcqLiveUrl);
			String host = url.getHost();
			int port = url.getPort();
			socket = new Socket(host, port);
			
			OutputStream ops = socket.getOutputStream();
			byte bytes[] = xmlData.getBytes();
			ops.write(bytes);
			ops.flush();
			
			InputStream ips = socket.getInputStream();
			String str = readReply(ips);
			// A reply without "<c>" makes indexOf return -1, so substring throws and the catch
			// leaves the result null; any text before "<c>" is discarded.
			int startpos = str.indexOf("<c>");
			int xmlLen = str.length();
			String realxmldata = str.substring(startpos, xmlLen);
			array = MwcqReadXmlByPullService.ParserLiveTypeList(realxmldata);
			
		} catch (Exception e) {
			e.printStackTrace();
			
		} finally {
			// Closing happens whether the exchange succeeded or not, and a failure to close is
			// ignored.
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e) {
				}
			}
		}
		
		return array;
		
	}
	
	/**
	 *  从指定服务器获取直播视频列表
	 * 
	 * @param aServerHost 服务器地址
	 * @param aServerPort 服务器端口
	 * @param begin 起始位置
	 * @param end 结束位置
	 * @return 视频列表，失败时为 null
	 * @throws Exception
	 */
	public List<MwcqLiveItem> GetLiveVideosFromAVServer( String aServerHost, String aServerPort, int begin, int end ) throws Exception {
		List<MwcqLiveItem> array = null;
		Socket socket = null;
			
		try {
			// With begin 0 and end 9, the request is "<lb>0</lb><le>9</le>".
			String xmlData = "<lb>";
			xmlData += String.valueOf(begin); 
			xmlData += "</lb><le>";
			xmlData += String.valueOf(end);
			xmlData += "</le>";
			
			String host = aServerHost;
			// A non-numeric port string throws here; like every exception inside the try, it is
			// swallowed, so callers get null instead of a throw.
			int port = Integer.parseInt(aServerPort);
			socket = new Socket(host, port);
			
			OutputStream ops = socket.getOutputStream();
			byte bytes[] = xmlData.getBytes();
			ops.write(bytes);
			ops.flush();
			
			InputStream ips = socket.getInputStream();
			String str = readReply(ips);
			int startpos = str.indexOf("<c>");
			int xmlLen = str.length();
			String realxmldata = str.substring(startpos, xmlLen);
			array = MwcqReadXmlByPullService.ParserLiveVideosItem(realxmldata);
			
		} catch (Exception e) {
			
		} finally {
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e) {
				}
			}
		}
		
		return array;
	}

	/** The reply, read until its closing </c> has come or the server closes the connection. */
	private static String readReply(InputStream ips) throws IOException {
		byte[] buffer = new byte[2048];
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		int len;
		// The check for "</c>" runs before each read, so once the closing tag has arrived no
		// further, possibly blocking, read is made. Bytes that came after the tag in the same
		// chunk are still kept.
		while (reply.toString().indexOf("</c>") < 0 && (len = ips.read(buffer)) != -1) {
			reply.write(buffer, 0, len);
		}
		return reply.toString();
	}
}
