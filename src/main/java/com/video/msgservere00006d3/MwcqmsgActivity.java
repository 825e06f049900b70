/*
 * Shows an incoming notice from another user in a transparent dialog and lets the user answer it,
 * with the intent extra MsgK choosing one of four modes: video invitation, friend request, chat or
 * kick. onCreate reads the intent, labels the two buttons for the mode, seeds a one-row message
 * list and plays a ringtone or notification sound. In chat mode a broadcast receiver appends later
 * messages to the same list. The friend's ID is also kept in the shared MwcqGlobalData ID list,
 * saved through saveMsgIds on entry and removed again on exit. Button clicks either open the
 * video, camera or browser screen, or post a signed XML request to the chat service and close.
 */
package com.video.msgservere00006d3;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.video.util.MwcqGlobalData;
import com.video.util.MwcqHttpRequestXMLData;
import com.video.util.MwcqLoginConfig;
import com.video.util.MwcqMD5;
import com.video.widgete00006d3.MwcqDentistP2PActivity;
import com.video.widgete00006d3.MwcqSysBrowserActivity;
import com.video.widgete00006d3.R;

import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.obvelia.sipua.ui.camera.VideoCamera;

public class MwcqmsgActivity extends Activity implements View.OnClickListener{
	/**
	 * Message code the handler reacts to by stopping the sound player.
	 */
	protected static final int StopPlay = 0;
	private Button  mBtnAccept = null;  
	private Button  mBtnDecline = null;
	private Button  mBtnSend = null;
	private EditText  mMsgInput = null;
  	private String mFriendName = null; 
  	private String mFriendID = null; 
  	private String mFriendImage = null;
  	private String mMsg = null;
  	private String mMsgRoomid;
  	private String mMsgPassword;
  	private String mMsgGift_id;
  	private String mMsgK = null;
  	private ImageView mUserimage = null;
    private TextView  mUserName = null;
    private TextView  mUserId = null;
    private MwcqMsgListAdapter adapter = null;
    private ListView mMsnList = null;
    private List<MwcqMsgItem> mMwcqMsgItemArray = null; 
    private MediaPlayer mp = null;
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;
    private Handler mHandler = null;
    private String mUrl = null;
    private String mMsgNickName;
    private String mMsgUid;
    private String mMsgAddress;
    private String mMsgLocation;
    
    
	private String mMsgChatRoomIP;
	private String mMsgChatRoomPort;
    /**
     * Holds 31 avatar drawables indexed 0 to 30, and index 30 doubles as the fallback for a
     * missing or out-of-range image number.
     */
    private int muser_image_array[] = {
					R.drawable.user0,R.drawable.user1,R.drawable.user2,
					R.drawable.user3,R.drawable.user4,R.drawable.user5,
					R.drawable.user6,R.drawable.user7,R.drawable.user8,
					R.drawable.user9,R.drawable.user10,R.drawable.user11,
					R.drawable.user12,R.drawable.user13,R.drawable.user14,
					R.drawable.user15,R.drawable.user16,R.drawable.user17,
					R.drawable.user18,R.drawable.user19,R.drawable.user20,
					R.drawable.user21,R.drawable.user22,R.drawable.user23,
					R.drawable.user24,R.drawable.user25,R.drawable.user26,
					R.drawable.user27,R.drawable.user28,R.drawable.user29,
					R.drawable.user30
				    };
    private ImageView  mCloseimage = null;
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setTheme(R.style.Transparent);
	        setContentView(R.layout.mwcq_msgactivity);
	        
	        mUserimage = (ImageView)this.findViewById(R.id.headimage);
	        mCloseimage = (ImageView)this.findViewById(R.id.closeimage);
	        mCloseimage.setOnClickListener(this);
	        
	        mUserName = (TextView)this.findViewById(R.id.namelabel);
	        mUserId = (TextView)this.findViewById(R.id.friendidlabel);
	        mBtnAccept  = (Button)this.findViewById(R.id.AccpetButton);
	        mBtnAccept.setOnClickListener(this);
	        mBtnDecline = (Button)this.findViewById(R.id.AeclineButton);
	        mBtnDecline.setOnClickListener(this);
	        mBtnSend = (Button)this.findViewById(R.id.SendButton);
	        mBtnSend.setOnClickListener(this);
	        mMsgInput = (EditText)this.findViewById(R.id.msgedit);
	        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	        Intent intent = getIntent();
	        mMsgK = intent.getStringExtra("MsgK");
	        mFriendImage = intent.getStringExtra("userimage");
	        
