package com.video.inoutbox;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库访问类
 * 
 */
public class MwcqInOutBoxDBHelper extends SQLiteOpenHelper
{
    public static final int VERSION = 1;
    public static final String MWCQ_LEAVEWORD_DBNAME="mwcq_leaveword";
    public static final String MWCQ_LEAVEWORD_TABLENAME="mwcq_leaveword_tb";
    public static final String MWCQ_LEAVEWORD_ID="id";
    public static final String MWCQ_LEAVEWORD_TITLE="title";
    public static final String MWCQ_LEAVEWORD_FILENAME="filename";   
    public static final String MWCQ_LEAVEWORD_PATH="path";
    public static final String MWCQ_LEAVEWORD_TYPE="type";
    public static final String MWCQ_LEAVEWORD_DATE="date";
   
    public static  final String MWCQ_LEAVEWORD_SENDID="sendid";
    public static final String MWCQ_LEAVEWORD_SENDNAME="sendname";
    public static final String MWCQ_LEAVEWORD_RECEIVEID="receiveid";   
    public static final String MWCQ_LEAVEWORD_RECEIVENAME="receivename";
    public static final String MWCQ_LEAVEWORD_RECEIVEFLAG="receiveflag";
    public static final String MWCQ_LEAVEWORD_SENDFLAG="sendflag";
    
    private static final String MWCQ_LEAVEWORD_TXT_TABLE="mwcq_leavework_txt";
    private static final String MWCQ_LEAVEWORD_TXT_NAME="txtname";
    private static final String MWCQ_LEAVEWORD_TXT_SERVERIP="txtserverip";
    private static final String MWCQ_LEAVEWORD_TXT_DATA="txtdata";
    private static final String MWCQ_LEAVEWORD_TXT_TITLE="txttitle";
    private static final String MWCQ_LEAVEWORD_TXT_TYPE="txttype";
    private static final String MWCQ_LEAVEWORD_TXT_CREATEID="txtcreateid";
    private static final String MWCQ_LEAVEWORD_TXT_RECEIVERID="txtreceiverid";
    private static final String MWCQ_LEAVEWORD_TXT_LOCATION="txtlocation";
    private static final String MWCQ_LEAVEWORD_TXT_ROOMID="txtroomid";
    private static final String MWCQ_LEAVEWORD_TXT_CHATTEXT="txtchattext";
    private static final String MWCQ_LEAVEWORD_TXT_TOTALTIME="txttotaltime";
    
 
 

    public MwcqInOutBoxDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
    {
        super(context, name, factory, version);
    }

