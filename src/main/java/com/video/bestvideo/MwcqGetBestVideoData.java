/*
 * Fetches videos and video categories from the server. Each request builds XML with
 * MwcqHttpRequestXMLData, keeps the text from "<c>" to the end, appends the MD5 of REQUESTHEAD
 * plus that text to the base URL for the model name, and POSTs the text. A 200 response is
 * decompressed with MwcqZLibUtils and parsed by MwcqReadXmlByPullService, and the resulting list
 * and count are then read from the static holders. Counts are kept in static fields shared by all
 * instances.
 */
package com.video.bestvideo;

import com.video.util.MwcqGlobalData;
import com.video.util.MwcqHttpRequestXMLData;
import com.video.util.MwcqMD5;
import com.video.util.MwcqReadXmlByPullService;
import com.video.util.MwcqZLibUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/*获取网络的视频数据*/
public class MwcqGetBestVideoData {

	
	//访问地址分类
	private static final String BESTVIDEO = "MwcqBestVideo";	
	//访问服务器密钥
	public static final String REQUESTHEAD = "YOUR_REQUEST_KEY";
    //影视信息总个数变量（对应不同的分类而言）
	private static int listAllCount = 0;
	//影视分类的统计变量
	private static int listTypesCount = 0;
	
	public MwcqGetBestVideoData(){
	}
	
	/**
	 * Holds the total reported by the last successful video request, whatever instance made it.
	 */
	public int GetListAllCount(){
		return listAllCount;
	}
	public int GetListTypesCount(){
		return listTypesCount;
	}

	//得到影视信息列表
	public List<MwcqBestVideoItem> GetBestVideosFromDB(int videoTypeId, int startIndex, int count)
	{
		// Stays null on any exception or a status other than 200, which callers treat as no data.
		List<MwcqBestVideoItem> array = null;
		try
		{			
			String bestVideoUrl = MwcqGlobalData.GetUrlByModelName(BESTVIDEO);	
			MwcqHttpRequestXMLData xmlBuilder = new MwcqHttpRequestXMLData();
			String xmlRequestParam = xmlBuilder.GetBestVideoItemsXMLData(videoTypeId, startIndex, count);				
			// If "<c>" is absent, indexOf gives -1, substring throws, and the catch block returns
			// null.
			int startpos = xmlRequestParam.indexOf("<c>");			
			int xmlLen = xmlRequestParam.length();			
			String realxmldata = xmlRequestParam.substring(startpos, xmlLen);
			String urlData = REQUESTHEAD+realxmldata;
			String urlStr = MwcqMD5.toMd5(urlData.getBytes());
			URL url = new URL(bestVideoUrl + urlStr);
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();// 输入指定的网络地址        
			conn.setDoOutput(true); 			
			conn.setRequestMethod("POST"); 
			OutputStreamWriter osw = new OutputStreamWriter(conn.getOutputStream());		
			osw.write(realxmldata); // 写入POST数据        
			osw.close();				
			int code = conn.getResponseCode();
			if(code == 200)// HTTP  200
			{
				InputStream isStream = conn.getInputStream();
				byte[] byteArray  =MwcqZLibUtils.decompress(isStream);
				ByteArrayInputStream byteStream = new ByteArrayInputStream(byteArray);				
				MwcqReadXmlByPullService.ParserBestVideoItems(byteStream);
				// The returned list is the shared object in MwcqBestVideos, not a copy, so later
				// clears by a caller empty it.
				array = MwcqBestVideos.getBestVideos();
				listAllCount = MwcqBestVideos.getListCount();
			}
		}	
		catch (Exception e) {
			e.printStackTrace();
		}		
		return array;
	}
	
	//得到影视信息分类列表
	public List<MwcqBestVideoTypeItem> GetBestVideoTypesFromDB(int startIndex, int count)
	{
		List<MwcqBestVideoTypeItem> array = null;
		try
		{			
			String bestVideoUrl = MwcqGlobalData.GetUrlByModelName(BESTVIDEO);	
			MwcqHttpRequestXMLData xmlBuilder = new MwcqHttpRequestXMLData();
			String xmlRequestParam = xmlBuilder.GetBestVideoTypeListXmlData(startIndex, count);				
			int startpos = xmlRequestParam.indexOf("<c>");			
			int xmlLen = xmlRequestParam.length();			
			String realxmldata = xmlRequestParam.substring(startpos, xmlLen);
			String urlData = REQUESTHEAD+realxmldata;
			String urlStr = MwcqMD5.toMd5(urlData.getBytes());
			URL url = new URL(bestVideoUrl + urlStr);
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();// 输入指定的网络地址        
			conn.setDoOutput(true); 			
			conn.setRequestMethod("POST"); 
			OutputStreamWriter osw = new OutputStreamWriter(conn.getOutputStream());		
			osw.write(realxmldata); // 写入POST数据        
			osw.close();				
			int code = conn.getResponseCode();
			if(code == 200)// HTTP  200
			{
				InputStream isStream = conn.getInputStream();
				byte[] byteArray  =MwcqZLibUtils.decompress(isStream);
				ByteArrayInputStream byteStream = new ByteArrayInputStream(byteArray);				
				MwcqReadXmlByPullService.ParserBestVideoTypeList(byteStream);
				// getBestVideoTypes never returns null, so a 200 response always yields a list,
				// possibly empty.
				array = MwcqBestVideoTypes.getBestVideoTypes();
				listTypesCount = MwcqBestVideoTypes.getListCount();
			}
		}	
		catch (Exception e) {
			e.printStackTrace();
		}		
		return array;
	}
}