	        // A missing or empty userimage extra shows the fallback avatar at index 30.
	        if(mFriendImage == null || mFriendImage.length() == 0){
	        	int index = 30;
	        	mUserimage.setImageResource(muser_image_array[index]);
	        }else{
	        	
	        	int index = Integer.valueOf(mFriendImage);
	        	// Out-of-range numbers are clamped to the fallback, so "45" shows user30 while "7"
	        	// shows user7.
	        	if(index > 30 || index < 0){
	        		index = 30;
	        	}
	        	
	        	mUserimage.setImageResource(muser_image_array[index]);
	        }       
	        mFriendName = intent.getStringExtra("username");
	        mFriendID = intent.getStringExtra("userid");
	        mMsg = intent.getStringExtra("msg");
	        // MsgK picks the mode. Invitation and friend-request modes hide the text input and
	        // Send button, because only accept or decline applies there, and the room details kept
	        // here are forwarded when the invitation is accepted.
	        if("InviteVideo".equals(mMsgK)){
	        	mMsgRoomid = intent.getStringExtra("Roomid");
	        	mMsgPassword = intent.getStringExtra("Password");
	        	mMsgGift_id = intent.getStringExtra("Gift_id");
	        	mMsgChatRoomIP = intent.getStringExtra("ChatRoomIP");
	        	mMsgChatRoomPort = intent.getStringExtra("ChatRoomPort");
	        	mMsgUid = intent.getStringExtra("uid_sms");
	        	mMsgNickName = intent.getStringExtra("nickname_sms");
	        	mMsgAddress = intent.getStringExtra("address_sms");
	        	mMsgLocation = intent.getStringExtra("location_sms");
	        	mBtnAccept.setText("接受邀请");
	        	mBtnDecline.setText("拒绝邀请");
	        	mBtnSend.setVisibility(View.INVISIBLE);
	        	mMsgInput.setVisibility(View.INVISIBLE);
	        }else if("makefriend".equals(mMsgK)){
	        	mMsgGift_id = intent.getStringExtra("Gift_id");
	        	mBtnAccept.setText("同意");
	        	mBtnDecline.setText("拒绝");
	        	mBtnSend.setVisibility(View.INVISIBLE);
	        	mMsgInput.setVisibility(View.INVISIBLE);
	        }else if("chat".equals(mMsgK)){
	        	mBtnAccept.setText("视频通话");
	        	mBtnDecline.setText("视频留言");
	        	//register the intenal
	        	INTENAL_ACTION += "chat";
	        	INTENAL_ACTION += mFriendID;
	            // only the app's own message service may add lines: senders must hold the app's signature permission
	            registerReceiver(bcrIntenal1, new IntentFilter(INTENAL_ACTION), getPackageName() + ".permission.MSG", null);
	            //add the msg id
	            MwcqGlobalData.AddMsgIDItem(mFriendID);
	            // Persists the updated ID list at once, so the stored copy matches MwcqGlobalData
	            // while the chat is open.
	            saveMsgIds();
	        }else if("kick".equals(mMsgK)){
	        	mBtnAccept.setText("确定");
	        	mBtnDecline.setText("取消");
	        	mBtnSend.setVisibility(View.INVISIBLE);
	        	mMsgInput.setVisibility(View.INVISIBLE);
	        	// Kick mode ignores the msg extra and shows the fixed kick text from resources.
	        	mMsg = getResources().getString(R.string.mwcq_kick_msg0);
	        }
	        
	        mUserName.setText(mFriendName);
	        mUserId.setText(mFriendID);
	        
	        // When the Url extra is non-empty, the first row is drawn as a link and opens the
	        // browser on tap.
	        mUrl = intent.getStringExtra("Url"); 
	        
