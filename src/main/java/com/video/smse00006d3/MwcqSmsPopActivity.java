/*
 * Shows a single inbox message in a popup. onCreate cancels the notification, reads the "sms"
 * extra, derives the local video path from the message url and shows a matching thumbnail if one
 * exists. onClick either marks the message read in the database and opens the video in an external
 * player, or just closes.
 */
package com.video.smse00006d3;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.video.widgete00006d3.R;

import java.io.File;

import org.obvelia.sipua.ui.camera.ImageManager;

/**
 * 只有一条未读留言时由通知打开: 显示标题和缩略图, 播放或关闭
 */
public class MwcqSmsPopActivity extends Activity implements View.OnClickListener {
	private MwcqSMSEntity sms;
	private String videoFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.Theme_MwcqSmsPopActivity);
		setContentView(R.layout.mwcq_smspop);
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(MwcqCooperationNotification.SIMPLE_NOTIFICATION_ID);
		sms = (MwcqSMSEntity) getIntent().getSerializableExtra("sms");
		// Only the last path segment of the url is kept and placed under the camera bucket folder;
		// a url ending in "/b.mp4" gives bucket + "/b.mp4".
		videoFile = ImageManager.CAMERA_IMAGE_BUCKET_NAME + "/" + new File(sms.getUrl()).getName();
		((TextView) findViewById(R.id.title)).setText(sms.getTitle());
		// The thumbnail path replaces the last three characters with "jpg", so "b.mp4" becomes
		// "b.jpg"; when decodeFile returns null the layout's default image stays.
		Bitmap thumb = BitmapFactory.decodeFile(videoFile.substring(0, videoFile.length() - 3) + "jpg");
		if (thumb != null) {
			((ImageView) findViewById(R.id.videosms)).setImageBitmap(thumb);
		}
		findViewById(R.id.play).setOnClickListener(this);
		findViewById(R.id.close).setOnClickListener(this);
	}

	public void onClick(View v) {
		if (v.getId() == R.id.play) {
			// The message is marked read only on play; close leaves it unread.
			new MwcqSMSDatabaseHelper(this, MwcqGetSmsInfoFromDBTask.DB_NAME, null, MwcqGetSmsInfoFromDBTask.VERSION)
					.updateSmsReaded(sms.getId());
			Intent it = new Intent(Intent.ACTION_VIEW);
			it.setDataAndType(Uri.parse("file://" + videoFile), "video/mp4");
			startActivity(it);
		}
		// finish runs for both buttons, so play also closes the popup after handing the video to
		// the player.
		finish();
	}
}
