/*
 * Fetches a multi-level knowledge tree of items from a per-module server, stores it in a local
 * SQLite helper and reads it back level by level. Every server call builds request XML, keeps the
 * text from "<c>" on as the POST body, appends a digest of a fixed prefix plus that body to the
 * module URL, then inflates and pull-parses the reply. The class-wide lists and style strings are
 * shared static state. The requested-id list is guarded by synchronized methods and drives
 * MwcqZSKCheckUpdateItemTask, which reads from the database start background update checks when
 * the server flag is "1". Fetches with autoLoadNext queue child ids and start a preload task that
 * reads the queue.
 */
package com.video.zsk;

import android.content.res.AssetManager;
import android.os.Environment;

import com.video.util.MwcqGlobalData;
import com.video.util.MwcqHttpRequestXMLData;
import com.video.util.MwcqMD5;
import com.video.util.MwcqReadXmlByPullService;
import com.video.util.MwcqZLibUtils;
import com.video.widgete00006d3.MwcqApplication;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class MwcqZSKDataManage {
	
	//================================= 数据库存模块名 ==================================//
	private static final String LIBRARY = "MwcqLibrary";
	public static final String ZSKMODULE = "MwcqDentistryRepository";
	public static final String ZSK_MODULE_4S = "MwcqCarRepository";
	public static final String ZSK_MODULE_HAIR = "MwcqHairRepository";
	public static final String ZSK_MODULE_MWCQDENTISTRYINTRO = "MwcqDentistryIntro";
	public static final String ZSK_MODULE_MWCQDENTISTRYPRIVATEREP = "MwcqDentistryPrivateRep";
	
	
	//============================== 保存模块风格设置和激活时间的参数 ==================//
	private static String pageStyle = "";
	/**
	 * pageStyle, pageTemplate and activeTime hold whatever the latest parse set through the
	 * setters; they are static, so concurrent parses of different modules overwrite each other's
	 * values.
	 */
	private static String pageTemplate = "";
	private static String activeTime = "";
	
	//============================== 保存请求数据id的集合
	private static List<MwcqRequestId> requestIdArray = null;
	/**
	 * Ids queued for next-level preloading, each added with requested set to false; handed out by
	 * getPreLoadNextDataArray.
	 */
	private static List<MwcqRequestId> preloadNextDataArray = null;
	
	//================================= 一次检查更新操作的集合 ==================================//
	private static synchronized void appendRequestIdToArray(int id)
	{
		if(requestIdArray == null)
			requestIdArray = new ArrayList<MwcqRequestId>();
		
		MwcqRequestId item = new MwcqRequestId();
		item.setId(id);
		requestIdArray.add(item);
	}
	
	/**
	 * Linear scan under the class lock that appendRequestIdToArray also holds; lazily creates the
	 * list so an empty list, not null, is scanned on first use.
	 */
	public static synchronized boolean checkRequestIdInArray(int id)
	{
		boolean res = false;
		
		if(requestIdArray == null)
			requestIdArray = new ArrayList<MwcqRequestId>();
		
		for(MwcqRequestId item:requestIdArray)
		{
			if(item.getId() == id){
				res = true;
				break;
			}
		}
		
		return res;
	}
	
	/**
	 * Adds the id only if no queued entry has it. Queuing 5, 7, 5 leaves two entries, for ids 5
	 * and 7.
	 */
	private static synchronized void appendPreloadIdToArray(int id)
	{
		boolean has = false;
		
		if(preloadNextDataArray == null) preloadNextDataArray = new ArrayList<MwcqRequestId>();
		
		for(MwcqRequestId i:preloadNextDataArray)
		{
			if(i.getId() == id)
			{
				has = true;
				break;
			}
		}
		
		if(!has)
		{
			MwcqRequestId item = new MwcqRequestId();
			item.setRequested(false);
			item.setId(id);
			preloadNextDataArray.add(item);
		}
		
	}
	
	/**
	 * Returns the shared list itself, not a copy. Changes the caller makes, such as setting
	 * requested, are visible to later appendPreloadIdToArray scans.
	 */
	public static synchronized List<MwcqRequestId> getPreLoadNextDataArray()
	{
		if(preloadNextDataArray == null) preloadNextDataArray = new ArrayList<MwcqRequestId>();
		
		return preloadNextDataArray;
	}
	
	public static void setPageStyle(String style)
	{
		pageStyle = style;
	}
	
	public static void setPageTemplate(String template)
	{
		pageTemplate = template;
	}
	
	/**
	 * 在网络获取后压入数据库中,并可用异步Task自动预下载下一级数据
	 */
	
	public static List<MwcqZSKElement> getZSKDataFromDB(int level,int parentId,String module,boolean autoLoadNext)
	{
		
		// Null is returned when the reply is not HTTP 200 or anything throws before parsing
		// finishes. Otherwise the parsed list is returned as is, even if later steps fail.
		List<MwcqZSKElement> array = null;
		
		try
		{
			String zskUrl = MwcqGlobalData.GetUrlByModelName(module);
			
			String strXMLData = "";
			
			// Only level-1 requests carry the module name. Deeper levels pass an empty module and
			// are identified by parentId alone.
			if(level == 1)
				strXMLData = new MwcqHttpRequestXMLData().GetZSKXMLData(parentId,module);
			else
				strXMLData = new MwcqHttpRequestXMLData().GetZSKXMLData(parentId,"");
			
			
			
			// If the text has no "<c>", indexOf gives -1, substring throws, and the catch below
			// leaves array null.
			int startpos = strXMLData.indexOf("<c>");
			int xmlLen = strXMLData.length();
			
			String realxmldata = strXMLData.substring(startpos, xmlLen);
			
			String urlData = "VIDEO&^%" + realxmldata;
			// The digest of the fixed prefix plus the exact body is appended directly to zskUrl.
			// The body sent must match realxmldata byte for byte, so the two are built from the
			// same string.
			String urlStr = MwcqMD5.toMd5(urlData.getBytes());
			
			URL url = new URL(zskUrl + urlStr);
			
			HttpURLConnection connection = (HttpURLConnection)url.openConnection();
			// setDoOutput is needed before getOutputStream for the POST body to be written.
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			
			OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());
			
			writer.write(realxmldata);
			// Closing the writer flushes the body. It must happen before getResponseCode, which
			// completes the request.
			writer.close();
			
			if(connection.getResponseCode() == HttpURLConnection.HTTP_OK)
			{
				
				InputStream in = connection.getInputStream();
				
				// The reply is compressed and is inflated fully into memory before parsing.
				ByteArrayInputStream is = new ByteArrayInputStream(MwcqZLibUtils.decompress(in));
				
				array = MwcqReadXmlByPullService.ParserZSKXmlData(is);
				
				// Rows are stored before preloading starts, so the preload task runs after this
				// level is in the database.
				SaveDataToDB(array);
				
				// Every returned item's id is queued as a parent whose children can be preloaded;
				// one task is started per successful call, not per item.
				if(autoLoadNext && array != null && array.size() > 0)
				{
					for(MwcqZSKElement item:array)
					{
						appendPreloadIdToArray(item.getItemId());
					}
					
					MwcqZSKPreLoadNextLevelDataTask task = new MwcqZSKPreLoadNextLevelDataTask();
					task.setModuleName(module);
					task.execute();
					
				}
				
			}
			
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		return array;
	}
	
	public static void SaveDataToDB(List<MwcqZSKElement> array)
	{
		// Upserts by itemId: an existing id is updated, a new id is inserted. A null or empty list
		// opens no database.
		if(array != null && array.size() > 0)
		{
			MwcqZSKDatabaseHelp db = new MwcqZSKDatabaseHelp(MwcqApplication.getInstance().getApplicationContext(),
					MwcqZSKDatabaseHelp.MWCQ_ZSKDBNAME,null,MwcqZSKDatabaseHelp.ZSK_VERSION);
			
			for(MwcqZSKElement item:array)
			{
				if(db.idExists(item.getItemId()))
					db.updateData(item);
				else
					db.insert(item);
				
				System.out.println(item);
			}
		}
	}
	
	/**
	 * 从数据库中拿 顶级数据
	 */
	public static List<MwcqZSKElement> getTopDataFromDB(int startId,String activeTime,String moduleName)
	{
		MwcqZSKDatabaseHelp db = new MwcqZSKDatabaseHelp(MwcqApplication.getInstance().getApplicationContext(),
				MwcqZSKDatabaseHelp.MWCQ_ZSKDBNAME,null,MwcqZSKDatabaseHelp.ZSK_VERSION);
		
		List<MwcqZSKElement> array = new ArrayList<MwcqZSKElement>();
		
		// Reads only the local database; the network is touched only through the update task
		// below.
		array = db.getTopLevelData(startId);
		
		// The update check runs only when local rows exist and the global flag is "1". With no
		// rows, nothing is checked here.
		if(array.size() > 0)
		{
			if(MwcqGlobalData.getUpdateFlagForZSK().equals("1"))
			{
				MwcqZSKCheckUpdateItemTask updateTask = new MwcqZSKCheckUpdateItemTask();
				updateTask.setCheckIdAndTime(startId, activeTime,moduleName);
				updateTask.execute();
			}
		}
		
		return array;
	}
	
	public static List<MwcqZSKElement> test(){
		// Seeds a file on external storage from the bundled asset when missing, then parses that
		// file and stores the result like a server reply.
		File xml1File = new File(Environment.getExternalStorageDirectory()+"/xml1.xml");
		
		if(!xml1File.exists())
		{
			AssetManager assets = MwcqApplication.getInstance().getApplicationContext().getAssets();
			try {
				
				InputStream is = assets.open("xml1.xml");
				// The buffer is sized by available(), and the loop reads until end of stream.
				byte[] reader = new byte[is.available()];
				
				while(is.read(reader) != -1);
				
				writefile(reader, "/sdcard/xml1.xml");
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		List<MwcqZSKElement> array = null;
		
		File f = new File(Environment.getExternalStorageDirectory()+"/xml1.xml");
		
		String path = f.getAbsolutePath();
		
		File file = new File(path);
		
		try {
			
			FileInputStream fileIS = new FileInputStream(path);
			
			StringBuffer sb = new StringBuffer();
			BufferedReader buf = new BufferedReader(new InputStreamReader(fileIS));

			String readString = new String();
			
			// readLine drops line breaks, so lines are joined with nothing between them: "<a>" and
			// "</a>" become "<a></a>".
			while((readString = buf.readLine()) != null)
			{
				sb.append(readString);
			}
			
			ByteArrayInputStream is = new ByteArrayInputStream(sb.toString().getBytes());
			
			array = MwcqReadXmlByPullService.ParserZSKXmlData(is);
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Runs even when parsing failed. SaveDataToDB does nothing for a null array.
		SaveDataToDB(array);
		
		return array;
	}

	
	/**
	 * Java-serializes obj to a byte array; obj must be Serializable or writeObject throws
	 * NotSerializableException.
	 */
	public static byte[] serializeObj(Object obj) throws IOException {
		ByteArrayOutputStream	 baOStream = new ByteArrayOutputStream();
		ObjectOutputStream	 objOStream = 
				new ObjectOutputStream(baOStream);
		objOStream.writeObject(obj);
		objOStream.flush();
		objOStream.close();
		return	 baOStream.toByteArray();
	}
	
	public static byte[] getBytes(InputStream is) throws Exception
	{
    	byte[] data = null;
    	
		Collection chunks = new ArrayList();
		// Reads in blocks of up to 1,024,000 bytes, copying each block so the buffer can be
		// reused. A 1,500-byte stream may arrive as 1,000 and 500, stored as two chunks with size
		// 1,500.
		byte[] buffer = new byte[1024 * 1000];
		int read = -1,size = 0;
		while((read = is.read(buffer)) != -1)
		{
			if(read > 0)
			{
				byte[] chunk = new byte[read];
				System.arraycopy(buffer,0,chunk,0,read);
				chunks.add(chunk);
				size += chunk.length;
			}
		}
		
		// An empty stream leaves size 0, and null is returned, not an empty array.
		if(size > 0)
		{
			ByteArrayOutputStream bos = null;
			try{
				bos = new ByteArrayOutputStream(size);
				
				for(Iterator itr = chunks.iterator();itr.hasNext();)
				{
					byte[] chunk = (byte[])itr.next();
					bos.write(chunk);
				}
				
				data = bos.toByteArray();
			}finally{
				if(bos != null)
					bos.close();
			}
		}
		
		return data;
	}
    
	/* 保存文件 */
	public static void writefile(byte[] data, String path) {
		// createNewFile returns false for an existing file, which is then truncated and
		// overwritten by FileOutputStream. IOExceptions are ignored, so the caller gets no error.
		try {
			File file = new File(path);
			file.createNewFile();

			FileOutputStream out = new FileOutputStream(file);

			out.write(data);
			out.close();

		} catch (IOException e) {
		}
	}
	
	public static List<MwcqZSKElement> search(String keyword,int id){
		MwcqZSKDatabaseHelp db = new MwcqZSKDatabaseHelp(MwcqApplication.getInstance().getApplicationContext(),
				MwcqZSKDatabaseHelp.MWCQ_ZSKDBNAME,null,MwcqZSKDatabaseHelp.ZSK_VERSION);
		// Matching is done entirely by the helper's search for keyword under the given id.
		return db.search(keyword, id);
	}
	
	public static List<MwcqZSKElement> testSub(){
		// Same flow as test, using subxml.xml as both asset and file name.
		File xml1File = new File(Environment.getExternalStorageDirectory()+"/subxml.xml");
		
		if(!xml1File.exists())
		{
			AssetManager assets = MwcqApplication.getInstance().getApplicationContext().getAssets();
			try {
				
				InputStream is = assets.open("subxml.xml");
				byte[] reader = new byte[is.available()];
				
				while(is.read(reader) != -1);
				
				writefile(reader, "/sdcard/subxml.xml");
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		List<MwcqZSKElement> array = null;
		
		File f = new File(Environment.getExternalStorageDirectory()+"/subxml.xml");
		
		String path = f.getAbsolutePath();
		
		File file = new File(path);
		
		try {
			
			FileInputStream fileIS = new FileInputStream(path);
			
			StringBuffer sb = new StringBuffer();
			BufferedReader buf = new BufferedReader(new InputStreamReader(fileIS));

			String readString = new String();
			
			while((readString = buf.readLine()) != null)
			{
				sb.append(readString);
			}
			
			ByteArrayInputStream is = new ByteArrayInputStream(sb.toString().getBytes());
			
			array = MwcqReadXmlByPullService.ParserZSKXmlData(is);
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		SaveDataToDB(array);
		
		return array;
	}
	
	/**
	 * 从数据库中拿下一级的数据
	 */
	public static List<MwcqZSKElement> getNextLevelData(int parentId,String activeTime,String moduleName)
	{
		MwcqZSKDatabaseHelp db = new MwcqZSKDatabaseHelp(MwcqApplication.getInstance().getApplicationContext(),
				MwcqZSKDatabaseHelp.MWCQ_ZSKDBNAME,null,MwcqZSKDatabaseHelp.ZSK_VERSION);
		
		// Unlike getTopDataFromDB, the update check below starts even when no local children were
		// found for parentId.
		List<MwcqZSKElement> array = db.getNextLevelData(parentId);
		
		//从数据库中得到数据之后在检查一下数据是否需要更新
		if(MwcqGlobalData.getUpdateFlagForZSK().equals("1"))
		{
			//启动一个异步对当前ID进行筛查更新
			MwcqZSKCheckUpdateItemTask updateTask = new MwcqZSKCheckUpdateItemTask();
			updateTask.setCheckIdAndTime(parentId,activeTime,moduleName);
			updateTask.execute();
			
			System.out.println("getUpdateFlagForZSK *********************");
		}
		
		return array;
	}
	
	
	/**
	 * Fetches the items for the id range startId to endId and stores them, returning how many were
	 * parsed: 0 on a non-200 reply, an exception, or an empty result.
	 */
	public static int getZSKDataFromDBForService(int startId,int endId,String moduleName)
	{
		List<MwcqZSKElement> array = null;
		
		try
		{
			String zskUrl = MwcqGlobalData.GetUrlByModelName(moduleName);
			
			String strXMLData = new MwcqHttpRequestXMLData().GetZSKXMLDataForService(startId, endId);
			
			int startpos = strXMLData.indexOf("<c>");
			int xmlLen = strXMLData.length();
			
			String realxmldata = strXMLData.substring(startpos, xmlLen);
			
			String urlData = "VIDEO&^%" + realxmldata;
			String urlStr = MwcqMD5.toMd5(urlData.getBytes());
			
			URL url = new URL(zskUrl+urlStr);
			
			HttpURLConnection connection = (HttpURLConnection)url.openConnection();
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			
			OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());
			
			writer.write(realxmldata);
			writer.close();
			
			if(connection.getResponseCode() == HttpURLConnection.HTTP_OK)
			{
				
				InputStream in = connection.getInputStream();
				
				ByteArrayInputStream is = new ByteArrayInputStream(MwcqZLibUtils.decompress(in));
				
				array = MwcqReadXmlByPullService.ParserZSKXmlData(is);
				SaveDataToDB(array);
			}
			
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		return ((array == null || array.size() == 0)?0:array.size());
	}
	
	
	/**
	 * Asks the server for changes to one id since activeTime, upserts any returned items, then
	 * marks the id as checked. Only the HTTP 200 path marks it, so errors and exceptions leave it
	 * eligible for another check.
	 */
	public static void checkItemFromDBServer(int id,String activeTime,String moduleName)
	{
		
		try{
			
			String zskUrl = MwcqGlobalData.GetUrlByModelName(moduleName);
			
			String strXMLData = new MwcqHttpRequestXMLData().GetZSKXmlDataForCheckItem(id, activeTime);
			
			int startpos = strXMLData.indexOf("<c>");
			int xmlLen = strXMLData.length();
			
			String realxmldata = strXMLData.substring(startpos, xmlLen);
			
			String urlData = "VIDEO&^%" + realxmldata;
			
			String urlStr = MwcqMD5.toMd5(urlData.getBytes());
			
			URL url = new URL(zskUrl + urlStr);
			
			HttpURLConnection connection = (HttpURLConnection)url.openConnection();
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			
			OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());
			
			writer.write(realxmldata);
			writer.close();
			
			if(connection.getResponseCode() == HttpURLConnection.HTTP_OK)
			{
				InputStream in = connection.getInputStream();
				
				ByteArrayInputStream is = new ByteArrayInputStream(MwcqZLibUtils.decompress(in));
				
				List<MwcqZSKElement> array = MwcqReadXmlByPullService.ParserZSKXmlData(is);
				
				System.out.println("自动更新数据 -- 解析数据 *********checkItemFromDBServer ======  " + "ParserZSKXmlData  array size == " + array.size());
				
				updateDataToDB(array);
				
				System.out.println("自动更新数据 -- 更新到数据库中 *********checkItemFromDBServer ====== " + "SaveDataToDB");
				
				// Added after the database update, so an exception while parsing or saving skips
				// the marking.
				appendRequestIdToArray(id);
				
				System.out.println("自动更新数据 -- 保存到已更新list中 *********checkItemFromDBServer ====== " + "appendRequestIdToArray");
				
			}
			else
			{
				System.out.println("****  checkItemFromDBServer ****  error " + connection.getResponseCode());
			}
			
			
			
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
	}
	
	/**
	 * Reads the cached style row for the module and start id; the network is not used.
	 */
	public static MwcqZSKStyleElement getTopLevelDataStyle(String moduleName,int startId)
	{
		MwcqZSKDatabaseHelp db = new MwcqZSKDatabaseHelp(MwcqApplication.getInstance().getApplicationContext(),
				MwcqZSKDatabaseHelp.MWCQ_ZSKDBNAME,null,MwcqZSKDatabaseHelp.ZSK_VERSION);

		return db.getStyleByModuleName(moduleName, startId);
	}
	
	/**
	 * Builds the row from the static style fields, so it must run right after a parse that set
	 * them, as getFirstDataStyle does.
	 */
	private static void SaveStyleToDB(String moduleName,int startId)
	{
		MwcqZSKDatabaseHelp db = new MwcqZSKDatabaseHelp(MwcqApplication.getInstance().getApplicationContext(),
				MwcqZSKDatabaseHelp.MWCQ_ZSKDBNAME,null,MwcqZSKDatabaseHelp.ZSK_VERSION);
		
		MwcqZSKStyleElement data = new MwcqZSKStyleElement();
		
		data.setId(startId);
		data.setPattern(MwcqZSKDataManage.pageStyle);
		data.setTemplate(MwcqZSKDataManage.pageTemplate);
		data.setModuleName(moduleName);
		data.setActiveTime(MwcqZSKDataManage.getActiveTime());
		db.insertStyle(data);
		
		db.close();
	}

	public static String getActiveTime() {
		return activeTime;
	}

	public static void setActiveTime(String activeTime) {
		MwcqZSKDataManage.activeTime = activeTime;
	}
	
	
	/**
	 * Asks the server for a module's style, stores it and returns it. Null is returned on a
	 * non-200 reply or any exception.
	 */
	public static MwcqZSKStyleElement getFirstDataStyle(String moduleName,int startId)
	{
		MwcqZSKStyleElement style = null;
		
		try{
			
			String zskUrl = MwcqGlobalData.GetUrlByModelName(moduleName);
			
			String strXMLData = new MwcqHttpRequestXMLData().GetZSKXmlDataForFirstDataStyle(moduleName,startId);
			
			int startpos = strXMLData.indexOf("<c>");
			int xmlLen = strXMLData.length();
			
			String realxmldata = strXMLData.substring(startpos, xmlLen);
			
			String urlData = "VIDEO&^%" + realxmldata;
			
			String urlStr = MwcqMD5.toMd5(urlData.getBytes());
			
			URL url = new URL(zskUrl + urlStr);
			
			HttpURLConnection connection = (HttpURLConnection)url.openConnection();
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			
			OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());
			
			writer.write(realxmldata);
			writer.close();
			
			if(connection.getResponseCode() == HttpURLConnection.HTTP_OK)
			{
				InputStream in = connection.getInputStream();
				
				ByteArrayInputStream is = new ByteArrayInputStream(MwcqZLibUtils.decompress(in));
				
				// parsing sets pageStyle, pageTemplate and activeTime
				MwcqReadXmlByPullService.ParserZSKXmlData(is);
				
				// Stored before the returned element is built. Both read the same static fields,
				// so the database row and the return value match.
				SaveStyleToDB(moduleName,startId);
				
				style = new MwcqZSKStyleElement();
				style.setActiveTime(MwcqZSKDataManage.getActiveTime());
				style.setPattern(MwcqZSKDataManage.pageStyle);
				style.setTemplate(MwcqZSKDataManage.pageTemplate);
				style.setModuleName(moduleName);
				style.setId(startId);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		return style;
	}
	
	/**
	 * Same upsert rule as SaveDataToDB, but logs how many rows each update changed and which items
	 * were new.
	 */
	public static void updateDataToDB(List<MwcqZSKElement> array)
	{
		if(array != null && array.size() > 0)
		{
			MwcqZSKDatabaseHelp db = new MwcqZSKDatabaseHelp(MwcqApplication.getInstance().getApplicationContext(),
					MwcqZSKDatabaseHelp.MWCQ_ZSKDBNAME,null,MwcqZSKDatabaseHelp.ZSK_VERSION);
			
			for(MwcqZSKElement item:array)
			{
				if(db.idExists(item.getItemId()))
				{
					int i = db.updateData(item);
					
					System.out.println("自动更新数据 ---" + i + "条  " + item);
				}
				else
				{
					db.insert(item);
					
					System.out.println("自动更新数据 -- 新数据保存 " + item);
				}
				
				System.out.println(item);
			}
		}
	}
	
	/**
	 * Returns the helper's deleteStyle result for the given element and closes the database
	 * afterwards.
	 */
	public static int cleanStyleByModuleName(MwcqZSKStyleElement data)
	{
		MwcqZSKDatabaseHelp db = new MwcqZSKDatabaseHelp(MwcqApplication.getInstance().getApplicationContext(), 
				MwcqZSKDatabaseHelp.MWCQ_ZSKDBNAME,null,MwcqZSKDatabaseHelp.ZSK_VERSION);
		int i = db.deleteStyle(data);
		db.close();
		return i;
	}
	
	/**
	 * 获取各模块的起始ID
	 */
	public static List<MwcqZSKModuleElement> getModuleStartIds()
	{
		// Opens a fresh helper, reads all stored module start ids and closes it before returning
		// the list.
		MwcqZSKDatabaseHelp db = new MwcqZSKDatabaseHelp(MwcqApplication.getInstance().getApplicationContext(),
				MwcqZSKDatabaseHelp.MWCQ_ZSKDBNAME,null,MwcqZSKDatabaseHelp.ZSK_VERSION);
		List<MwcqZSKModuleElement> array = db.getModuleStartIds();
		db.close();
		return array;
	}
	
	/**
	 * Inserts without checking for an existing row; moduleStartIdExists lets callers choose
	 * between this and updateModuleStartId.
	 */
	public static void insertModuleStartId(MwcqZSKModuleElement data)
	{
		MwcqZSKDatabaseHelp db = new MwcqZSKDatabaseHelp(MwcqApplication.getInstance().getApplicationContext(),
				MwcqZSKDatabaseHelp.MWCQ_ZSKDBNAME,null,MwcqZSKDatabaseHelp.ZSK_VERSION);
		db.insertModuleStartId(data);
		db.close();
	}
	
	/**
	 * Returns the helper's update result, named cont here, which callers can test to see whether
	 * any row matched.
	 */
	public static int updateModuleStartId(MwcqZSKModuleElement data)
	{
		MwcqZSKDatabaseHelp db = new MwcqZSKDatabaseHelp(MwcqApplication.getInstance().getApplicationContext(),
				MwcqZSKDatabaseHelp.MWCQ_ZSKDBNAME,null,MwcqZSKDatabaseHelp.ZSK_VERSION);
		int cont = db.updateModuleStartId(data);
		db.close();
		return cont;
	}
	
	/**
	 * True when the helper finds a start-id row for moduleName; the database is closed before
	 * returning.
	 */
	public static boolean moduleStartIdExists(String moduleName)
	{
		MwcqZSKDatabaseHelp db = new MwcqZSKDatabaseHelp(MwcqApplication.getInstance().getApplicationContext(),
				MwcqZSKDatabaseHelp.MWCQ_ZSKDBNAME,null,MwcqZSKDatabaseHelp.ZSK_VERSION);
		boolean cont = db.moduleStartIdExists(moduleName);
		db.close();
		return cont;
	}
}
