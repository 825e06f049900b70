/*
 * When started with a module name while Wi‑Fi is connected, fetches that module's data in batches
 * on a background thread. start begins at the module's start id. Each batch requests the range
 * from start to start + onceCount through getZSKDataFromDBForService, and the loop ends when a
 * batch returns fewer than onceCount rows.
 */
package com.video.zsk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

import com.video.util.MwcqGlobalData;

public class MwcqZSKUpdateDataService extends Service {
	/**
	 * Written by both onStartCommand and the worker thread that advances it.
	 */
	private int start=-1; 
	private int onceCount=10;
	

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A sticky restart after the process was killed brings no intent: an empty name.
		final String moduleName = intent == null ? "" : intent.getStringExtra("mod");	
		start=MwcqGlobalData.getStartIdByModuleName(moduleName);
		
		System.out.println("service ======= " + moduleName);
		
		if (!moduleName.isEmpty()){
			if (checkWIFIIsAvailable()==true){
				// the fetches run off the main thread
				new Thread(new Runnable() {
					public void run() {
						boolean theEnd=false;
						int count=0;
						
						// fetch in batches until a batch comes back short
						while (theEnd==false){
							
							count=getDataFromDbServer(moduleName);

							// With onceCount 10, a batch of 10 rows continues the loop and a batch
							// of 7 ends it.
							if (count<onceCount){
								theEnd=true;
							}
							// For example, from 100 the first range is 100 to 110 and the next
							// begins at 111.
							start=start+onceCount+1;
						}
					}
				}).start();
			}else{
				System.out.println("当前用的不是WIFI");
			}
		}
		
		return super.onStartCommand(intent, flags, startId);
	}
	
	private boolean checkWIFIIsAvailable(){
		boolean state=false;		
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only a connected Wi‑Fi network counts; mobile data does not.
		NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (info.isConnected()){
			state=true;
		}

		return state;
	}
	
	private int getDataFromDbServer(String module){
		return MwcqZSKDataManage.getZSKDataFromDBForService(start,start+onceCount,module);		
	}
	
}
