package com.video.smse00006d3;

import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import com.video.msgservere00006d3.MwcqmsgActivity;
import com.video.util.MwcqDeviceInfo;
import com.video.util.MwcqGlobalData;
import com.video.util.MwcqHttpRequestXMLData;
import com.video.util.MwcqLoginConfig;
import com.video.util.MwcqMD5;
import com.video.util.MwcqReadXmlByPullService;
import com.video.util.MwcqZLibUtils;
import com.video.widgete00006d3.MwcqApplication;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.obvelia.sipua.ui.camera.ImageManager;

public class MwcqGetSmsInfoFromDBTask extends AsyncTask<Void, Integer, Boolean>{

	private static final String TAG = MwcqGetSmsInfoFromDBTask.class.getSimpleName();
	
	public static final String DB_NAME = "mwcqSmsDB";
	
	public static final int VERSION = 1;

	public static final String FILTER_BODY = "mwcq";
	
	private MwcqSmsInviteVideoData smsInviteVideoData = null;
	private MwcqSmsLeaveWordData smsLeaveWordData = null;
	private MwcqSMSDatabaseHelper helper;
	private String id;
	private String type;
	private String title;
	private String smsText;
	private MwcqDownUtil downUtil = null;
	private int downloadFileStateCode = 0;

	public MwcqGetSmsInfoFromDBTask(String sms){
		super();
		System.out.println("MwcqGetSmsInfoFromDBTask-----------------------");
		smsText = sms;
		helper = new MwcqSMSDatabaseHelper(MwcqApplication.getInstance().getApplicationContext(),DB_NAME, null, VERSION);
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		
		GetSystemInfo();
		File Dir=new File(Environment.getExternalStorageDirectory(),"IVChat");
		if(!Dir.exists()){
			Dir.mkdirs();
		}
		System.out.println("doInBackground-----------------------"+smsText);
		
				MwcqParserSMS.parserInviteSms(smsText);
				id = MwcqParserSMS.msgId;
				type = MwcqParserSMS.msgType;
				title = MwcqParserSMS.msgTitle;
				System.out.println(id+type+title); 
				
				if(type.equals("inviteinfo")){
					getInviteVideoInfoFromDB(id);
					if(smsInviteVideoData != null)
						downloadFileStateCode = 1;
				}
				
				if(type.equals("videoleaveword")){
					getLeaveWordVideoInfoFromDB(id);
					if(smsLeaveWordData == null)
						return true;
					String urlStr = smsLeaveWordData.getUrl();
					File tmpfileobj = new File(urlStr);
					String fileName = tmpfileobj.getName();
					String path = ImageManager.CAMERA_IMAGE_BUCKET_NAME+"/";
					System.out.println("urlStr === > "+urlStr);
					System.out.println("fileName ===> "+fileName);
					System.out.println("path ====> "+path);
					downUtil = new MwcqDownUtil(urlStr, path+fileName);
					try {
						downloadFileStateCode = downUtil.download();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}								
			return true;
	}

	@Override
    protected void onPostExecute(Boolean result) {
    	System.out.println("onPostExecute   "+downloadFileStateCode);
    	if(downloadFileStateCode == 1){
    		if(type.equals("inviteinfo")){
    			String uid =smsInviteVideoData.getUserID();
    			String nickname = smsInviteVideoData.getUserNickName();
				
    			String pos ="";
				String loc = MwcqDeviceInfo.GetInstance().getDeviceCellLocation()+",0";

				Intent itent = new Intent();
				itent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				itent.setClass(MwcqApplication.getInstance().getApplicationContext(), MwcqmsgActivity.class);
				itent.putExtra("username",smsInviteVideoData.getUserNickName());
				itent.putExtra("userid", smsInviteVideoData.getUserID());
				itent.putExtra("userimage", "");
				itent.putExtra("msg", smsInviteVideoData.getTitle());
				itent.putExtra("MsgK", "InviteVideo");
				itent.putExtra("Roomid", smsInviteVideoData.getRoomId());
				itent.putExtra("Password", smsInviteVideoData.getPassword());
				itent.putExtra("Gift_id", "");
				itent.putExtra("ChatRoomIP", smsInviteVideoData.getRoomIP());
				itent.putExtra("ChatRoomPort", smsInviteVideoData.getRoomPort());
				itent.putExtra("uid_sms", uid);
				itent.putExtra("nickname_sms", nickname);
				itent.putExtra("address_sms",pos);
				itent.putExtra("location_sms", loc);
				MwcqApplication.getInstance().getApplicationContext().startActivity(itent);
				System.out.println("startActivity");
				
    		}
    		
    		if(type.equals("videoleaveword")){
    			saveLeaveWordInfoToDB();  
    			
    			File tmpfileobj = new File(smsLeaveWordData.getUrl());
    			String fileName = tmpfileobj.getName();
    			String path = ImageManager.CAMERA_IMAGE_BUCKET_NAME+"/";
    			String videoFile = path+fileName;
    			if(new File(videoFile).exists()){
    				createVideoJpeg(videoFile);
    			}
    			sendNotify();
    		}
			downloadFileStateCode = 0;
		}    	
  		super.onPostExecute(result);
    }
	
    private void getInviteVideoInfoFromDB(String id){
    	try {	    	
	    	String fixUrl = "SIGN_SECRET_PLACEHOLDER";
	        String xmlData = new MwcqHttpRequestXMLData().GetSMSXML(id, "inviteinfo");
	        int startpos = xmlData.indexOf("<c>");
	        int xmlLen = xmlData.length();
	        String realxmldata = xmlData.substring(startpos, xmlLen);        
	        // the request is signed with the MD5 of the secret prefix plus the body
	        String urlData = fixUrl + realxmldata;
	        String urlStr = MwcqMD5.toMd5(urlData.getBytes());
			URL url	= new URL("http://www.videochat.example/interface.php?sig="+urlStr);
			System.out.println("-------------------------------");
			System.out.println("http://www.videochat.example/interface.php?sig="+urlStr);
			System.out.println(realxmldata);
			System.out.println("-------------------------------");
	        HttpURLConnection connection = (HttpURLConnection)url.openConnection();
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());
			writer.write(realxmldata);
			writer.close();
	        if(connection.getResponseCode() == 200) 
	        {
	            InputStream in = connection.getInputStream();				
	    		ByteArrayInputStream is = new ByteArrayInputStream(
	    				MwcqZLibUtils.decompress(in));				
	    		smsInviteVideoData  =  MwcqReadXmlByPullService.ParserInviteVideoSms(is);
	    		smsInviteVideoData.setId(Integer.parseInt(id));
	    		smsInviteVideoData.setTitle(title);
	    		System.out.println(smsInviteVideoData);
	        }
	        else{
	        	System.out.println("http error  getInviteVideoInfoFromDB error code : "+connection.getResponseCode());
	        }
		} catch (Exception e) {
		}
    }
    
