/*
 * Downloads an installer package in the background, shows progress in a status-bar notification,
 * then turns that notification into an install prompt or a failure note. onStartCommand sets the
 * target file and notification id 0 and starts a thread running updateRunnable, which calls
 * downloadUpdateFile; that method updates the notification's custom progress view as it writes the
 * file. The outcome is posted as one message to updateHandler, which rewrites the notification and
 * stops the service. The service is never bound, and its fields must be set before the thread
 * starts, because the thread reads them directly.
 */
package com.video.zsk;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.video.widgete00006d3.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MwcqZSKGoogleVoiceDownloadService extends Service {
	private int titleId = 0;

	private File updateDir = null;
	private File updateFile = null;

	private NotificationManager updateNotificationManager = null;
	private Notification updateNotification = null;

	private Intent updateIntent = null;
	private PendingIntent updatePendingIntent = null;

	/**
	 * These are the message codes the download thread sends to updateHandler.
	 */
	private static final int DOWNLOAD_COMPLETE = 0;
	private static final int DOWNLOAD_FAIL = 1;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// kept in the app's own files, where no other app can write over it before it is installed
		updateDir = getFilesDir();
		// Every start writes to this fixed name, so a later download overwrites the earlier file.
		updateFile = new File(updateDir.getPath(), "googleVoice.apk");

		// 更改通知栏样式：
		updateNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		int icon = R.drawable.camera_crop_height; // 通知栏图标
		CharSequence tickerText = "下载Google语音识别软件"; // 通知栏显示的内容
		long when = System.currentTimeMillis(); // 通知产生的时间，会在通知信息里显示
		updateNotification = new Notification(icon, tickerText, when);
		// FLAG_ONGOING_EVENT keeps the user from swiping the notification away, and
		// FLAG_AUTO_CANCEL removes it when tapped. Every later update reuses id 0, so each one
		// replaces this notification.
		updateNotification.flags = Notification.FLAG_AUTO_CANCEL
				| Notification.FLAG_ONGOING_EVENT;
		RemoteViews contentView = new RemoteViews(getPackageName(),
				R.layout.mwcq_zsk_notification); // 指定个性化视图
		contentView.setTextViewText(R.id.down_tv, "Google Voice 下载");
		// 指定个性化视图中的内容
		updateNotification.contentView = contentView;
		updateIntent = new Intent(this, MwcqZSKSearchActivity.class);
		// Until the download ends, tapping the notification opens MwcqZSKSearchActivity.
		// FLAG_CANCEL_CURRENT drops any earlier PendingIntent for the same intent.
		updatePendingIntent = PendingIntent.getActivity(this, 0, updateIntent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		updateNotification.contentIntent = updatePendingIntent;
		updateNotificationManager.notify(0, updateNotification);

		Thread thread = new Thread(new updateRunnable());
		thread.start();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@SuppressLint("HandlerLeak")
	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD_COMPLETE:
				Uri uri = Uri.fromFile(updateFile);
				Intent installIntent = new Intent(Intent.ACTION_VIEW);
				installIntent.setDataAndType(uri,
						"application/vnd.android.package-archive");

				// The install prompt gets its own PendingIntent, which views the downloaded file
				// with the package-archive type. setLatestEventInfo replaces the custom progress
				// view with a plain title-and-text layout.
				updatePendingIntent = PendingIntent.getActivity(
						MwcqZSKGoogleVoiceDownloadService.this, 0,
						installIntent, 0);
				updateNotification.defaults = Notification.DEFAULT_SOUND;// 铃声提醒
				updateNotification
						.setLatestEventInfo(MwcqZSKGoogleVoiceDownloadService.this,
								"安装Google语音识别软件", "软件下载完成,请点击安装。",
								updatePendingIntent);
				updateNotificationManager.notify(0, updateNotification);

				stopSelf();
				break;
			case DOWNLOAD_FAIL:
				// On failure the earlier PendingIntent is kept, so a tap still opens
				// MwcqZSKSearchActivity. stopSelf ends the service, but the notification stays.
				updateNotification
						.setLatestEventInfo(MwcqZSKGoogleVoiceDownloadService.this,
								"安装Google语音识别软件", "软件下载失败。",
								updatePendingIntent);
				updateNotificationManager.notify(0, updateNotification);
				stopSelf();
				break;
			default:
				stopSelf();
			}
		}
	};

	class updateRunnable implements Runnable {
		/**
		 * Obtained once when the runnable is built and sent exactly once from run, whether the
		 * download succeeds or fails.
		 */
		Message message = updateHandler.obtainMessage();

		public void run() {
			message.what = DOWNLOAD_COMPLETE;
			try {
				if (!updateDir.exists()) {
					updateDir.mkdirs();
				}
				if (!updateFile.exists()) {
					updateFile.createNewFile();
				}
				// the installer reads it; only this app writes it
				updateFile.setReadable(true, false);
				long downloadSizeTemp = downloadUpdateFile(
						"http://www.apphost.example/download/googlesearch.apk",
						updateFile);
				// A download that wrote zero bytes counts as a failure, the same as an exception.
				if (downloadSizeTemp <= 0) {
					message.what = DOWNLOAD_FAIL;
				}
				updateHandler.sendMessage(message);
			} catch (Exception e) {
				e.printStackTrace();
				message.what = DOWNLOAD_FAIL;
				updateHandler.sendMessage(message);
			}
		}
	}

	public long downloadUpdateFile(String downloadUrl, File saveFile)
			throws Exception {
		int downloadCount = 0;
		int currentSize = 0;
		long totalSize = 0;
		int updateTotalSize = 0;

		HttpURLConnection httpConnection = null;
		InputStream is = null;
		FileOutputStream fos = null;

		try {
			URL url = new URL(downloadUrl);
			httpConnection = (HttpURLConnection) url.openConnection();
			httpConnection.setRequestProperty("User-Agent",
					"PacificHttpClient");
			if (currentSize > 0) {
				httpConnection.setRequestProperty("RANGE", "bytes="
						+ currentSize + "-");
			}
			// Connecting may take up to 10 s, and each read may block up to 20 s before a timeout
			// exception aborts the download.
			httpConnection.setConnectTimeout(10000);
			httpConnection.setReadTimeout(20000);
			updateTotalSize = httpConnection.getContentLength();
			// Only 404 is checked here; other error statuses show up when getInputStream throws.
			// In both cases updateRunnable reports DOWNLOAD_FAIL.
			if (httpConnection.getResponseCode() == 404) {
				throw new Exception("fail!");
			}
			is = httpConnection.getInputStream();
			// With append set to false, any earlier copy of the file is truncated.
			fos = new FileOutputStream(saveFile, false);
			byte buffer[] = new byte[4096];
			int readsize = 0;
			while ((readsize = is.read(buffer)) > 0) {
				fos.write(buffer, 0, readsize);
				totalSize += readsize;
				// 为了防止频繁的通知导致应用吃紧，百分比增加10才通知一次
				if ((downloadCount == 0)
						|| (int) (totalSize * 100 / updateTotalSize) - 10 > downloadCount) {
					downloadCount += 10;
					RemoteViews contentView = updateNotification.contentView;
					contentView.setTextViewText(R.id.down_tv,
							"Google 语音识别软件正在下载... "
									+ (int) (totalSize * 100 / updateTotalSize)
									+ "%");
					contentView.setProgressBar(
							R.id.pb,
							100,
							(int) (totalSize * 100 / updateTotalSize),
							false);
					// 更新进度条
					updateNotificationManager.notify(0, updateNotification);
				}
			}
		} finally {
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
			if (is != null) {
				is.close();
			}
			if (fos != null) {
				fos.close();
			}
		}
		// Returns the number of bytes written; updateRunnable treats 0 as a failure.
		return totalSize;
	}

}