	        MwcqMsgItem item = new MwcqMsgItem();
	        item.SetName(mFriendName);
	        item.SetId(mFriendID);
	        item.SetMsgMessage(mMsg); 
	        item.SetUrl(mUrl);
			// The list is null on this first pass. The receiver keeps the same guard because it
			// appends to the same list later.
			if(mMwcqMsgItemArray == null){
				mMwcqMsgItemArray = new ArrayList<MwcqMsgItem>();
      		  }
			mMwcqMsgItemArray.add(item);
			initMsgList();
			showMsgListInfo();	
	        if(mp == null){
	        	mp = new MediaPlayer();
	        }
			// reset returns the player to the idle state, which setDataSource requires before
			// prepare and start.
			mp.reset();			
			try
			{
				// Invitations use the default ringtone. Every other mode uses the default
				// notification sound.
				if("InviteVideo".equals(mMsgK)){
				 mp.setDataSource(getBaseContext(),   
				            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));    
				}else{
					 mp.setDataSource(getBaseContext(),   
					            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));    
				}
				mp.prepare();
				mp.start();		
				
				
				
				// The TimerTask runs on the Timer's own thread, so it only posts StopPlay, and the
				// handler stops the player on the main thread.
				mTimer = new Timer();
			    mTimerTask = new TimerTask()
				 {
					@Override
					public void run()
					{
						mHandler.sendEmptyMessage(StopPlay);
					}
				 };
				  
				 // mHandler is assigned before the timer is scheduled, so the task never finds it
				 // null when it fires.
				 mHandler = new Handler(){
						@Override
						public void handleMessage(Message msg)
						{
							switch (msg.what)
							{
								case StopPlay:
								if(mp!= null){
									mp.stop();
								}
							break;
							}
						}
					};
				// First fires after 3,000,000 ms, which is fifty minutes, then repeats at the same
				// interval until onDestroy cancels the timer.
				mTimer.schedule(mTimerTask, 3000000, 3000000);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
	 }
	 @Override
	 public void onClick(View v) 
	 {
	  if(v == mBtnAccept){
		  // Every answer button first releases the player, so the sound stops as soon as the user
		  // responds.
		  mp.release();
		  if("InviteVideo".equals(mMsgK)){
			  Intent itent = new Intent();
			  itent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			  itent.setClass(MwcqmsgActivity.this, MwcqDentistP2PActivity.class);
			  itent.putExtra("username",mFriendName);
			  itent.putExtra("userid",mFriendID);  
			  itent.putExtra("Roomid",mMsgRoomid);
			  itent.putExtra("Password",mMsgPassword);
			  itent.putExtra("Gift_id",mMsgGift_id);
			  itent.putExtra("ChatRoomIP",mMsgChatRoomIP);
			  itent.putExtra("ChatRoomPort",mMsgChatRoomPort);
			  itent.putExtra("uid_sms", mMsgUid);
			  itent.putExtra("nickname_sms", mMsgNickName);
			  itent.putExtra("address_sms", mMsgAddress);
			  itent.putExtra("location_sms", mMsgLocation);
			  // Reports acceptance (action 1) for this friend and room before starting the call
			  // screen. AcceptInviteVideotoDB then finishes this activity once the response
			  // arrives.
			  AcceptInviteVideotoDB(Integer.valueOf(mFriendID),Integer.valueOf(mMsgRoomid),1);			  
			  startActivity(itent);
		  }else if("makefriend".equals(mMsgK)){
			  // A friend request without a gift is reported with gift ID 0. AcceptMakefriendDB
			  // closes the dialog afterwards.
			  if(mMsgGift_id == null){
				  AcceptMakefriendDB(Integer.valueOf(mFriendID),0,1);
			  }else{
				  AcceptMakefriendDB(Integer.valueOf(mFriendID),Integer.valueOf(mMsgGift_id),1);
			  }
		  }else if("chat".equals(mMsgK)){
			  Intent itent = new Intent();
			  itent.setClass(MwcqmsgActivity.this, MwcqDentistP2PActivity.class);
			  itent.putExtra("username",mFriendName);
			  itent.putExtra("userid",mFriendID);
			  startActivity(itent);
			  // Opening the chat clears this friend from the pending-ID list and saves it before
			  // the dialog closes.
			  MwcqGlobalData.removeMsgIDItem(mFriendID);
			  saveMsgIds();
			  finish();
		  }else if("kick".equals(mMsgK)){
			  finish();
		  }		  
	  }else if(v == mBtnDecline) {
		  mp.release();
		  if("InviteVideo".equals(mMsgK)){	
			  // Declining reports action 0, and a missing or empty room ID is sent as 0.
			  if((mMsgRoomid != null) && (mMsgRoomid.length() > 0)){
			  		AcceptInviteVideotoDB(Integer.valueOf(mFriendID),Integer.valueOf(mMsgRoomid),0);
			  }else{
			  		AcceptInviteVideotoDB(Integer.valueOf(mFriendID),0,0);
			  }		     
			  finish();		  
		  }else if("makefriend".equals(mMsgK)){
			  if((mMsgGift_id != null) && (mMsgGift_id.length() > 0)){
				  AcceptMakefriendDB(Integer.valueOf(mFriendID),Integer.valueOf(mMsgGift_id),0);
			  }else{
				  AcceptMakefriendDB(Integer.valueOf(mFriendID),0,0);
			  }			  
		  }else if("chat".equals(mMsgK)){
			  // Video-message reply: opens VideoCamera with the friend ID under the key "mobile".
			  // The ID list is saved again by onDestroy after finish.
			  Intent itent = new Intent();
			  itent.putExtra("mobile",mFriendID);
			  itent.putExtra("name",mFriendName);
			  itent.setClass(MwcqmsgActivity.this, VideoCamera.class);
			  MwcqGlobalData.removeMsgIDItem(mFriendID);
			  startActivity(itent);
			  finish();
		  }else if("kick".equals(mMsgK)){
			  finish();
		  }		 
	   }else if(v == mBtnSend){	   
		   // Sending keeps the dialog open so more messages can follow.
		   SendMsgToDB();		 
	   }else if(v == mCloseimage){
		   if("chat".equals(mMsgK)){
			  // Closing a chat drops the friend's pending ID, and onDestroy then saves the list.
			  MwcqGlobalData.removeMsgIDItem(mFriendID);
		   }
		   
		   finish();
			  
	   } 
	 }  
	/**
	 * Builds the reply XML and keeps only the part from "<c>" to the end, which is both signed and
	 * posted. The signature is the MD5 of a fixed salt followed by that part, sent as the sig
	 * query value. Both status branches finish the activity, so it closes whatever code returns. A
	 * thrown exception only prints a stack trace and leaves the dialog open. If "<c>" is absent,
	 * indexOf gives -1 and substring throws, which lands in that catch.
	 */
	public void AcceptInviteVideotoDB(int friendid,int roomid,int action){
       try{         	    
           String fixUrl="<SIG_SALT>";
           MwcqHttpRequestXMLData  xmldata = new MwcqHttpRequestXMLData();
           String xmldatamsg = xmldata.SendAcceptInviteVideoXmlData(friendid,roomid,action);
           int startpos = xmldatamsg.indexOf("<c>");
           int xmlLen = xmldatamsg.length();
           String realxmldata = xmldatamsg.substring(startpos, xmlLen);
    	   String urlData = fixUrl +  realxmldata;       	
    	   String urlStr = MwcqMD5.toMd5(urlData.getBytes());
    	   URL url = new URL("http://www.chatservice.example/interface.php?sig="+urlStr);   	       	      
    	   HttpURLConnection  urlConnection = (HttpURLConnection) url.openConnection();
    	    urlConnection.setDoOutput(true);
    	    urlConnection.setRequestMethod("POST");
    	    OutputStreamWriter out = new OutputStreamWriter(urlConnection.getOutputStream());
    	    out.write(realxmldata);	    
    	    out.close();
    	    int resCode = urlConnection.getResponseCode();
    	    if(resCode == 200)
    	    {
    	    	finish();
    	    }else{
    	    	finish();
    	    }  		   
   	}catch(Exception ex){
   		ex.printStackTrace();         	
    }
	}
	/**
	 * Same request pattern as AcceptInviteVideotoDB, carrying the friend ID, gift ID and action (1
	 * accept, 0 decline) for a friend request.
	 */
	public void AcceptMakefriendDB(int friendid,int giftid,int action){
      try{         	    
          String fixUrl="<SIG_SALT>";
          MwcqHttpRequestXMLData  xmldata = new MwcqHttpRequestXMLData();
          String xmldatamsg = xmldata.SendAcceptFriendsXmlData(friendid,giftid,action);
          int startpos = xmldatamsg.indexOf("<c>");
          int xmlLen = xmldatamsg.length();
          String realxmldata = xmldatamsg.substring(startpos, xmlLen);
   	   String urlData = fixUrl +  realxmldata;       	
   	   String urlStr = MwcqMD5.toMd5(urlData.getBytes());
   	   URL url = new URL("http://www.chatservice.example/interface.php?sig="+urlStr);   	       	      
   	   HttpURLConnection  urlConnection = (HttpURLConnection) url.openConnection();
   	    urlConnection.setDoOutput(true);
   	    urlConnection.setRequestMethod("POST");
   	    
   	    OutputStreamWriter out = new OutputStreamWriter(urlConnection.getOutputStream());
   	    out.write(realxmldata);	    
   	    out.close();
   	    int resCode = urlConnection.getResponseCode();
   	    // The activity finishes for any status code. Only an exception keeps it open.
   	    if(resCode == 200)
   	    {
   	    	finish();
   	    }else{
   	    	resCode = urlConnection.getResponseCode();
   	    	finish();
   	    }  		   
  	}catch(Exception ex){
  		ex.printStackTrace();         	
   }
	}
	/**
	 * Posts the typed text to the friend in the same signed form as the accept calls. Empty input
	 * returns before any request is built.
	 */
	public void SendMsgToDB(){
	     try{         	    
	         String msg = mMsgInput.getEditableText().toString();
	         
	         if((msg == null) || (msg.length() <= 0)){
	        	 return;
	         }
	         
	         String fixUrl="<SIG_SALT>";
	         MwcqHttpRequestXMLData  xmldata = new MwcqHttpRequestXMLData();
	         // mFriendID must be numeric here, since a NumberFormatException from Integer.valueOf
	         // is caught below and nothing is sent.
	         String xmldatamsg = xmldata.SendMsgXmlData(Integer.valueOf(mFriendID),msg);
	         int startpos = xmldatamsg.indexOf("<c>");
	         int xmlLen = xmldatamsg.length();
	         String realxmldata = xmldatamsg.substring(startpos, xmlLen);
	  	   String urlData = fixUrl +  realxmldata;       	
	  	   String urlStr = MwcqMD5.toMd5(urlData.getBytes());
	  	   URL url = new URL("http://www.chatservice.example/interface.php?sig="+urlStr);   	       	      
	  	   HttpURLConnection  urlConnection = (HttpURLConnection) url.openConnection();
	  	    urlConnection.setDoOutput(true);
	  	    urlConnection.setRequestMethod("POST");
	  	    
	  	    OutputStreamWriter out = new OutputStreamWriter(urlConnection.getOutputStream());
	  	    out.write(realxmldata);	    
	  	    out.close();
	  	    // The input is cleared once the body is written, before the reply is read. The
	  	    // response code is read only to complete the exchange and is not checked.
	  	    mMsgInput.setText("");
	  	    urlConnection.getResponseCode();
	 	}catch(Exception ex){
	 		ex.printStackTrace();         	
	  }
		} 
	/**
	 * Creates an empty adapter and wires row taps. Rows are filled afterwards by showMsgListInfo.
	 */
	private void initMsgList()
{  
    adapter = new MwcqMsgListAdapter(this);     
    mMsnList = (ListView)findViewById(R.id.MsgListView);
    if(adapter != null)
    { 
    	 mMsnList.setAdapter(adapter);
    }       
    mMsnList.setOnItemClickListener(new AdapterView.OnItemClickListener(){    	 
		@Override
		public void onItemClick(AdapterView<?> aParent, View aView,
				int aIndex, long arg3) 
		{
				// aIndex matches the item list because showMsgListInfo adds adapter rows in the
				// same order as mMwcqMsgItemArray.
				MwcqMsgItem mCheckedMsgItem = mMwcqMsgItemArray.get(aIndex);
				if(mCheckedMsgItem.GetUrl() != null && mCheckedMsgItem.GetUrl().length() > 0){
					String url = null;
					if(mCheckedMsgItem.GetUrl().contains("http://")){
						url = mCheckedMsgItem.GetUrl();
					}
					else{
						url = "http://";
						url += mCheckedMsgItem.GetUrl(); 
					}
					Intent itent = new Intent();
					itent.setClass(MwcqmsgActivity.this, MwcqSysBrowserActivity.class);
					itent.putExtra("strurl",url);
					startActivity(itent);
				}
		}			
	});  
    // The scroll listener has no behavior.
    mMsnList.setOnScrollListener(new AbsListView.OnScrollListener(){	
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) 
		{								
		}
		@Override
		public void onScroll(AbsListView aView, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) 
		{
		}			
	});	 
}
/**
 * Adds only the items past the adapter's current count, so repeated calls never duplicate rows.
 * For example, with 3 items and 2 rows, only index 2 is added. A null URL is stored as "" because
 * getView calls toString on it.
 */
