package com.video.smse00006d3;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

public class MwcqDefaultService extends Service {
	private Handler hd;
	private HandlerThread hdThread;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		hdThread=new HandlerThread("MWCQ");
		hdThread.start();
		hd=new Handler(hdThread.getLooper());
		Thread.setDefaultUncaughtExceptionHandler(new MwcqExceptionHandler(this));
	}
}
