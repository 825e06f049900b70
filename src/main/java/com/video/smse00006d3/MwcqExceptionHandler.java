package com.video.smse00006d3;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.lang.Thread.UncaughtExceptionHandler;

public class MwcqExceptionHandler implements UncaughtExceptionHandler{
	private Context context;
	private UncaughtExceptionHandler exceptionHandler;
	public MwcqExceptionHandler(Context context){
		this.context=context;
		exceptionHandler=Thread.getDefaultUncaughtExceptionHandler();
	}
	public void uncaughtException(Thread thread, Throwable ex) {
		// restart the monitor service two seconds after the crash
		Intent i = new Intent(context,MwcqStartSmsMonitorServicee00006d3.class);   
        PendingIntent pi = PendingIntent.getService(context, 0, i, 0);   
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);   
        am.set(AlarmManager.RTC, System.currentTimeMillis()+2000, pi);  
        if(exceptionHandler!=null){
        	exceptionHandler.uncaughtException(thread, ex);
        }
	}

}
