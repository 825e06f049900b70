package com.video.inoutbox;

import com.video.util.MwcqHttpRequestXMLData;
import com.video.util.MwcqMD5;
import com.video.util.MwcqZLibUtils;
import com.video.widgete00006d3.MwcqApplication;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * 管理信箱视频 类 实现转发视频及信箱数据存取功能
 *
 */
public class MwcqInOutBoxDataManager {

	/**
	 * 保存发布视频信息
	 * 
	 * @param sendVideo
	 */
	public static void saveSendVideo(MwcqInOutBoxData sendVideo) {
		MwcqInOutBoxDBHelper dbHelper = new MwcqInOutBoxDBHelper(MwcqApplication.getInstance().getApplicationContext(),
				MwcqInOutBoxDBHelper.MWCQ_LEAVEWORD_DBNAME, null, MwcqInOutBoxDBHelper.VERSION);
		boolean isExist = dbHelper.existsInDB(sendVideo);	
		if(!isExist){
			dbHelper.insert(sendVideo);
		}
		dbHelper.close();
	}

	/**
	 * 更新留言信息
	 * 
	 * @param sendVideo
	 */
	public static int updateSendVideoState(MwcqInOutBoxData sendVideo, String sendflag) {
		System.out.println("qxr"+sendVideo);
		MwcqInOutBoxDBHelper dbHelper = new MwcqInOutBoxDBHelper(MwcqApplication.getInstance().getApplicationContext(),
				MwcqInOutBoxDBHelper.MWCQ_LEAVEWORD_DBNAME, null, MwcqInOutBoxDBHelper.VERSION);
		int i = dbHelper.updateState(sendVideo.getType(), sendVideo.getId()+"", sendflag);
		dbHelper.close();
		return i;
	}

	/**
	 * 删除发布视频信息
	 * 
	 * @param sendVideo
	 */
	public static int deleteSendVideo(MwcqInOutBoxData sendVideo) {
		MwcqInOutBoxDBHelper dbHelper = new MwcqInOutBoxDBHelper(MwcqApplication.getInstance().getApplicationContext(),
				MwcqInOutBoxDBHelper.MWCQ_LEAVEWORD_DBNAME, null, MwcqInOutBoxDBHelper.VERSION);
		int i = dbHelper.delete(sendVideo.getId()+"");
		dbHelper.close();
		return i;
	}

	public static List<MwcqInOutBoxData> getAllInfors() {

		MwcqInOutBoxDBHelper dbHelper = new MwcqInOutBoxDBHelper(MwcqApplication.getInstance().getApplicationContext(),
				MwcqInOutBoxDBHelper.MWCQ_LEAVEWORD_DBNAME, null, MwcqInOutBoxDBHelper.VERSION);
		List<MwcqInOutBoxData> array = dbHelper.getAll();
		dbHelper.close();
		return array;
	}

	public static List<MwcqInOutBoxData> getOutBox() {

		MwcqInOutBoxDBHelper dbHelper = new MwcqInOutBoxDBHelper(MwcqApplication.getInstance().getApplicationContext(),
				MwcqInOutBoxDBHelper.MWCQ_LEAVEWORD_DBNAME, null, MwcqInOutBoxDBHelper.VERSION);
		List<MwcqInOutBoxData> array = dbHelper.getOutBox();
		dbHelper.close();
		return array;
	}
	
	public static List<MwcqInOutBoxData> getOutBoxBySendState(String sendState){
		MwcqInOutBoxDBHelper dbHelper =  new MwcqInOutBoxDBHelper(MwcqApplication.getInstance().getApplicationContext(),
				MwcqInOutBoxDBHelper.MWCQ_LEAVEWORD_DBNAME, null, MwcqInOutBoxDBHelper.VERSION);
		List<MwcqInOutBoxData> array = dbHelper.getOutBoxBySendState(sendState);
		dbHelper.close();
		return array;
	}
	
	/**
	 * 保存txt信息
	 * @param data
	 */
	public static void insertTxtData(MwcqInOutBoxTxtData data){
		MwcqInOutBoxDBHelper dbHelper = new MwcqInOutBoxDBHelper(MwcqApplication.getInstance().getApplicationContext(),
				MwcqInOutBoxDBHelper.MWCQ_LEAVEWORD_DBNAME, null, MwcqInOutBoxDBHelper.VERSION);
		dbHelper.insertTxtData(data);
		dbHelper.close();
	}
	
	/**
	 * 根据txt文件名称查询信息
	 * @param fileName
	 * @return
	 */
	public static MwcqInOutBoxTxtData getTxtInfoByName(String fileName){
		MwcqInOutBoxDBHelper dbHelper = new MwcqInOutBoxDBHelper(MwcqApplication.getInstance().getApplicationContext(),
				MwcqInOutBoxDBHelper.MWCQ_LEAVEWORD_DBNAME, null, MwcqInOutBoxDBHelper.VERSION);
		MwcqInOutBoxTxtData data = dbHelper.getTxtInfoByName(fileName);
		dbHelper.close();
		return data;
	}
	