    private void getLeaveWordVideoInfoFromDB(String id){
    	  try {	    	
  	    	String fixUrl = "SIGN_SECRET_PLACEHOLDER";
  	        String xmlData = new MwcqHttpRequestXMLData().GetSMSXML(id, "videoleaveword");
  	      System.out.println("xmlData ===> "+xmlData);
  	        int startpos = xmlData.indexOf("<c>");
  	        int xmlLen = xmlData.length();
  	        String realxmldata = xmlData.substring(startpos, xmlLen);  
  	        System.out.println("realxmldata ===> "+realxmldata);
  	        String urlData = fixUrl + realxmldata;
  	        String urlStr = MwcqMD5.toMd5(urlData.getBytes());
  			URL url	= new URL("http://www.videochat.example/interface.php?sig="+urlStr);
  	        HttpURLConnection connection = (HttpURLConnection)url.openConnection();
  			connection.setDoOutput(true);
  			connection.setRequestMethod("POST");
  			OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());
  			writer.write(realxmldata);
  			writer.close();
  			System.out.println("getLeaveWordVideoInfoFromDB === >"+ realxmldata);
  	        if(connection.getResponseCode() == 200) 
  	        {
  	            InputStream in = connection.getInputStream();				
  	    		ByteArrayInputStream is = new ByteArrayInputStream(
  	    				MwcqZLibUtils.decompress(in));				
  	    		MwcqSmsLeaveWordData tmp  =  MwcqReadXmlByPullService.ParserLeaveWordVideoSms(is);
  	    		if(tmp == null)
  	    			return;
  	    		if(smsLeaveWordData == null)
  	    			smsLeaveWordData = new MwcqSmsLeaveWordData();
  	    		smsLeaveWordData.setId(Integer.parseInt(id));
  	    		smsLeaveWordData.setTitle(tmp.getTitle());
  	    		smsLeaveWordData.setUrl(tmp.getUrl());
  	    		System.out.println("\u89c6\u9891\u7559\u8a00\uff1a---\u300b " + smsLeaveWordData.toString());
  	        }  	
  		} catch (Exception e) {
  		}
     }
    
    private void saveInviteVideoInforToDB(){
    	helper.insertInviteInfo(smsInviteVideoData);
    }
    
    private void saveLeaveWordInfoToDB(){
    	if(smsLeaveWordData.getTitle().length()<=0)
    		smsLeaveWordData.setTitle(title);
    	helper.insertLeaveWordInfo(smsLeaveWordData);
    }
    
    private void sendNotify(){
    	Context ctx = MwcqApplication.getInstance().getApplicationContext();
    	NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);	   	
    	MwcqCooperationNotification cn = new MwcqCooperationNotification(MwcqApplication.getInstance().getApplicationContext(), title, manager); 	
    	cn.send();
    }
    
    public void createVideoJpeg(String filename) {
    	Bitmap bitmap = null;
		bitmap = ThumbnailUtils.createVideoThumbnail(filename,MediaStore.Video.Thumbnails.MINI_KIND);
 		if(bitmap!=null){			
			FileOutputStream fos=null;  
			BufferedOutputStream bos = null;  
			ByteArrayOutputStream baos = null;
			try {  
				baos = new ByteArrayOutputStream();   
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);  
				byte[] photoBytes = baos.toByteArray();  
				
				// same path as the video, with the extension replaced by "jpg"
				String videojpgFileName = filename.substring(0,filename.length()-3)+"jpg";
				
				File file = new File(videojpgFileName);
				file.delete();
				if(!file.exists()){  
					file.createNewFile();  
				}  
				fos=new FileOutputStream(file);  
				bos=new BufferedOutputStream(fos);  
				bos.write(photoBytes);  
			} catch (Exception e) {
				e.printStackTrace();
			}finally{  
				if(baos !=null) {
					try {  
						baos.close();  
					} catch (Exception e2) {   
						e2.printStackTrace();   
					}   
				}
				if(bos !=null) {
					try {  
						bos.close();  
					} catch (Exception e2) {   
						e2.printStackTrace();   
					}   
				}
				if(fos !=null) {
					try {  
						fos.close();   
					} catch (Exception e2) {   
						e2.printStackTrace();   
					}   
				}
			} 	
			System.out.println("getVideoThumbnail ok");
 		}
    }

	public static Bitmap getVideoThumbnail(ContentResolver cr, String fileName) {
		Bitmap bitmap = null; 
		BitmapFactory.Options options = new BitmapFactory.Options(); 
		options.inDither = false; 
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		String where = MediaStore.Video.Media.DATA + " = ?"; 
		Log.v(TAG, "where = " + where); 
		Cursor cursor = cr.query( 
		MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 
		new String[] { MediaStore.Video.Media._ID }, 
		where, new String[] { fileName }, null); 
		Log.v(TAG, "cursor = " + cursor); 
		if (cursor == null || cursor.getCount() == 0) { 
			return null; 
		} 
		cursor.moveToFirst(); 
		String videoId = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media._ID)); 
		Log.v(TAG, "videoId = " + videoId); 
		if (videoId == null) { 
			return null; 
		} 
		cursor.close(); 
		long videoIdLong = Long.parseLong(videoId); 
		bitmap = MediaStore.Video.Thumbnails.getThumbnail( 
		cr, videoIdLong, MediaStore.Video.Thumbnails.MICRO_KIND, options); 
		Log.v(TAG, "bitmap = " + bitmap); 
		return bitmap; 
	}
	
	public void GetSystemInfo(){
		TelephonyManager tManager = (TelephonyManager) MwcqApplication.getInstance().getApplicationContext()
     	.getSystemService(Context.TELEPHONY_SERVICE);
		String sdkNo = Build.VERSION.SDK ;
		MwcqGlobalData.setSDKVer(sdkNo);
		MwcqDeviceInfo.GetInstance().setDeviceMobileNum(tManager.getLine1Number());
	    MwcqDeviceInfo.GetInstance().setDeviceIMSI(tManager.getSubscriberId());
	    MwcqDeviceInfo.GetInstance().setDeviceIMEI(tManager.getDeviceId());
	    MwcqDeviceInfo.GetInstance().setDeviceSoftwareVersion(tManager.getDeviceSoftwareVersion());
		
	    if(tManager.getCellLocation() instanceof GsmCellLocation){
	    	GsmCellLocation gsmCellLocation = (GsmCellLocation)tManager.getCellLocation();  
	    	if(gsmCellLocation != null){  
	    		String mCellId = ""+gsmCellLocation.getCid();  
	    		String mLAC = ""+gsmCellLocation.getLac();
	    		MwcqDeviceInfo.GetInstance().setDeviceCellLocation(mCellId+","+mLAC);		
	    		MwcqLoginConfig logincfg = new MwcqLoginConfig();
	    		logincfg.saveLocation(mCellId+","+mLAC);
	    	}  
	    }else{
			CdmaCellLocation location = (CdmaCellLocation) tManager
					.getCellLocation();
			if (location != null) {
				int sid = location.getSystemId();
				int cellId = location.getBaseStationId();
				int Lac = location.getNetworkId();

				String mCellId = "" + cellId;
				String mLAC = "" + Lac;
				String mSid = "" + sid;
				MwcqDeviceInfo.GetInstance().setDeviceCellLocation(
						mCellId + "," + mLAC + "," + mSid + ",cdma");

				MwcqLoginConfig logincfg = new MwcqLoginConfig();
				logincfg.saveLocation(mCellId + "," + mLAC + "," + mSid
						+ ",cdma");
			}
	    	
	    }				
	}
  }
