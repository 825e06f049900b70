/*
 * Uploads a picture file from an in/out box record on a background thread, using a resumable
 * socket protocol. setData must be called before execute, since doInBackground reads the record at
 * once. On a first send the record is saved as sent, and after a successful upload its state
 * becomes 2. uploadFile sends a header line, reads the server's id and resume position, then
 * streams the rest of the file. sendstate, set on the worker thread, picks the toast that
 * onPostExecute shows.
 */
package org.obvelia.sipua.ui.camera;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.video.inoutbox.MwcqInOutBoxData;
import com.video.inoutbox.MwcqInOutBoxDataManager;
import com.video.network.upload.service.FileService;
import com.video.network.upload.utils.StreamTool;
import com.video.widgete00006d3.MwcqApplication;

import java.io.File;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.io.RandomAccessFile;
import java.net.Socket;

public class MwcqSendBigJPEGTask extends AsyncTask<Void, Integer, Boolean> {

	/**
	 * Checked before each chunk is written; the loop also ends at end of file.
	 */
	private boolean recording=true;

	private String jpgFile = "";
	
	private Context cxt = null;
	
	private MwcqInOutBoxData videoData;
	private String ip = null;
	private int port = 0;
	/**
	 * Starts at -1; it becomes 1 if the file is missing and 2 if the upload succeeds.
	 */
	private int sendstate = -1;
	/**
	 * When true, no new send record is saved, so a retry does not add a duplicate entry.
	 */
	private boolean reSend = false;
	
	public void setData(Context contex, MwcqInOutBoxData data,boolean reSend){
		this.cxt = contex;
		this.videoData = data;
		this.reSend = reSend;
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		if(!videoData.getFilename().isEmpty()){
			File file = new File(videoData.getFilename());
		if(file.exists()){
			if(!reSend){
			MwcqInOutBoxDataManager.saveSendVideo(videoData);
			System.out.println("发送大图片 ====》》》  第一次发送");
			}
			
				boolean ok = uploadFile(file, videoData.getServerIP(), Integer.parseInt(videoData.getPort()));
				System.out.println("发送大图片 ====》》》 发送");
				// A failed upload leaves sendstate at -1.
				if(ok){
						sendstate = 2;
						MwcqInOutBoxDataManager.updateSendVideoState(videoData,"2");
						System.out.println("发送大图片 ====》》》  ok");
				}
		}else{
			sendstate = 1;
			}
		}
		
		// The return value is not used; onPostExecute reads sendstate instead.
		return null;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if(sendstate==2){
		Toast.makeText(
				MwcqApplication.getInstance().getApplicationContext(),
				"图片已发送成功!", 2000).show();
		}
		
		if(sendstate==1){Toast.makeText(
				MwcqApplication.getInstance().getApplicationContext(),
				"图片不存在，发送失败!", 2000).show();}
		
		if(sendstate==-1){Toast.makeText(
				MwcqApplication.getInstance().getApplicationContext(),
				"图片发送失败!", 2000).show();}
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		// Runs on the UI thread before doInBackground starts.
		Toast.makeText(
				MwcqApplication.getInstance().getApplicationContext(),
				"刚才拍摄的图片上传中...", 2000).show();
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}

	// Sends a header, reads the resume position from the server, then streams the rest of the file.
	private boolean uploadFile(File file,String IP,int port) {
		// Stays true unless any step throws, such as a connection error or a reply that is too
		// short to parse.
		boolean state = true;
		String sourceid = null;
		int length = 0; 
		try {
			FileService fileService = new FileService(MwcqApplication.getInstance().getApplicationContext());
			// A non-null id means an earlier attempt for this file was recorded, so the server can
			// resume it; null sends an empty sourceid.
			sourceid = fileService.find(file);
			Socket socket = new Socket(IP, port);
			
			OutputStream outStream = socket.getOutputStream();
			// For a 5000-byte a.jpg with no stored id the line is
			// Content-Length=5000;filename=a.jpg;sourceid= followed by CRLF.
			String head = "Content-Length=" + file.length() + ";filename="
					+ file.getName() + ";sourceid="
					+ (sourceid == null ? "" : sourceid) + "\r\n";
			outStream.write(head.getBytes());

			PushbackInputStream inStream = new PushbackInputStream(
					socket.getInputStream());
			String response = StreamTool.readLine(inStream);
			System.out.println(response);
			// The reply is two semicolon-separated fields, each taking the text after its first
			// equals sign, so a=17;b=2048 gives id 17 and position 2048.
			String[] items = response.split(";");
			String responseid = items[0].substring(items[0].indexOf("=") + 1);
			String position = items[1].substring(items[1].indexOf("=") + 1);
			// The new id is stored only once so that a later retry of the same file can resume.
			if (sourceid == null) {
				fileService.save(file, responseid);
			}
			RandomAccessFile accessFile = new RandomAccessFile(file, "r");
			accessFile.seek(Integer.valueOf(position));
			byte[] buffer = new byte[1024 * 2];
			
			// Counting starts at the resume position so the final total covers the whole file.
			length = Integer.valueOf(position);
			int len;
			while ((len = accessFile.read(buffer)) != -1&&recording) {
				outStream.write(buffer, 0, len);
				length += len;

				outStream.flush();
				// A 100 ms pause per 2 KB chunk caps throughput at about 20 KB per second.
				Thread.sleep(100);
			}
			
			accessFile.close();
			Thread.sleep(1000 * 3);
			socket.shutdownInput();
			socket.shutdownOutput();
			outStream.close();
			inStream.close();
			socket.close();

			// The stored id is removed only when every byte was sent; for example, 2048 plus 2952
			// streamed equals 5000.
			if (length == file.length()){
				fileService.delete(file);
			}
		} catch (Exception e) {
			state = false;
		}
		return state ;
	}
}
