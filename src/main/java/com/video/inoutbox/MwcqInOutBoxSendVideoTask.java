/*
 * Uploads a recorded video, its thumbnail JPEG and a text metadata file to a server as a
 * background task, and reports the outcome through MwcqInOutBoxSendVideoListener. setData must run
 * before execute, because onPreExecute already calls the listener. On a first send the task writes
 * the metadata file and database rows, builds the JPEG from the media-store thumbnail and then
 * uploads. On a resend it only uploads files made earlier. Each upload is a socket exchange in
 * which the server names a resume offset, and FileService keeps a per-file record between
 * attempts. The background thread sets sendstate and title, and onPostExecute reads them on the UI
 * thread to pick the success or error callback.
 */
package com.video.inoutbox;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.video.network.upload.service.FileService;
import com.video.network.upload.utils.StreamTool;
import com.video.util.MwcqFileManager;
import com.video.util.MwcqGlobalData;
import com.video.widgete00006d3.MwcqApplication;
import com.video.widgete00006d3.R;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.io.RandomAccessFile;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class MwcqInOutBoxSendVideoTask extends AsyncTask<Void,Integer,Boolean>{
	
	private static final String TAG = "MwcqInOutBoxSendVideoTask";	
	private MwcqInOutBoxData videoData;
	/**
	 * Upload loops keep copying only while this is true; nothing in this class sets it false.
	 */
	private boolean recording = true;
	private MwcqInOutBoxSendVideoListener listener = null;
	String title="";
	Context context=null;
	/**
	 * Set by setData: false runs the full first-send path, and true only re-uploads files that
	 * already sit next to the video.
	 */
	boolean reSend=false;
	/**
	 * Written in doInBackground and read in onPostExecute, which AsyncTask runs after the
	 * background work ends, so the callback sees the final value.
	 */
	private boolean sendstate=false;
	public void setData(MwcqInOutBoxData data,MwcqInOutBoxSendVideoListener listener,Context context,boolean resend)
	{
		videoData = data;
		this.listener = listener;
		this.context=context;
		this.reSend=resend;
	}
	
	@Override
	protected Boolean doInBackground(Void... params) 
	{
		if(!reSend)
		{
	        //生成文本文件并保存到数据库
	        createTxtFile(videoData.getFilename(),videoData.getServerIP(),videoData.getReceivename(),videoData.getOfflineRecord(),videoData.getReceiveMobile());
	  System.out.println("生成文本文件");
	        videoData.setTitle(title);
	        MwcqInOutBoxDataManager.saveSendVideo(videoData);
	  System.out.println("保存数据库");
	  
	        //生成图片
	  
	        createVideoJpeg(videoData.getFilename());
	  System.out.println("生成图片");
	        //发送视频文件
	  
	  
			File videoFile = new File(videoData.getFilename());
			// Integer.parseInt runs outside uploadFile's own catch, so a non-numeric port ends the
			// background work with an exception.
			boolean sent = uploadFile(videoFile,videoData.getServerIP(),Integer.parseInt(videoData.getPort()));
		  System.out.println("发送视频文件");
	        //发送图片
			String videojpgFileName = videoData.getFilename().substring(0, videoData.getFilename().length()-3)+"jpg";
			File jpgFile = new File(videojpgFileName);	
			// The upload call sits left of && so it runs even after an earlier failure; every file
			// is tried, and sent stays true only if all succeed.
			sent = uploadFile(jpgFile,videoData.getServerIP(),Integer.parseInt(videoData.getPort())) && sent;
		  System.out.println("发送图片");
	        //发送文本文件
	        String videoTxtFileName =videoData.getFilename().substring(0, videoData.getFilename().length()-3)+"txt";
			File txtFile = new File(videoTxtFileName);
			// The item is sent only when the video, its image and the text file all reached the
			// server.
			sendstate= uploadFile(txtFile,videoData.getServerIP(),Integer.parseInt(videoData.getPort())) && sent;
			System.out.println("发送文本文件");
	//更新数据库传输状态
			if(sendstate)
			{
				  // The stored state becomes "2" only after all three uploads succeed; on any
				  // failure the row is left as it was.
				  MwcqInOutBoxDataManager.updateSendVideoState(videoData,"2");
			  System.out.println("更新数据库中的状态");
			}
		}
		else
		{
//发送视频文件
  
			title=videoData.getTitle();
		File videoFile = new File(videoData.getFilename());
		boolean sent = uploadFile(videoFile,videoData.getServerIP(),Integer.parseInt(videoData.getPort()));
//发送图片
		String videojpgFileName = videoData.getFilename().substring(0, videoData.getFilename().length()-3)+"jpg";
		File jpgFile = new File(videojpgFileName);	
		sent = uploadFile(jpgFile,videoData.getServerIP(),Integer.parseInt(videoData.getPort())) && sent;
//发送文本文件
String videoTxtFileName =videoData.getFilename().substring(0, videoData.getFilename().length()-3)+"txt";
File txtFile = new File(videoTxtFileName);
sendstate= uploadFile(txtFile,videoData.getServerIP(),Integer.parseInt(videoData.getPort())) && sent;
//更新数据库传输状态
if(sendstate)
{
	  MwcqInOutBoxDataManager.updateSendVideoState(videoData,"2");
	System.out.println("更新数据库中的状态");
}
		}
		
		
		// onPostExecute decides from sendstate, not from this return value.
		return null;
	}
	@Override
	protected void onCancelled() {
		super.onCancelled();
	}
	@Override
	protected void onPostExecute(Boolean result) {
		if(sendstate)
		{
			listener.endSend(title);
		}
		else
		{
			listener.SendError(title);
		}
		super.onPostExecute(result);
	}
	@Override
	protected void onPreExecute() {
		// Runs on the UI thread before doInBackground, so the listener from setData is needed
		// before any upload starts.
		listener.beginSend();
		super.onPreExecute();
	}
	@Override
	protected void onProgressUpdate(Integer... values) {
		// values[0] is a string resource id, so Toast.makeText's resource overload is used; this
		// runs on the UI thread, which is why createTxtFile reports through publishProgress
		// instead of showing a toast itself.
		Toast.makeText(MwcqApplication.getInstance().getApplicationContext(),values[0],Toast.LENGTH_LONG).show();
		super.onProgressUpdate(values);
	}
	private void createTxtFile(String filename,String serverIP,String receiveName,String offlineRecord,String receiveMobile)
	{
		// Nothing is written or recorded unless external storage is mounted; otherwise the storage
		// error string is published for a toast.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
            //生成视频文件对应的txt信息文件
			String videoTxtFileName = filename.substring(0, filename.length()-3)+"txt";
	        
	        SimpleDateFormat sdf = new SimpleDateFormat("", Locale.SIMPLIFIED_CHINESE);
		    // Hyphens separate the time fields as well as the date fields.
		    sdf.applyPattern("yyyy-MM-dd HH-mm-ss");
			String date = sdf.format(System.currentTimeMillis());
			String type="";
			String creatId="";
			String receiverID="";
			String location = "";
			String roomId = "";
			String totalTimer="";
			String chatText="";
				// The sender part of the title is the nickname when it is non-empty, else the user
				// id.
				if(MwcqGlobalData.getUserInfo().getNickName().length()>0)
				{
					title=MwcqGlobalData.getUserInfo().getNickName();
				}
				else
				{
					title=MwcqGlobalData.getUserInfo().getUserId();
				}
			// A null offlineRecord selects type "65001" with the receiver's mobile number as
			// receiver id; otherwise the title is just receiveName, the type "53" and the receiver
			// id the literal "offlineRecord".
			if(offlineRecord==null)
			{
				title = title+"给"+receiveName+"的视频留言";
				type="65001";
				creatId=MwcqGlobalData.getUserInfo().getUserId();
				receiverID=receiveMobile;
			    location = MwcqApplication.getInstance().GetDeviceCellLocation()+",0";
			    roomId = "0";
			    totalTimer="TotalTimer:"+1;
				chatText="";
			}
			else
			{
				title = receiveName;
				type="53";
				creatId=MwcqGlobalData.getUserInfo().getUserId();
				receiverID="offlineRecord";
			    location = MwcqApplication.getInstance().GetDeviceCellLocation()+",0";
			    roomId = "0";
				totalTimer="TotalTimer:"+1;
				chatText="";		
			}
			
			
			// The text file is ten CRLF-terminated lines in a fixed order: server IP, date, title,
			// type, creator id, receiver id, location, room id, chat text and the total-timer
			// entry.
			String content = "";
			content += serverIP + "\r\n";
			content += date+"\r\n";
			content += title+"\r\n";
			content += type+"\r\n";
			content += creatId+"\r\n";
			content += receiverID+"\r\n";
			content += location + "\r\n";
			content += roomId + "\r\n";	
			content += chatText + "\r\n";			
			content += totalTimer+"\r\n";						
			MwcqFileManager.write(content, videoTxtFileName,"utf-8");	
	        
            //将信息存储到数据库
			MwcqInOutBoxTxtData item = new MwcqInOutBoxTxtData();
			// Only the bare file name is stored in the database, not the full path.
			item.setFilename(new File(videoTxtFileName).getName());
			item.setServerIP(serverIP);
			item.setDate(date);
			item.setTitle(title);
			item.setType(type);
			item.setCreaterID(creatId);
			item.setReceiverID(receiverID);
			item.setLocation(location);
			item.setRoomId(roomId);
			item.setChatText(chatText);
			item.setTotalTime(totalTimer);
			MwcqInOutBoxDataManager.insertTxtData(item);	
			System.out.println(item);			
		}
		else
		{
			publishProgress(R.string.sdcarderror);
		}
	}
	public void createVideoJpeg(String filename)
	{
          // With no thumbnail nothing is written, and any existing JPEG of that name stays in
          // place.
          Bitmap bitmap = getVideoThumbnail(MwcqApplication.getInstance().getContentResolver(), filename);
          if(null != bitmap)
          {

              BufferedOutputStream bos = null;
			ByteArrayOutputStream baos = null;
			FileOutputStream fos = null;
			try
              {
            	  baos = new ByteArrayOutputStream(); 
  //保存为JPEG格式  	    	
  	 		      bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
  		    	  byte[] byteArrays = baos.toByteArray();
  		    	  File file = null;	
  		    	  String videojpgFileName = filename.substring(0, filename.length()-3)+"jpg";
  		    	  file = new File(videojpgFileName);
  		    	  // An older JPEG of the same name is removed and the file recreated before
  		    	  // writing.
  		    	  file.delete();
  	              if(!file.exists())
  	              {
  	        	    file.createNewFile();
  	              }     
  	              fos = new FileOutputStream(file);              
  	              bos = new BufferedOutputStream(fos);
  	              bos.write(byteArrays);
              }
              catch(Exception e)
              {
            	  // A failure is only printed; if the file was never created, the later image
            	  // upload fails.
            	  e.printStackTrace();
              }
              finally
              {
   	              try 
   	              {			
   			          if (baos != null)
   			          {
   				            baos.close();
   			          }
   			    } catch (Exception e) {
   			          e.printStackTrace();
   			    }			
   				try 
   		        {
   				    // bos is closed before fos because closing the buffered stream flushes its
   				    // bytes into fos; closing fos first would drop any still-buffered data.
   				    if (bos != null)
   				    {
   					    bos.close();
   				    }
   			    } 
   		        catch (Exception e) 
   		        {
   				    e.printStackTrace();
   			    }			
   			
   				try
   		        {
   					if (fos != null)
   					{
   						fos.close();
   					}
   				} 
   		        catch (Exception e)
   		        {
   					e.printStackTrace();
   				}
              }
            System.out.println("getVideoThumbnail ok");
          }
  
	}
     /**
      * Finds the media-store video row whose DATA path equals fileName and asks for that id's
      * MICRO_KIND thumbnail; returns null when no row or id is found.
      */
     public static Bitmap getVideoThumbnail(ContentResolver cr, String fileName) 
     {
     	Bitmap bitmap = null;
     	
     	BitmapFactory.Options options = new BitmapFactory.Options();
     	options.inDither = false;
     	options.inPreferredConfig = Bitmap.Config.ARGB_8888;
     	String where = MediaStore.Video.Media.DATA + " = ?";
     	Log.v(TAG,"where = "+where);
     	Cursor cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
     	  new String[] { MediaStore.Video.Media._ID }, where, new String[] { fileName }, null);
     	Log.v(TAG,"cursor = "+cursor);
     	if (cursor != null && cursor.getCount() != 0) 
     	{
     	  // Only the first matching row is used.
     	  cursor.moveToFirst();
     	  String videoId = cursor.getString(cursor
      	    .getColumnIndex(MediaStore.Video.Media._ID));  
     	  Log.v(TAG,"videoId = "+videoId);
     	  if (videoId != null) 
     	  {
			cursor.close();

     	    long videoIdLong = Long.parseLong(videoId);
     	    bitmap = MediaStore.Video.Thumbnails.getThumbnail(cr, videoIdLong,
      	      MediaStore.Images.Thumbnails.MICRO_KIND, options);
     	    Log.v(TAG,"bitmap = "+bitmap);
     	   }
     	}
     	return bitmap;
     }
	/**
	 * Returns false, after logging, on any exception during the exchange, and true otherwise.
	 */
	private boolean uploadFile(File file,String ip,int port) {
		try {
			FileService fileService=new FileService(MwcqApplication.getInstance().getApplicationContext());
			String sourceid=fileService.find(file);
			Socket socket = new Socket(ip,port);
			OutputStream outStream = socket.getOutputStream();
			// The header line is "Content-Length=<bytes>;filename=<name>;sourceid=<id>", with an
			// empty id when FileService holds no record for this file.
			String head = "Content-Length="+ file.length() + ";filename=" + file.getName() + ";sourceid="+ (sourceid==null? "" : sourceid)+ "\r\n";
			outStream.write(head.getBytes());

			PushbackInputStream inStream = new PushbackInputStream(socket.getInputStream());
			String response = StreamTool.readLine(inStream);
			System.out.println(response);
			// The reply is read as two ';'-separated fields, each cut after its first '='; for
			// "id=42;position=1024", responseid is "42" and copying starts at byte 1024.
			String[] items = response.split(";");
			String responseid = items[0].substring(items[0].indexOf("=")+1);
			String position =items[1].substring(items[1].indexOf("=")+1);
			// A new record is saved only on a first attempt, so a later retry can send the
			// server's id and resume.
			if(sourceid==null)//表示原来并没有上传文件
			{
				fileService.save(file, responseid);//保存上传记录, 以便进行断点续传
			}
			RandomAccessFile fileOutStream = new RandomAccessFile(file, "r");
			fileOutStream.seek(Integer.valueOf(position));	
			byte[] buffer = new byte[1024];
			int len =-1;
			// length starts at the resume offset so it ends at the file size after a full copy;
			// resuming at 1024 in a 4096-byte file adds 3072 and reaches 4096.
			int length =Integer.valueOf(position);
			while( (len=fileOutStream.read(buffer)) != -1 && recording){
				outStream.write(buffer, 0, len);
				length += len;
			}
			fileOutStream.close();
			outStream.close();
			inStream.close();
			socket.close();
			// The FileService record is dropped only when the whole file was sent; an interrupted
			// copy keeps it for resuming.
			if(length==file.length())fileService.delete(file);
		} catch (Exception e) {
			Log.e(TAG,e.toString());
			return false;
		}
		return true;
	}


}
