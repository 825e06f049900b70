package com.video.smse00006d3;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.video.inoutbox.MwcqInBoxUnReadActivity;
import com.video.widgete00006d3.MwcqApplication;
import com.video.widgete00006d3.R;

import java.util.List;

public class MwcqCooperationNotification
{
  public static final int SIMPLE_NOTIFICATION_ID = 1;
  private NotificationManager manager;
  private String title;
  private List<MwcqSMSEntity> smsEntitys;
  private Context ctx = null;
  public MwcqCooperationNotification(Context context, String title, NotificationManager manager){
	  this.title = title;
	  this.manager = manager;
	  this.ctx = context;
  }

  public void send () {

    int size = getUnreadCount();		
	
    if (size == 0)
      return ;
    if(size == 1){

	  MwcqSMSEntity smsEntity = getUnreadSms();
      Notification notification = new Notification(R.drawable.icon, null, System.currentTimeMillis());      		 
      CharSequence contentTitle = "IV \u89C6\u804A";
      CharSequence contentText = this.title;				
	  
	  // a single unread message opens straight in the popup
	  Intent intent = new Intent(ctx, MwcqSmsPopActivity.class);
      Bundle bundle = new Bundle();
      bundle.putSerializable("sms", smsEntity);
      intent.putExtras(bundle);
      PendingIntent messageContentIntent = PendingIntent.getActivity(ctx, 0, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
      
      notification.setLatestEventInfo(ctx, contentTitle, contentText,
    		  messageContentIntent);
      
      notification.defaults = Notification.DEFAULT_ALL;			 
      manager.notify(SIMPLE_NOTIFICATION_ID,notification);	
    }else{
      Notification notification = new Notification(R.drawable.icon, null, System.currentTimeMillis());      		 
      CharSequence contentTitle = "IV \u89C6\u804A";
      CharSequence contentText = this.title +"\u4F60\u6709" +size +"\u6761\u65B0\u7684IV \u89C6\u804A\u4FE1\u606F\u672A\u67E5\u770B";				
      Intent messageIntent = new Intent(ctx, MwcqInBoxUnReadActivity.class);
      messageIntent.putExtra("from", "sms");
      PendingIntent messageContentIntent = PendingIntent.getActivity(ctx, 0, messageIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
      notification.number = size;
      notification.setLatestEventInfo(ctx, contentTitle, contentText,
    		  messageContentIntent);
      
      notification.defaults = Notification.DEFAULT_ALL;			 
      manager.notify(SIMPLE_NOTIFICATION_ID,notification);	
    }
  }  
  
  private int getUnreadCount(){
	  MwcqSMSDatabaseHelper helper = new MwcqSMSDatabaseHelper(MwcqApplication.getInstance().getApplicationContext(), MwcqGetSmsInfoFromDBTask.DB_NAME, null, MwcqGetSmsInfoFromDBTask.VERSION);
		return helper.getUnreadSmsCount();
  }
	
  private MwcqSMSEntity getUnreadSms() {
	  MwcqSMSEntity smsEntity = null;	
	  MwcqSMSDatabaseHelper helper = new MwcqSMSDatabaseHelper(MwcqApplication.getInstance().getApplicationContext(), MwcqGetSmsInfoFromDBTask.DB_NAME, null, MwcqGetSmsInfoFromDBTask.VERSION);
	  smsEntitys = helper.getUnreadSMS();
		if(smsEntitys.size()>=1){
			smsEntity = smsEntitys.get(0);
		}	
	  return smsEntity;
  }
}