private void showMsgListInfo()
{
	for(int i = adapter.getCount(); i < mMwcqMsgItemArray.size(); i++)
	{  
		if(mMwcqMsgItemArray.get(i).GetUrl() != null){
			adapter.addItem(mMwcqMsgItemArray.get(i).GetMsgMessage(), mMwcqMsgItemArray.get(i).GetUrl());
		}else{
			adapter.addItem(mMwcqMsgItemArray.get(i).GetMsgMessage(), "");
		}     		
	}    
	adapter.notifyDataSetChanged();
	// Selecting position getCount() scrolls to the newest row.
	mMsnList.setSelection(adapter.getCount());
}
/**
 * Each row is stored as a map with keys ItemMsg and Itemurl, filled only through addItem.
 */
public class MwcqMsgListAdapter extends BaseAdapter 
{		
	private LayoutInflater mInflater;	
	public List<Map<String, Object>> mData = null;
	public MwcqMsgListAdapter(Context context)
	{
		mInflater = LayoutInflater.from(context);
	}
	public void addItem(String msg, String Url)
	{  
		if(mData == null){
			mData = new ArrayList<Map<String, Object>>();
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("ItemMsg", msg);
		map.put("Itemurl",Url);
		mData.add(map);
	}
	public int getCount()
	{
	      return (mData != null)?mData.size():0;
        
	}	
	@Override
	public Object getItem(int position) 
    {
		// Returns the position rather than the row map. Callers in this activity read items from
		// mMwcqMsgItemArray instead.
		return position;
	}
	@Override
	public long getItemId(int position) 
	{
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewHolder holder;				
		if (convertView == null) 
		{
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.msgserverlistitem, null);
			holder.room_list_text = (TextView) convertView.findViewById(R.id.ItemText);
			// 为view设置标签
			convertView.setTag(holder);
        } 
		else 
		{
			// 取出holder
			holder = (ViewHolder) convertView.getTag();
        }
		holder = (ViewHolder)convertView.getTag();
		// A non-empty Itemurl renders the message as link-styled HTML, and an empty one renders
		// plain text.
		if(mData.get(position).get("Itemurl").toString().length()>0)
		{
			// The anchor's href is a fixed host. The real target is taken from the item list when
			// the row is tapped.
			holder.room_list_text.setText(Html.fromHtml("<a href=\"http://www.linkhost.example/\">"+mData.get(position).get("ItemMsg").toString()+"</a>"));
		}
		else
		{
			holder.room_list_text.setText(mData.get(position).get("ItemMsg").toString());
		}
								
		return convertView;
	}      		 						
	public final class ViewHolder
	{
		public TextView  room_list_text;
	}

 }
