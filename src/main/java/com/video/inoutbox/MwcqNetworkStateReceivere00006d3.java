/*
 * Reacts to connectivity broadcasts by checking Wi-Fi first, then the mobile network. When either
 * is connected it shows a toast, sends status messages on the "MwcqMsgServicee00006d3" action and
 * resends the outbox, either at once if a user is logged in or after a login that reports back
 * through onLoginResult. With neither connected it broadcasts "nologin" to both "MwcqMainActivity"
 * and the internal action. uploadUnSendVideo sends type "4" items as pictures and all others as
 * video resends, each with its own task. mContext is replaced on each onReceive and used by the
 * listener's toasts and by the delayed broadcast.
 */
package com.video.inoutbox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.widget.Toast;

import com.video.listener.IMwcqLoginListener;
import com.video.util.MwcqGlobalData;
import com.video.util.MwcqLoginConfig;
import com.video.widgete00006d3.MwcqApplication;

import java.util.List;

import org.obvelia.sipua.ui.camera.MwcqSendBigJPEGTask;

/*******************************************************************
 * 监听网络状态的BroadCastReceiver
 *******************************************************************/
public class MwcqNetworkStateReceivere00006d3 extends BroadcastReceiver implements IMwcqLoginListener
{
    private String INTENAL_ACTION = "MwcqMsgServicee00006d3";


    protected Context mContext;//上下文

 	/**
 	 * Shared by every video task this receiver starts; its toasts use mContext from the latest
 	 * onReceive, and SendProgress does nothing.
 	 */
 	public MwcqInOutBoxSendVideoListener listener = new MwcqInOutBoxSendVideoListener(){


		public void beginSend() {
	        Toast.makeText(mContext, "视频发送中....", Toast.LENGTH_LONG).show();
		}

		public void endSend(String s) {
	        Toast.makeText(mContext,s +" 发送成功!", Toast.LENGTH_LONG).show();
		}

		public void SendError(String result) {
	        Toast.makeText(mContext,result +" 发送失败，请到发件箱中再次发送！", Toast.LENGTH_LONG).show();

		}
		public void SendProgress(int progress){
		}
			
	};
	
 	
 	
     @Override
     public void onReceive(Context context, Intent intent)
     {
    	 
         mContext = context;
         boolean netState = false;
         MwcqLoginConfig tmpLoginConfig = new MwcqLoginConfig();
         tmpLoginConfig.getUserInfo();
         ConnectivityManager connectivityManager = (ConnectivityManager) context
                 .getSystemService(Context.CONNECTIVITY_SERVICE);
         // Wi-Fi is checked first, so when both networks are connected only the Wi-Fi branch runs.
         NetworkInfo.State state = connectivityManager.getNetworkInfo(
                 ConnectivityManager.TYPE_WIFI).getState();
         if (NetworkInfo.State.CONNECTED == state)
         {
             netState = true;
             Toast.makeText(mContext, "正在使用WIFI网络", Toast.LENGTH_LONG).show();
             
             //WIFI的情况下自动发送 发件箱内未发的视频
             if (hasLogin()) uploadUnSendVideo(); else startLogin(0);

 			Intent nologinintent = new Intent(INTENAL_ACTION);
 			nologinintent.putExtra("msg", "nologin");
 			mContext.sendBroadcast(nologinintent);
 			// The "WIFI" broadcast goes out two seconds after "nologin", posted so that
 			// onReceive does not hold the main thread meanwhile.
 			new Handler().postDelayed(new Runnable() {
 				public void run() {
 					Intent WIFIintent = new Intent(INTENAL_ACTION);
 					WIFIintent.putExtra("msg", "WIFI");
 					mContext.sendBroadcast(WIFIintent);
 				}
 			}, 2000);
             System.out.println("jzl networkstatereceiver wifi");
             // Returning here skips the mobile check and the disconnect branch.
             return;
         }
         // A Wi-Fi-only device has no mobile network info.
         NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
         state = mobileInfo == null ? null : mobileInfo.getState();
         if (NetworkInfo.State.CONNECTED == state)
         {
             netState = true;
             Toast.makeText(mContext, "正在使用GPRS网络", Toast.LENGTH_LONG).show();

             //GPRS的情况下自动发送 发件箱内未发的视频
             if (hasLogin()) uploadUnSendVideo(); else startLogin(0);
            

 			Intent GPRSintent = new Intent(INTENAL_ACTION);
 			GPRSintent.putExtra("msg", "GPR");
 			mContext.sendBroadcast(GPRSintent);
             System.out.println("jzl networkstatereceiver gprs");
             return;
         }
         // Reached only when neither network is connected, since both connected branches return.
         if (!netState)
         {

 			Intent loginintent = new Intent("MwcqMainActivity");
 			loginintent.putExtra("msg", "nologin");
 			mContext.sendBroadcast(loginintent);
 			Intent nologinintent = new Intent(INTENAL_ACTION);
 			nologinintent.putExtra("msg", "nologin");
 			mContext.sendBroadcast(nologinintent);
            Toast.makeText(mContext, "您的网络连接已中断",
                    Toast.LENGTH_LONG).show();
             System.out.println("jzl networkstatereceiver error");
         }

     }
	@Override
	public void onLoginResult(int aResult) 
	{
		// Only result 0 starts the upload; any other result leaves the outbox untouched.
		if( aResult== 0)
		{
			uploadUnSendVideo();	               
		}
		
	}
	public boolean hasLogin()
	{
		return MwcqApplication.getInstance().getUserInfoStatus();
	}
	public void startLogin(int aType)
	{
		// The listener is registered before login starts so the result can reach onLoginResult.
		MwcqApplication.getInstance().setMwcqLoginListener(this);
		MwcqApplication.getInstance().startLogin(aType);
	}
	
	private void uploadUnSendVideo()
	{
        List<MwcqInOutBoxData> array = MwcqInOutBoxDataManager.getAllUnSendVideo();
        // Nothing is done for a null or empty list.
        if (array == null || array.size() <= 0)
        {
          return;
        }
        for (MwcqInOutBoxData item : array)
        {
        	// Type "4" items go to MwcqSendBigJPEGTask with the image server address; all others
        	// are resent as videos.
        	if(item.getType().equals("4"))
        	{
        	    // The address and port stored with the item are replaced by the current global
        	    // values before each send.
        	    item.setServerIP(MwcqGlobalData.getUploadImageIp());
        	    item.setPort(String.valueOf(MwcqGlobalData.getUploadImagePort()));
        		MwcqSendBigJPEGTask jpegTask = new MwcqSendBigJPEGTask();
        		jpegTask.setData(mContext, item, true);
        		jpegTask.execute();
        	}
        	else
        	{
          	    item.setServerIP(MwcqGlobalData.getUploadVideoIp());
          	    item.setPort(String.valueOf(MwcqGlobalData.getUploadVideoPort()));
        	    MwcqInOutBoxSendVideoTask  task = new MwcqInOutBoxSendVideoTask();
        	    // resend true makes the task upload the existing files and use the stored title
        	    // without rebuilding metadata.
        	    task.setData(item, listener,mContext,true);
            	// Each item gets a new task instance, since an AsyncTask can be executed only
            	// once.
            	task.execute();
                System.out.println("自动发送");

        		System.out.println(item);
        	}
        }			
	}
	
}
