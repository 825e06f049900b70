package com.video.widgete00006d3;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.video.listener.IMwcqSocketNotifyResult;
import com.video.listener.IMwcqTabListener;
import com.video.live.MwcqLiveWatchArg;
import com.video.media.ffmpeg.FFMpeg;
import com.video.network.MwcqNetManger;
import com.video.util.MwcqDeviceInfo;
import com.video.util.MwcqGlobalData;

public class MwcqWatchLiveActivity extends MwcqActivity 
{
    private FFMpeg mFFmpeg = null;
    public MwcqNetManger mNetManger = null;
    
    private IMwcqSocketNotifyResult mSocketNotifyResult;
    
    //init interface
    private MwcqTab mTabbar;
	private IMwcqTabListener mTabListener;
	
	//Web title
    private TextView mWebTitleText;
    private RelativeLayout mGlobalTitle;
    private Button mBtnReturn;
    
    private LinearLayout mGlobalBottom;
    private LinearLayout mProcessBar;
	
	//webview
	private WebView mWebView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.mwcq_watchlive);
		
		this.mFFmpeg = MwcqApplication.getInstance().getFFMpeg();
		this.mNetManger = new MwcqNetManger();
		
		//feedback socket data
		mSocketNotifyResult = new IMwcqSocketNotifyResult()
		{
			@Override
			public void onSocketNotifyResult(int socketResult, byte[] receivedData) 
			{
				if(socketResult == 0)
				{
					parserReceivedData(receivedData);
				}
			}
		};
		
		mNetManger.setSocketNofityListener(mSocketNotifyResult);
		
		mProcessBar = (LinearLayout)findViewById(R.id.loading_indicator);
		mProcessBar.setVisibility(View.INVISIBLE);
		
        //web view title bottom area.
        mGlobalTitle = (RelativeLayout)findViewById(R.id.layout_web_title);
        mGlobalBottom = (LinearLayout)findViewById(R.id.layout_bottom_area);

        mWebView = (WebView)findViewById(R.id.WatchLiveWebView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setPluginsEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        
        setProgress(1000);
        mWebView.setWebViewClient(new WebViewClient() 
		{
		          public boolean shouldOverrideUrlLoading(WebView view, String url) 	
		          {
		              view.loadUrl(url);
		              return true;
		          }
		});
        
		mWebTitleText = (TextView)findViewById(R.id.textview_title);
		mWebTitleText.setText(R.string.mwcq_web_title);
		
        mBtnReturn = (Button)findViewById(R.id.btn_return);
        mBtnReturn.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
			}
		});
	    
        String host = MwcqLiveWatchArg.getLiveContentAddress();
	    String port = MwcqLiveWatchArg.getLiveContentPort();
	    
	    connectAVServer(1, Integer.parseInt(port), host);
	}
	
	private void ParserMessageJoinRoomReply(byte[] recvData)
	{
		int nJoinRoomReply = mFFmpeg.nativeAvMwcq_ParseMsgJoinRoomReply(recvData);
		
		switch(nJoinRoomReply)
		{
		case FFMpeg.ROOM_JOIN_SUCCESSED:
			{
				mProcessBar.setVisibility(View.INVISIBLE);
				
				String liveurl = MwcqLiveWatchArg.getLiveUrl();
				mWebView.loadUrl(liveurl);
			}
			break;
		default:
			break;
		}
	}
	
	private void parserReceivedData(byte[] recvData)
	{
		int headType = mFFmpeg.nativeAvMwcqPaserMsgHeader(recvData);
		
		switch(headType)
		{
		case FFMpeg.MSG_LOGIN_REPLY:
		    {
		    	int loginReply = mFFmpeg.nativeAvMwcqParserMsgLoginReply(recvData);
		    	if(loginReply == FFMpeg.LOGIN_SUCCESS)
		    	{
		    		//login success;
		    		joinRoom();
		    	}
		    }
			break;
		case FFMpeg.MSG_JOIN_ROOM_REPLY:
			ParserMessageJoinRoomReply(recvData);
			break;
		}
	}
	
	private void initTabbarView()
	{
		mTabbar = (MwcqTab)findViewById(R.id.tabwidget);
		initListener();
	}
	
	private void initListener()
	{
		mTabListener = new IMwcqTabListener()
		{
			@Override
			public void onTabItemChanged(int selectedItem) 
			{
			}
		};
		
		mTabbar.setTabListener(mTabListener);
	}
	
	private void connectAVServer(int nNetType, int nPort, String strAdd)
	{
		this.mNetManger.Initnet(nNetType, nPort, strAdd);
		logInAvServer();
		this.mNetManger.SetIsSendData(true);
	}
	
	private void logInAvServer()
	{
		int nBufSize = 1024;
		char nIPType = '\u0001';
		boolean Sex = false;
		int uId = Integer.valueOf(MwcqGlobalData.getUserInfo().getUserId());
		String strNickName = MwcqGlobalData.getUserInfo().getNickName();
		String strAddress = MwcqGlobalData.getUserInfo().getAddress();
		String strLocation = MwcqDeviceInfo.GetInstance().getDeviceCellLocation()+",0";
		
		byte[] data = MwcqApplication.getInstance().getFFMpeg().nativeAvMwcqMakeMsgLogin(nBufSize, nIPType, Sex, uId, strNickName, strAddress, strLocation);
		
		this.mNetManger.SendDatatoServer(data);
	}
	
	public void joinRoom()
	{
		int nUserId = Integer.valueOf(MwcqGlobalData.getUserInfo().getUserId());
		int nRoomId = Integer.parseInt(MwcqLiveWatchArg.getLiveRoomId());
		int nTalkId = Integer.parseInt(MwcqLiveWatchArg.getLiveUserId());
		
		byte[] cmdData = mFFmpeg.nativeAvMwcqMakeMsgJoinRoom(nRoomId, nUserId, MwcqLiveWatchArg.getLiveRoomPassword());
		mNetManger.SendDatatoServer(cmdData);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
	        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) 
	        {
	        	mWebView.goBack();
	            return true;
	        } 
	        else if(keyCode == KeyEvent.KEYCODE_BACK)
	        {
	        	mWebView.destroy();
	        }
	        
	        return super.onKeyDown(keyCode, event); 
	}
	
	@Override
	protected void onDestroy()
	{
		mNetManger.stop();
		mNetManger.close();
		super.onDestroy();
	}
}
