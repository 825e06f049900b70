/*
 * Keeps a socket session with a message server and turns what it pushes into activity launches or
 * broadcasts. onStart registers a repeating alarm that restarts the service and, while no session
 * is up, calls connectMsgServer. That method reads the server address from another package's
 * shared preferences, opens the socket through mNetManger and sends a logout command first. The
 * socket listener then moves through the mbunLogoning, mbIsLogoning and mRelogon flags from logout
 * to login to parsing pushes. Parsed items go from a background parser through mParserMsghandler
 * into MwcqMsgItemList, which showMsgInfo drains.
 */
package com.video.msgservere00006d3;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.video.listener.IMwcqSocketNotifyResult;
import com.video.network.MwcqNetManger;
import com.video.util.MwcqHttpRequestXMLData;
import com.video.util.MwcqMD5;
import com.video.util.MwcqReadXmlByPullService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MwcqMsgServicee00006d3 extends Service{
	boolean isStop = false ;

	public MwcqNetManger mNetManger = null ;
	
	int mMsgPort = 0 ;
	String mMsgIP = null ;
	private String MWCQMSG  =  "MwcqMsgServerDomain";
	private String Msgdata = null ;
	private MwcqMsgItem mMwcqMsgItem = null ;
	private List<MwcqMsgItem> MwcqMsgItemList ;
	private ParserMsgServerDataThread mParserMsgServerDataThread = null ;
	private IMwcqSocketNotifyResult mSocketNotifyResult;
	private Handler mParserMsghandler = null ;
	private String INTENAL_ACTION = "MwcqMsgServicee00006d3";
	/**
	 * Static, so it is shared by every instance. It is set by connectMsgServer and cleared by any
	 * socket result, an empty server URL or a "nologin" broadcast. While it is set, onStart
	 * returns early, so repeated alarm starts do not open a second connection.
	 */
	private static boolean isconnecting = false ;
	/**
	 * Set after the login command is sent. It is cleared only by a reply with "200" after its
	 * first character. While it is set, every reply is read as a login answer.
	 */
	private boolean mbIsLogoning = false ;
	/**
	 * Set by a "nologin" broadcast. While it is set, pushed data is dropped, and the next
	 * broadcast with any other msg rebuilds the connection.
	 */
	private boolean mRelogon = false ;
	/**
	 * Set after the logout command is sent. It is cleared only by a reply holding "400" after its
	 * first character, which then triggers the login.
	 */
	private boolean mbunLogoning = false ;
	/**
	 * Non-null once the repeating alarm is registered, so onStart registers it only once;
	 * onDestroy cancels it.
	 */
	private PendingIntent pdIntent = null ;
	
	/**
	 * True after a successful login, false after a kick or "nologin". onStart uses it to choose
	 * between reconnecting and re-announcing the login.
	 */
	private boolean mConnetcService = false ;
	private boolean mConn = false ;

	public MwcqMsgServicee00006d3() {
		
	}

	public IBinder onBind(Intent arg0) {
		Log.i("TAG","绑定");
		return null;
	}

	public void onCreate() {
		Log.i("TAG","MwcqMsgServicee00006d3 Services onCreate");
		super.onCreate();
	    
		mNetManger = new MwcqNetManger();
		// A result of 0 is handled as received data. Any other result resends whichever command is
		// still pending.
		mSocketNotifyResult = new IMwcqSocketNotifyResult() {

			public void onSocketNotifyResult(int aSocketResult,
					byte[] aRecievdData) {
				
				try {
					InputStream cmdInputStream = InputStreamUtils
					.byteTOInputStream(aRecievdData);
					// Only logs the raw reply. Exceptions are swallowed so that logging never
					// blocks the handling below.
					String ssd  = "dbg  sokcet receive == " ;
					String data = InputStreamUtils.InputStreamTOString(cmdInputStream) ;
					ssd += data ;
		            System.out.println(ssd);
				}catch (Exception e) {
				}
				
				// Cleared on every result, success or failure, so the next onStart may try again.
				isconnecting = false ;
				try {
					if(aSocketResult == 0)
					{
						if (mbIsLogoning) {
							
							InputStream cmdInputStream = InputStreamUtils
									.byteTOInputStream(aRecievdData);
							String data = InputStreamUtils.InputStreamTOString(cmdInputStream) ;
							// Needs "200" somewhere after the first character; a reply that starts
							// with "200" does not count. The "login" broadcast goes out before
							// SendReSendMsgServer runs.
							if (data.indexOf("200") > 0) {
								 Intent intent = new Intent("MwcqMainActivity");
							     intent.putExtra("msg", "login");
							     sendBroadcast(intent);
								mbIsLogoning = false;
								SendReSendMsgServer() ;
								
								mConnetcService = true ;
								mConn = true ;
								System.out.println("dbg loginmsg ok") ;
								// a push that came in the same read as the reply is parsed too
								int end = data.indexOf("</li>") + 5;
								// Example: if "</li>" is absent, indexOf gives -1 and end is 4, so
								// nothing is parsed. If the reply ends right after "</li>", end
								// equals the length and nothing is left to parse.
								if (end > 4 && end < data.length())
									parserReceivedData(data.substring(end).getBytes("UTF-8"));
							} else if (data.indexOf("<li>") >= 0) {
								// refused: ask again after a pause, not at once in a loop
								mParserMsghandler.postDelayed(new Runnable() {
									public void run() {
										LoginMsgServer();
									}
								}, 10000);
							} else {
								// a reply left from a handshake the network cut: ask again now
								LoginMsgServer();
							}
						}else if(mbunLogoning)
						{
							InputStream cmdInputStream = InputStreamUtils
							.byteTOInputStream(aRecievdData);
					      String data = InputStreamUtils.InputStreamTOString(cmdInputStream) ;
					      // A "<lo>" echo without "400" retries after 10000 ms; any other reply
					      // resends at once.
					      if (data.indexOf("400") > 0) {
							mbunLogoning = false;
							LoginMsgServer();
						}
						else if (data.indexOf("<lo>") >= 0)
						{
							mParserMsghandler.postDelayed(new Runnable() {
								public void run() {
									unLoginMsgServer() ;
								}
							}, 10000);
						}
						else
						{
							unLoginMsgServer() ;
						}
						}
						else
						{
							// While a rebuild is pending, pushed data is dropped rather than
							// parsed.
							if(mRelogon)
								return ;
							
							parserReceivedData(aRecievdData);
						}
					}
				    else
				    {
				    	// Each pending flag resends its own command, so if both are set, both
				    	// commands go out.
				    	if (mbIsLogoning) 
				    	{
				    		LoginMsgServer();
				    	}
				    	if(mbunLogoning)
				    	{
				    		unLoginMsgServer();
				    	}
				    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		mNetManger.setSocketNofityListener(mSocketNotifyResult) ;
		Msgdata = new String();
		
		// Unregistered in onDestroy.
		registerReceiver(bcrIntenal1, new IntentFilter(INTENAL_ACTION));
		
		// The no-argument Handler binds to the looper of the thread that runs onCreate. Items it
		// receives are therefore added to MwcqMsgItemList and shown on that thread.
		if(mParserMsghandler == null)
		{
			mParserMsghandler = new Handler() {
				public void handleMessage(Message msg) {
					// a message item was parsed successfully
					if (msg.what == 39056) {
						MwcqMsgItemList.add((MwcqMsgItem) msg.obj);
						showMsgInfo();
					}
				}
			};
		}
		if (MwcqMsgItemList == null) {
			MwcqMsgItemList = new ArrayList<MwcqMsgItem>();
		}

	}
	/**
	 * Reacts to broadcasts on INTENAL_ACTION. A msg extra of "nologin" drops the session; the next
	 * broadcast with any other msg rebuilds it.
	 */
	private BroadcastReceiver bcrIntenal1 = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {
			
			System.out.println("dbg  MsgService  "+intent.getStringExtra("msg")) ;
			
			if(mRelogon)
			{
				System.out.println("dbg  MsgService  mRelogon is true ") ;
			}
			else
				System.out.println("dbg  MsgService  mRelogon is false");
			
			
			// This check runs before the "nologin" check. A "nologin" broadcast therefore never
			// rebuilds at once; the rebuild waits for the following broadcast.
			if (mRelogon && !"nologin".equals(intent.getStringExtra("msg"))) {
				mRelogon = false;
				
				if(mNetManger != null)
				{
					// The old manager is stopped, reset and closed, then replaced by a new one
					// with the same listener.
					mNetManger.stop();
					mNetManger.reset();
					mNetManger.close() ;
					mNetManger = null ;
				}
				mNetManger = new MwcqNetManger() ;
				mNetManger.setSocketNofityListener(mSocketNotifyResult) ;
				
				
				Log.i("TAG", "MwcqMsgServicee00006d3 connectMsgServer");
				    // Unlike connectMsgServer, this path parses the address with java.net.URL and
				    // does not resolve the host. getPort gives -1 when the URL names no port. If
				    // parsing throws, the previous mMsgIP and mMsgPort are reused.
				    String MsgUrl = getMsgUrl() ;
					try{
					    URL url = new URL(MsgUrl);
						mMsgIP = url.getHost();
						mMsgPort = url.getPort();
				      }catch(Exception e)
				      {
				    	  e.printStackTrace() ;
				      }
					
					connect(1, mMsgPort, mMsgIP) ;
					// Logging out first means that the "400" reply leads to the login.
					unLoginMsgServer() ;
			}

			// The manager is closed but kept. Clearing mConnetcService and isconnecting lets the
			// next onStart reconnect.
			if ("nologin".equals(intent.getStringExtra("msg"))) {
				mRelogon = true;
				if(mNetManger != null)
				{
					mNetManger.stop();
					mNetManger.close() ;
				}
				mConnetcService = false ;
				isconnecting = false ;
			}
		}

		
	};
	/**
	 * Reads "moduls", a ";"-separated list of name@value entries, and returns the value of the
	 * entry named MWCQMSG, split at the first "@". Example: "MwcqMsgServerDomain@h:9000;X@y" gives
	 * "h:9000". It returns "" if the package context fails or no entry matches; the default
	 * "nothing" has no "@".
	 */
	private String getMsgUrl() {
	    String url = "";
		
		Context c = null;
		// 创建指定包名的Context
		try {
			c = createPackageContext("com.video.widgete00006d3", Context.CONTEXT_IGNORE_SECURITY);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		// 获取SharedPreferences对象
		if (c != null) {
			SharedPreferences settings = c.getSharedPreferences("mwcqlogin",
					Context.MODE_PRIVATE);

			String moduls = settings.getString("moduls", "nothing");
			String[] itemlist = moduls.split(";");
			int len = itemlist.length;
			for (int i = 0; i < len; i++) {
				String item = itemlist[i];
				if (item.indexOf("@") < 0)
					continue;
				String typename = item.substring(0, item.indexOf("@"));
				String value = item.substring(item.indexOf("@") + 1);
				if (typename.equals(MWCQMSG)) {
					url = value;
					System.out.println(typename);
					System.out.println(value);
					System.out.println(item);
					break;
				}
			}

		}
		return url;
	}
	
	/**
	 * Returns "0" if the preference is missing, and "" if the package context cannot be created.
	 */
	private String getLoginUserId() {

		String userid = "";
		Context c = null;
		// 创建指定包名的Context
		try {
			c = createPackageContext("com.video.widgete00006d3", Context.CONTEXT_IGNORE_SECURITY);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		// 获取SharedPreferences对象
		if (c != null) {
			SharedPreferences settings = c.getSharedPreferences("mwcqlogin",
					Context.MODE_PRIVATE);
			userid = settings.getString("userid", "0");
		}
		return userid;
	}
	
	/**
	 * True if id equals one entry of the ";"-separated "msgids" preference. When that preference
	 * is absent, its default "0" matches only the id "0".
	 */
	private boolean checkMsgId(String id)
	{
		boolean res = false;
		Context c = null;
		// 创建指定包名的Context
		try {
			c = createPackageContext("com.video.widgete00006d3",Context.CONTEXT_IGNORE_SECURITY);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		// 获取SharedPreferences对象
		if (c != null) {
			SharedPreferences settings = c.getSharedPreferences("mwcqlogin",
					Context.MODE_PRIVATE);
			String msgs = settings.getString("msgids", "0");
			
			String[] itemlist = msgs.split(";");
			int len = itemlist.length;
			for (int i = 0; i < len; i++) {
				String item = itemlist[i];
				if (item.equals(id))
					return true;
			}
		}
		return res;
	}
	public void connectMsgServer() {
		isconnecting = true;
		Log.i("TAG", "MwcqMsgServicee00006d3 connectMsgServer");
		String MsgUrl = getMsgUrl() ;
		if(MsgUrl.isEmpty())
		{
			Log.i("TAG", "MwcqMsgServicee00006d3 MsgUrl.isEmpty()");
			isconnecting = false ;
			return ;
		}
		try{
		    int pos = MsgUrl.lastIndexOf(":") ;
		    String port = MsgUrl.substring(pos+1) ;
		    String realHttp = MsgUrl.substring(0, pos) ;
		    if (realHttp.startsWith("http://")) {
				realHttp = realHttp.substring("http://".length());
			}
		    
		    InetAddress idr = InetAddress.getByName(realHttp);
			mMsgIP = idr.getHostAddress();
			mMsgPort = Integer.parseInt(port);
		      }catch(Exception e)
		      {
		    	  e.printStackTrace() ;
		      }
		
		// Connects and then logs out; the login follows the server's "400" reply.
		connect(1, mMsgPort, mMsgIP) ;
		unLoginMsgServer() ;
	}
	
	/**
	 * Every caller shown passes nettype 1.
	 */
	public void connect(int nettype,int port,String host) {
		
		mNetManger.Initnet(nettype, port, host);
		mNetManger.SetIsSendData(true);
		
	}
	

	/**
	 * Sends "KEYW<li>" plus the user id plus "</li>", for example "KEYW<li>42</li>". The flag is
	 * set so the next reply is read as the login answer.
	 */
	public void LoginMsgServer() {
		String cmd = "KEYW<li>";
		cmd += getLoginUserId();
		cmd += "</li>";
		mNetManger.SendDatatoServer(cmd.getBytes()) ;		
		
		mbIsLogoning = true;

	}

	/**
	 * Sends, for example, "KEYW<lo>42</lo>" for user 42.
	 */
	public void unLoginMsgServer() {
		String cmd = "KEYW<lo>";
		
		cmd += getLoginUserId();
		
		cmd += "</lo>";
		
		mNetManger.SendDatatoServer(cmd.getBytes()) ;
		
		mbunLogoning = true;
		
		System.out.println("dbg unLoginMsgServer") ;

	}

   /**
    * Posts the XML from GetSendReSendMsgXmlData, trimmed to start at "<c>". The sig query value is
    * the MD5 of fixPrefix plus that body. The response code is read only to complete the request.
    * Every exception, including a missing "<c>" (substring(-1)), is swallowed.
    */
   public void SendReSendMsgServer(){
		
		try 
		{
			int xmlLen = 0 ;
			String fixUrl = "SIG_SALT_PLACEHOLDER" ;
			String xmlData = "" ;
				
			MwcqHttpRequestXMLData mMwcqHttpRequestXMLData =    new MwcqHttpRequestXMLData() ;
			xmlData = mMwcqHttpRequestXMLData.GetSendReSendMsgXmlData() ;
			
			int startpos = xmlData.indexOf("<c>") ; 
			xmlLen = xmlData.length() ;
			xmlData = xmlData.substring(startpos, xmlLen) ;
			String urldata = fixUrl+xmlData ;
			urldata = MwcqMD5.toMd5(urldata.getBytes());
			String actionUrl = "http://www.msgserver.example/interface.php?sig="+urldata;
			URL url = new URL(actionUrl);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());
			
			writer.write(xmlData);
			writer.close();
			
			connection.getResponseCode();
		} catch (Exception ex) {
			
		}
	   
   }
   
	/**
	 * Called by the system and by the alarm every time the service is started.
	 */
	public void onStart(Intent intent, int startId) {
		Log.i("TAG", "MwcqMsgServicee00006d3 onStart");
		System.out.println("dbg  MwcqMsgServicee00006d3 onStart ") ;
		
        if(isconnecting)
        {
        	System.out.println("dbg  isconnecting true") ;
        	return ;
        }
        
        if(!mConnetcService)
        {
			if (pdIntent == null) {
					Intent newIntent = new Intent();
					newIntent.setClass(getApplicationContext(), MwcqMsgServicee00006d3.class);
					AlarmManager am = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
					pdIntent = PendingIntent.getService(getApplicationContext(), 0,newIntent, 0);
					// The trigger time is 900000/9 = 100000 ms after the epoch, already past, so
					// the first alarm fires at once. It then repeats every 3600000/2 = 1800000 ms,
					// which is 30 minutes, waking the device.
					am.setRepeating(AlarmManager.RTC_WAKEUP, AlarmManager.INTERVAL_FIFTEEN_MINUTES/9, AlarmManager.INTERVAL_HOUR/2, pdIntent);
					System.out.println("MwcqMsgServicee00006d3 AlarmManager");
				}
			connectMsgServer();
		}
        else
        {
        	// Already logged in, so the "login" notice is only repeated for listeners.
        	Intent intent1 = new Intent("MwcqMainActivity");
			intent1.putExtra("msg", "login");
			sendBroadcast(intent1);
        }
		super.onStart(intent, startId);
	}
  
	/**
	 * Unregisters the receiver, cancels the alarm and stops the socket, undoing what onCreate and
	 * onStart set up.
	 */
	public void onDestroy() {
		unregisterReceiver(bcrIntenal1);
		Log.i("TAG", "MwcqMsgServicee00006d3 onDestroy");
		super.onDestroy();
		
		if(pdIntent != null)
		{	
		AlarmManager am;
		am = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
		
		am.cancel(pdIntent);
		}
		if(mNetManger != null)
		{
			mNetManger.stop();
			mNetManger.close();
		}
	}

	/**
	 * Data holding "kick" after its first character becomes a synthetic kick item and drops the
	 * connection. Anything else is stored in Msgdata, which StartParserMsg reads, so Msgdata must
	 * be set before that call.
	 */
	public void parserReceivedData(byte[] data) {

		if (data != null) {

			try {
				
				Log.i("TAG", "MwcqMsgServicee00006d3 parserReceivedData");
				InputStream cmdInputStream = InputStreamUtils
						.byteTOInputStream(data);
				Msgdata =InputStreamUtils.InputStreamTOString(cmdInputStream) ;
				if (Msgdata.indexOf("kick") > 0) {
					
					mConnetcService = false ;
					
					mMwcqMsgItem = new MwcqMsgItem();
					Log.i("TAG", "mMwcqMsgItem = new MwcqMsgItem();");
					mMwcqMsgItem.SetMsgK("kick");
					mMwcqMsgItem.SetName("系统");
					mMwcqMsgItem.SetId("10000");
					mMwcqMsgItem.SetImage("0");
					
					MwcqMsgItemList.add(mMwcqMsgItem);
					Log.i("TAG", "showMsgInfo");

					showMsgInfo();
					
					if(mNetManger != null)
					{
						mNetManger.stop();
						mNetManger.close();
					}
					mConnetcService = false ;
				} else { 
					StartParserMsg() ;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	/**
	 * One Runnable is reused. Each call queues Msgdata and starts a new Thread on it, so the
	 * synchronized run makes the threads take turns.
	 */
	public void StartParserMsg() {
		
		
		if(mParserMsgServerDataThread == null)
			mParserMsgServerDataThread = new ParserMsgServerDataThread(mParserMsghandler);
		mParserMsgServerDataThread.AddData(Msgdata);
		new Thread(mParserMsgServerDataThread).start();
	}

	/**
	 * Splits queued strings into length-prefixed XML frames and posts each parsed item to the
	 * handler.
	 */
	class ParserMsgServerDataThread implements Runnable {
		private Handler handler;
		/**
		 * Created on the first AddData, so AddData must run before run; StartParserMsg keeps that
		 * order.
		 */
		private List<String> MsgList ;
		private String mOneCmdMsg = null ;
		/**
		 * Stops a re-entrant run on the same object from parsing. It is reset even when parsing
		 * throws.
		 */
		private boolean mBrun = false ;
		private String mCmdMsg = null ;
	

		public ParserMsgServerDataThread(Handler handler) {
			this.handler = handler;
		}
		public void AddData(String msg) {
			if (MsgList == null) {
				MsgList = Collections.synchronizedList(new ArrayList<String>());
			}
			MsgList.add(msg);
		}
		
		public boolean GetParseState()
		{
			return mBrun ;
		}

		// one parser at a time: a thread started meanwhile waits, then parses what is left in MsgList
		public synchronized void run() {
			try {
				if(!mBrun)
				{
					mBrun = true ; 
				}
				else
					return ;
				
		       // each message is prefixed with its length, followed by the XML body; one read may hold several
		       while(MsgList.size() > 0)
		       {
		    	   mCmdMsg = MsgList.get(0) ;
		    	   MsgList.remove(0) ;
		    	   // Example: "4<a/>4<b/>" gives pos 1 and length 4, so the frame is "<a/>". The
		    	   // rest, "4<b/>", is pushed back to the head of the list for the next pass. The
		    	   // length counts characters of the decoded string.
		    	   int pos = mCmdMsg.indexOf("<") ;
		    	   // On a malformed frame the loop stops and the current entry is lost. Later
		    	   // entries stay queued until the next run.
		    	   if(pos == -1)
		    		   break ;
		    	   String msglen = mCmdMsg.substring(0, pos) ;
		    	   int MsgStart ;
		    	   try {
		    		   MsgStart = Integer.valueOf(msglen) ;
		    	   } catch (NumberFormatException e) {
		    		   break ;
		    	   }
		    	   if(MsgStart < 0 || MsgStart > mCmdMsg.length() - pos)
		    		   break ;
		    	   mOneCmdMsg = mCmdMsg.substring(pos, MsgStart+pos) ;
		    	   if(MsgStart+pos < mCmdMsg.length())
		    		   MsgList.add(0, mCmdMsg.substring(MsgStart+pos)) ;
		    	   mOneCmdMsg =	mOneCmdMsg.trim() ;
		    	   InputStream cmdInputStream = InputStreamUtils
					.StringTOInputStream(mOneCmdMsg);
				mMwcqMsgItem  = MwcqReadXmlByPullService
				.ParserMsgFormMsgServer(cmdInputStream);

				// Null parse results are skipped. The 100 ms pause spaces out the posts to the
				// handler.
				if (mMwcqMsgItem!= null) {

					Message msg = new Message();
					msg.what = 39056;
					msg.arg1 = 1;
					msg.obj = mMwcqMsgItem;
					
					handler.sendMessage(msg);
					Thread.sleep(100);
				}
		      }
		       mBrun = false ;
			} catch (Exception e) {
				e.printStackTrace();
				mBrun = false ;
			}
		}
	};

	/**
	 * Drains MwcqMsgItemList from the head, removing each item after it is handled. Kinds other
	 * than the four listed are removed without any action.
	 */
	public void showMsgInfo() {
		
		while (MwcqMsgItemList.size()>0) {
			
			
			MwcqMsgItem msgitem = MwcqMsgItemList.get(0);
			boolean bIsExist = false;
			// A chat whose id is listed in msgids is broadcast only while the other package is on
			// top. Otherwise the chat, like the other kinds, opens MwcqmsgActivity.
			if (msgitem.GetMsgK().equals("chat"))
			{
				bIsExist = checkMsgId(msgitem.GetId());
			}
			
			if(!(isTopActivity()) )
			{
				bIsExist = false ;
			}
			
			if(!bIsExist)
			{

			// The four branches put the same extras; a change to one should be made in all of
			// them.
			if (msgitem.GetMsgK().equals("InviteVideo")) {
				Intent itent = new Intent();
				itent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				itent.setClass(this, MwcqmsgActivity.class);
				itent.putExtra("username", msgitem.GetName());
				itent.putExtra("userid", msgitem.GetId());
				itent.putExtra("userimage", msgitem.GetImage());
				itent.putExtra("msg", msgitem.GetMsgMessage());
				itent.putExtra("MsgK", msgitem.GetMsgK());
				itent.putExtra("Roomid", msgitem.GetRoomid());
				itent.putExtra("Password", msgitem.GetRoomPassword());
				itent.putExtra("Gift_id", msgitem.GetGiftid());
				itent.putExtra("ChatRoomIP", msgitem.GetChatRoomIP());
				itent.putExtra("ChatRoomPort", msgitem.GetChatRoomPort());
				itent.putExtra("Url", msgitem.GetUrl());
				startActivity(itent);

			} 
			else if (msgitem.GetMsgK().equals("makefriend")) {
				Intent itent = new Intent();
				itent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				itent.setClass(this, MwcqmsgActivity.class);
				itent.putExtra("username", msgitem.GetName());
				itent.putExtra("userid", msgitem.GetId());
				itent.putExtra("userimage", msgitem.GetImage());
				itent.putExtra("msg", msgitem.GetMsgMessage());
				itent.putExtra("MsgK", msgitem.GetMsgK());
				itent.putExtra("Roomid", msgitem.GetRoomid());
				itent.putExtra("Password", msgitem.GetRoomPassword());
				itent.putExtra("Gift_id", msgitem.GetGiftid());
				itent.putExtra("ChatRoomIP", msgitem.GetChatRoomIP());
				itent.putExtra("ChatRoomPort", msgitem.GetChatRoomPort());
				itent.putExtra("Url", msgitem.GetUrl());
				startActivity(itent);

			} else if (msgitem.GetMsgK().equals("chat")) {
				Intent itent = new Intent();
				itent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				itent.setClass(this, MwcqmsgActivity.class);
				itent.putExtra("username", msgitem.GetName());
				itent.putExtra("userid", msgitem.GetId());
				itent.putExtra("userimage", msgitem.GetImage());
				itent.putExtra("msg", msgitem.GetMsgMessage());
				itent.putExtra("MsgK", msgitem.GetMsgK());
				itent.putExtra("Roomid", msgitem.GetRoomid());
				itent.putExtra("Password", msgitem.GetRoomPassword());
				itent.putExtra("Gift_id", msgitem.GetGiftid());
				itent.putExtra("ChatRoomIP", msgitem.GetChatRoomIP());
				itent.putExtra("ChatRoomPort", msgitem.GetChatRoomPort());
				itent.putExtra("Url", msgitem.GetUrl());
				startActivity(itent);

			} else if (msgitem.GetMsgK().equals("kick")) {
				Intent itent = new Intent();
				itent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				itent.setClass(this, MwcqmsgActivity.class);
				itent.putExtra("username", msgitem.GetName());
				itent.putExtra("userid", msgitem.GetId());
				itent.putExtra("userimage", msgitem.GetImage());
				itent.putExtra("msg", msgitem.GetMsgMessage());
				itent.putExtra("MsgK", msgitem.GetMsgK());
				itent.putExtra("Roomid", msgitem.GetRoomid());
				itent.putExtra("Password", msgitem.GetRoomPassword());
				itent.putExtra("Gift_id", msgitem.GetGiftid());
				itent.putExtra("ChatRoomIP", msgitem.GetChatRoomIP());
				itent.putExtra("ChatRoomPort", msgitem.GetChatRoomPort());
				itent.putExtra("Url", msgitem.GetUrl());
				startActivity(itent);

			}
			
			}else
			{
				// This local variable hides the field of the same name. For id "77" the action is
				// "chat77".
				String INTENAL_ACTION = "";
				INTENAL_ACTION += "chat";
				INTENAL_ACTION += msgitem.GetId();
				Intent intent = new Intent(INTENAL_ACTION);
				// Limits delivery to receivers in this app's package.
				intent.setPackage(getPackageName());
				intent.putExtra("msg", msgitem.GetMsgMessage());
				intent.putExtra("Url", msgitem.GetUrl());
				sendBroadcast(intent);
			}
			
			MwcqMsgItemList.remove(0);
		}

	}
	
	/**
	 * Appends data and CRLF to logtest.txt in the external storage root, creating the file if
	 * needed; an IOException is only printed.
	 */
	public void WriteSettings(String data) {
		try
		{
		File SDFile = Environment.getExternalStorageDirectory();  
		File myFile =new File(SDFile.getAbsolutePath() + File.separator + "logtest.txt");
		if(!myFile.exists())
		{
			myFile.createNewFile() ;
		}
		String szOutText=data;
		szOutText+="\r\n";
		FileOutputStream outputStream = new FileOutputStream(myFile, true);
		outputStream.write(szOutText.getBytes());
		outputStream.close();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * True if the other package owns the top activity of any of up to 20 running tasks.
	 */
	protected boolean isTopActivity()
	{
		String packageName = "com.video.widgete00006d3";
		boolean isActivity = false ;
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasksInfo = am.getRunningTasks(20);
		for(int i =0;i<tasksInfo.size();i++)
		{
		String strname  = tasksInfo.get(i).topActivity.getPackageName() ;
		    if(packageName.equals(strname))
		    {
		    	isActivity = true ;
		    	i = tasksInfo.size() ;
		    	break ;
		    }
		}
		
		return isActivity ;
		}
	/**
	 * Reports the login state kept in mConnetcService.
	 */
	public boolean getConnectState()
	{
		return mConnetcService ;
	}
	}