    /**
     * 创建表结构
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase)
    {
        StringBuilder sql = new StringBuilder(); 
        sql.append("CREATE TABLE IF NOT EXISTS ")
           .append(MWCQ_LEAVEWORD_TABLENAME)
           .append(" (")
           .append(MWCQ_LEAVEWORD_ID+" INTEGER PRIMARY KEY , ")
           .append(MWCQ_LEAVEWORD_TITLE+" VARCHAR")
           .append(','+MWCQ_LEAVEWORD_FILENAME+" VARCHAR")
           .append(','+MWCQ_LEAVEWORD_PATH+" VARCHAR")
           .append(','+MWCQ_LEAVEWORD_TYPE+" VARCHAR")
           .append(','+MWCQ_LEAVEWORD_DATE+" VARCHAR")
           .append(", "+MWCQ_LEAVEWORD_SENDID+" VARCHAR")
           .append(','+MWCQ_LEAVEWORD_SENDNAME+" VARCHAR")
           .append(','+MWCQ_LEAVEWORD_RECEIVEID+" VARCHAR")
           .append(','+MWCQ_LEAVEWORD_RECEIVENAME+" VARCHAR")
           .append(','+MWCQ_LEAVEWORD_SENDFLAG+" VARCHAR")
           .append(')');
        
        
        sqLiteDatabase.execSQL(sql.toString());
        
        createTxtTable(sqLiteDatabase);
    }
//  创建txt的表
    private void createTxtTable(SQLiteDatabase sqLiteDatabase)
    {
    	StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS ").append(MWCQ_LEAVEWORD_TXT_TABLE)
           .append(" (")
           .append(MWCQ_LEAVEWORD_TXT_NAME+" VARCHAR")
           .append(','+MWCQ_LEAVEWORD_TXT_SERVERIP+" VARCHAR")
           .append(','+MWCQ_LEAVEWORD_TXT_DATA+" VARCHAR")
           .append(','+MWCQ_LEAVEWORD_TXT_TITLE+" VARCHAR")
           .append(','+MWCQ_LEAVEWORD_TXT_TYPE+" VARCHAR, ")
           .append(MWCQ_LEAVEWORD_TXT_CREATEID+" VARCHAR")
           .append(','+MWCQ_LEAVEWORD_TXT_RECEIVERID+" VARCHAR")
           .append(','+MWCQ_LEAVEWORD_TXT_LOCATION+" VARCHAR")
           .append(','+MWCQ_LEAVEWORD_TXT_ROOMID+" VARCHAR")
           .append(','+MWCQ_LEAVEWORD_TXT_CHATTEXT+" VARCHAR")
           .append(','+MWCQ_LEAVEWORD_TXT_TOTALTIME+" VARCHAR")
           .append(')');
        
                
        sqLiteDatabase.execSQL(sql.toString());
    }

    /**
     * 数据库版本有更新时先删除再创建
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion)
    {
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS "+MWCQ_LEAVEWORD_TABLENAME);
        onCreate(sqLiteDatabase);
    }
    
    /**
     * 判断数据库中是否有此记录
     * @param sendVideo
     * @return
     */
    public boolean  existsInDB(MwcqInOutBoxData sendVideo){
    	SQLiteDatabase db = this.getReadableDatabase();
    	
    	String keys[] = new String[1];
    	keys[0]= sendVideo.getFilename();
		Cursor cursor = db.query(MWCQ_LEAVEWORD_TABLENAME, null,  MWCQ_LEAVEWORD_FILENAME+"=?" ,keys , null, null, MWCQ_LEAVEWORD_DATE+" desc");
		int count = cursor.getCount();
		boolean res = false;
		if(count>0)
			res = true;
		db.close();
		return res;
    }