@Override
protected void onDestroy() 
{
   // Timer cancel stops any pending StopPlay messages.
   mp.release();
   if(mTimer != null){
   	   mTimer.cancel();
   }
   // The receiver is unregistered only in chat mode, because only chat mode registered it in
   // onCreate.
   if("chat".equals(mMsgK)){
   	   MwcqGlobalData.removeMsgIDItem(mFriendID);
   	   saveMsgIds();
   	   unregisterReceiver(bcrIntenal1);
   }
   super.onDestroy();
}
/**
 * Receives the per-friend suffix in onCreate before registration and must not change afterwards,
 * or unregistering and matching would diverge.
 */
private String INTENAL_ACTION = "";
/**
 * Appends each broadcast message to the list as a new row for the same friend. A missing msg or
 * Url is stored as "", so the row shows plain text.
 */
private BroadcastReceiver bcrIntenal1 = new BroadcastReceiver() {
	@Override
	public void onReceive(Context context, Intent intent) {
		MwcqMsgItem item = new MwcqMsgItem();
        item.SetName(mFriendName);
        item.SetId(mFriendID);
        String msg = intent.getStringExtra("msg");
        String Url = intent.getStringExtra("Url");
		if (msg != null && msg.length() > 0) {
			item.SetMsgMessage(msg);
		} else {
			item.SetMsgMessage("");
		}
		if (Url != null && Url.length() > 0) {
			item.SetUrl(Url);
		} else {
			item.SetUrl("");
		}
		if(mMwcqMsgItemArray == null){
			mMwcqMsgItemArray = new ArrayList<MwcqMsgItem>();
  		}
		mMwcqMsgItemArray.add(item);
		showMsgListInfo();
	}
};
	/**
	 * 保存消息队列
	 */
	private void saveMsgIds() {
		// Joins the shared IDs with a ";" after each one, so IDs 12 and 34 are saved as "12;34;"
		// and an empty list as "".
		String msgstr = "";
		List<String> msgIds = MwcqGlobalData.getMsgIDs();
		for (int i = 0; i < msgIds.size(); i++) {
			msgstr += msgIds.get(i) + ";";
		}
		System.out.println("jzl " + msgIds.size());
		MwcqLoginConfig mwconfig = new MwcqLoginConfig();
		mwconfig.saveMsgIds(msgstr);
		System.out.println("jzl " + msgstr);
	}
}