	/**
	 * 根据txt文件名称删除记录
	 * @param fileName
	 * @return
	 */
	public static int deleteTxtByName(String fileName){
		MwcqInOutBoxDBHelper dbHelper = new MwcqInOutBoxDBHelper(MwcqApplication.getInstance().getApplicationContext(),
				MwcqInOutBoxDBHelper.MWCQ_LEAVEWORD_DBNAME, null, MwcqInOutBoxDBHelper.VERSION);
		int i= dbHelper.deleteTxtByName(fileName);
		dbHelper.close();
		return i;
	}
	
	//发布信息时查询出未发送信息
	public static List<MwcqInOutBoxData> getOutBoxBySendStateForOffVideo(String sendState){
		MwcqInOutBoxDBHelper dbHelper =  new MwcqInOutBoxDBHelper(MwcqApplication.getInstance().getApplicationContext(),
				MwcqInOutBoxDBHelper.MWCQ_LEAVEWORD_DBNAME, null, MwcqInOutBoxDBHelper.VERSION);
		List<MwcqInOutBoxData> array = dbHelper.getOutBoxBySendStateForOffVideo(sendState);
		dbHelper.close();
		return array;
	}
	
	
	//发布信息时查询出未发送信息
	public static List<MwcqInOutBoxData> getOutBoxBySendStateForPic(String sendState){
		MwcqInOutBoxDBHelper dbHelper =  new MwcqInOutBoxDBHelper(MwcqApplication.getInstance().getApplicationContext(),
				MwcqInOutBoxDBHelper.MWCQ_LEAVEWORD_DBNAME, null, MwcqInOutBoxDBHelper.VERSION);
		List<MwcqInOutBoxData> array = dbHelper.getOutBoxBySendStateForPic(sendState);
		dbHelper.close();
		return array;
	}
	
	public static int getUnSendCount(String type ,String sendState){
		MwcqInOutBoxDBHelper dbHelper =  new MwcqInOutBoxDBHelper(MwcqApplication.getInstance().getApplicationContext(),
				MwcqInOutBoxDBHelper.MWCQ_LEAVEWORD_DBNAME, null, MwcqInOutBoxDBHelper.VERSION);
		int count = dbHelper.getUnSendCount(type , sendState);
		dbHelper.close();
		return count;
	}
	
	
	public static int ForwardVideo(String title, String receives, String fileName) {
		int ret = 0;
		try {
			String VideoPage = "http://www.videoservice.example/interface.php?sig=";

			MwcqHttpRequestXMLData httprequestXMLData = new MwcqHttpRequestXMLData();
			String xmldata = httprequestXMLData.GetForwardVideoXML(fileName, title, receives);
			int startpos = xmldata.indexOf("<c>");
			int xmlLen = xmldata.length();
			String realxmldata = xmldata.substring(startpos, xmlLen);
			// 签名为 MD5(密钥前缀 + 请求体)
			String stringToBeMd5 = "YOUR_SIG_SECRET" + realxmldata;

			String md5Result = MwcqMD5.toMd5(stringToBeMd5.getBytes());

			URL url = new URL(VideoPage + md5Result);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();

			con.setDoOutput(true);
			con.setRequestMethod("POST");

			OutputStreamWriter osw = new OutputStreamWriter(con.getOutputStream());
			osw.write(realxmldata);
			osw.close();

			int responseCode = 0;
			responseCode = con.getResponseCode();

			if (responseCode == HttpURLConnection.HTTP_OK) {
				InputStream is = con.getInputStream();
				ByteArrayInputStream bais = new ByteArrayInputStream(MwcqZLibUtils.decompress(is));
				int len = 0;
				String answer = "";

				while (len != -1) {
					byte[] buffer = new byte[2024];
					len = bais.read(buffer, 0, 2024);
					if (len != -1) {
						String chunk = new String(buffer, "utf-8");
						answer += chunk.substring(0, len);
					}
				}
				System.out.println("******************   " + answer);
				int i = answer.indexOf("OK");
				if (i > 0) {
					ret = 1;
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

		return ret;
	}
	//获取所有 sendflag=1 的视频信息
	public static List<MwcqInOutBoxData> getAllUnSendVideo(){
		MwcqInOutBoxDBHelper dbHelper =  new MwcqInOutBoxDBHelper(MwcqApplication.getInstance().getApplicationContext(),
				MwcqInOutBoxDBHelper.MWCQ_LEAVEWORD_DBNAME, null, MwcqInOutBoxDBHelper.VERSION);
		List<MwcqInOutBoxData> array = dbHelper.getAllUnSendVideo();
		dbHelper.close();
		return array;
	}
}