    /**
     * 将留言视频数据插入数据库
     * @param sendVideo
     */
    public void insert(MwcqInOutBoxData sendVideo)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(MWCQ_LEAVEWORD_ID, sendVideo.getId());
        values.put(MWCQ_LEAVEWORD_TITLE, sendVideo.getTitle());
        values.put(MWCQ_LEAVEWORD_FILENAME, sendVideo.getFilename());
        values.put(MWCQ_LEAVEWORD_PATH, sendVideo.getPath());
        values.put(MWCQ_LEAVEWORD_TYPE, sendVideo.getType());
        values.put(MWCQ_LEAVEWORD_DATE, sendVideo.getDate());
        values.put(MWCQ_LEAVEWORD_SENDID, sendVideo.getSendid());
        values.put(MWCQ_LEAVEWORD_SENDNAME, sendVideo.getSendname());
        values.put(MWCQ_LEAVEWORD_RECEIVEID, sendVideo.getReceiveid());
        values.put(MWCQ_LEAVEWORD_RECEIVENAME, sendVideo.getReceivename());
        values.put(MWCQ_LEAVEWORD_SENDFLAG, sendVideo.getSendflag());
        
        
		db.insert(MWCQ_LEAVEWORD_TABLENAME, MWCQ_LEAVEWORD_ID, values);
		db.close();
    }
    
    public int  delete(String id) {
    	 SQLiteDatabase db = this.getWritableDatabase();
    	String keys[] = new String[1];
    	keys[0]=id;
        int i = db.delete(MWCQ_LEAVEWORD_TABLENAME, MWCQ_LEAVEWORD_ID+"=?", keys);
        return i;
    }
    
    

    /**
     * 获取所有留言视频信息
     * @return
     */
    public List<MwcqInOutBoxData> getAll()
    {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(MWCQ_LEAVEWORD_TABLENAME, null,  null ,null , null, null, null);
        
        List<MwcqInOutBoxData> data = buildData(cursor);
        db.close();
        return data;
    }
    

    
    /**
     * 获取所有来信视频信息
     * @return
     */
    public List<MwcqInOutBoxData> getInBox()
    {
        SQLiteDatabase db = this.getReadableDatabase();
        String keys[] = new String[1];
    	keys[0]="1";
        Cursor cursor = db.query(MWCQ_LEAVEWORD_TABLENAME, null,  MWCQ_LEAVEWORD_TYPE+"=?" ,keys , null, null, MWCQ_LEAVEWORD_DATE+" desc");
        
        List<MwcqInOutBoxData> data = buildData(cursor);
        db.close();
        return data;
    }
    
    /**
     * 获取所有已发信视频信息
     * @return
     */
    public List<MwcqInOutBoxData> getOutBox()
    {
        SQLiteDatabase db = this.getReadableDatabase();
        String keys[] = new String[1];
    	keys[0]="2";
       Cursor cursor = db.query(MWCQ_LEAVEWORD_TABLENAME, null,  MWCQ_LEAVEWORD_TYPE+"=?" ,keys , null, null, MWCQ_LEAVEWORD_DATE+" desc");
       List<MwcqInOutBoxData> data = buildData(cursor);
       db.close();
       return data;
    }
    
    
    
    public List<MwcqInOutBoxData> getOutBoxBySendState(String sendState)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        
        String keys[] = new String[1];
    	keys[0] = sendState;
       Cursor cursor = db.query(MWCQ_LEAVEWORD_TABLENAME, null,  "type=2 and sendflag=?" ,keys , null, null, MWCQ_LEAVEWORD_DATE+" desc");
       List<MwcqInOutBoxData> data = buildData(cursor);
       db.close();
       return data;
    }
    

  //发布信息时查询出未发送信息
    
    public List<MwcqInOutBoxData> getOutBoxBySendStateForOffVideo(String sendState)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        
        String keys[] = new String[1];
    	keys[0] = sendState;
       Cursor cursor = db.query(MWCQ_LEAVEWORD_TABLENAME, null,  "type=3 and sendflag=?" ,keys , null, null, MWCQ_LEAVEWORD_DATE+" desc");
       List<MwcqInOutBoxData> data = buildData(cursor);
       db.close();
       return data;
    }
    
  //发布信息时查询出未发送图片信息
    
    public List<MwcqInOutBoxData> getOutBoxBySendStateForPic(String sendState)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        
        String keys[] = new String[1];
    	keys[0] = sendState;
       Cursor cursor = db.query(MWCQ_LEAVEWORD_TABLENAME, null,  "type=4 and sendflag=?" ,keys , null, null, MWCQ_LEAVEWORD_DATE+" desc");
       List<MwcqInOutBoxData> data = buildData(cursor);
       db.close();
       return data;
    }
    
    //获取某类型、某发送状态的信息的个数
    public int getUnSendCount(String type,String sendState){
    	SQLiteDatabase db = this.getReadableDatabase();
    	String keys[] = new String[2];
    	keys[0] = type;
    	keys[1] = sendState;
        Cursor cursor = db.query(MWCQ_LEAVEWORD_TABLENAME, null,  "type=? and sendflag=?" , keys , null, null, MWCQ_LEAVEWORD_DATE+" desc");
        int count= cursor.getCount();
        db.close();
        return count;
    }
    
    
    public int updateState(String type,String id,String sendState){
    	System.out.println(type +"-- "+ id +"----"+ sendState);
    	SQLiteDatabase db = this.getWritableDatabase();
    	ContentValues cv = new ContentValues();
    	cv.put(MWCQ_LEAVEWORD_TYPE, type);
        cv.put(MWCQ_LEAVEWORD_SENDFLAG, sendState);
        int i = db.update(MWCQ_LEAVEWORD_TABLENAME, cv, MWCQ_LEAVEWORD_ID+"=?", new String[]{id});
        return i;
    }
    
    
    //查询出来的记录转换为list
    public List<MwcqInOutBoxData> buildData(Cursor cursor){
    	List<MwcqInOutBoxData> datas = new ArrayList<MwcqInOutBoxData>(10);
        while (cursor.moveToNext())
        {
        	MwcqInOutBoxData data = new MwcqInOutBoxData();
            data.setId(cursor.getInt(0));
            data.setTitle(cursor.getString(1));
            data.setFilename(cursor.getString(2));
            data.setPath(cursor.getString(3));
            data.setType(cursor.getString(4));
            data.setDate(cursor.getString(5));
            data.setSendid(cursor.getString(6));
            data.setSendname(cursor.getString(7));
            data.setReceiveid(cursor.getString(8));
            data.setReceivename(cursor.getString(9));
            data.setSendflag(cursor.getString(10));
            datas.add(data);
        }
        return datas;
    }
    
    
    /**
     * 插入txt信息
     * @param data
     */
    public void insertTxtData(MwcqInOutBoxTxtData data)
    {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(MWCQ_LEAVEWORD_TXT_NAME, data.getFilename());
        values.put(MWCQ_LEAVEWORD_TXT_SERVERIP, data.getServerIP());
        values.put(MWCQ_LEAVEWORD_TXT_DATA, data.getDate());
        values.put(MWCQ_LEAVEWORD_TXT_TITLE, data.getTitle());
        values.put(MWCQ_LEAVEWORD_TXT_TYPE, data.getType());
        values.put(MWCQ_LEAVEWORD_TXT_CREATEID, data.getCreaterID());
        values.put(MWCQ_LEAVEWORD_TXT_RECEIVERID, data.getReceiverID());
        values.put(MWCQ_LEAVEWORD_TXT_LOCATION, data.getLocation());
        values.put(MWCQ_LEAVEWORD_TXT_ROOMID, data.getRoomId());
        values.put(MWCQ_LEAVEWORD_TXT_CHATTEXT, data.getChatText());
        values.put(MWCQ_LEAVEWORD_TXT_TOTALTIME, data.getTotalTime());
 
		db.insert(MWCQ_LEAVEWORD_TXT_TABLE, MWCQ_LEAVEWORD_TXT_NAME, values);
		db.close();
    }
    
    public MwcqInOutBoxTxtData getTxtInfoByName(String fileName){
    	MwcqInOutBoxTxtData data = new MwcqInOutBoxTxtData();
    	SQLiteDatabase db = getReadableDatabase();
         Cursor cursor = db.query(MWCQ_LEAVEWORD_TXT_TABLE, null, 
        		 MWCQ_LEAVEWORD_TXT_NAME+"=?", new String[]{fileName}, null, null, null);
         if(cursor.moveToNext()){
        	 
        	 data.setFilename(cursor.getString(0));
        	 data.setServerIP(cursor.getString(1));
        	 data.setDate(cursor.getString(2));
        	 data.setTitle(cursor.getString(3));
        	 data.setType(cursor.getString(4));
        	 data.setCreaterID(cursor.getString(5));
        	 data.setReceiverID(cursor.getString(6));
        	 data.setLocation(cursor.getString(7));
        	 data.setRoomId(cursor.getString(8));
        	 data.setChatText(cursor.getString(9));
        	 data.setTotalTime(cursor.getString(10));
         }
         return data;
    }
    
    /**
     * 根据txt文件的名字删除记录
     * @param fileName
     * @return
     */
    public int deleteTxtByName(String fileName){
    	 SQLiteDatabase db = this.getWritableDatabase();
        int i = db.delete(MWCQ_LEAVEWORD_TXT_TABLE, MWCQ_LEAVEWORD_TXT_NAME+"=?", new String[]{fileName});
        return i;
    }
    
    //获取所有 sendflag=1 的视频信息
    public List<MwcqInOutBoxData> getAllUnSendVideo(){
    	SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(MWCQ_LEAVEWORD_TABLENAME, null,  " sendflag=1",null , null, null, MWCQ_LEAVEWORD_DATE+" desc");
        List<MwcqInOutBoxData> data = buildData(cursor);
        db.close();
        return data;
    }
    
    
    
}
