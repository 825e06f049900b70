/*
 * Started service that downloads an update file into the app's external files directory, naming it
 * from the appname and version extras. It shows the info extra at once and downloads on a new
 * thread. The result toast is posted back to the main thread, which then stops this start request
 * by its id.
 */
package com.video.servicee00006d3;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import com.video.smse00006d3.MwcqDownUtil;

import java.io.File;

/**
 * 下载新版本: 把url下载到文件, 并提示用户
 */
public class MwcqDownloadService extends Service {
	private Handler mHandler = new Handler();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, final int startId) {
		final String url = intent.getStringExtra("url");
		final File file = new File(getExternalFilesDir(null),
				intent.getStringExtra("appname") + intent.getStringExtra("version") + ".apk");
		Toast.makeText(this, intent.getStringExtra("info"), Toast.LENGTH_SHORT).show();
		new Thread() {
			public void run() {
				String tip = "下载新版本失败";
				try {
					if (new MwcqDownUtil(url, file.getPath()).download() == 1) {
						tip = "下载完成: " + file.getPath();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				final String text = tip;
				mHandler.post(new Runnable() {
					public void run() {
						Toast.makeText(MwcqDownloadService.this, text, Toast.LENGTH_LONG).show();
						// Stopping by startId keeps the service alive while another start's
						// download is still running.
						stopSelf(startId);
					}
				});
			}
		}.start();
		// If the process is killed, the service is not recreated and the download is not retried.
		return START_NOT_STICKY;
	}
}
