package com.video.inoutbox;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.video.smse00006d3.MwcqCooperationNotification;
import com.video.smse00006d3.MwcqGetSmsInfoFromDBTask;
import com.video.smse00006d3.MwcqSMSDatabaseHelper;
import com.video.smse00006d3.MwcqSMSEntity;
import com.video.widgete00006d3.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.obvelia.sipua.ui.camera.ImageManager;

/**
 * 
 * 未读信箱
 * 
 */
public class MwcqInBoxUnReadActivity extends Activity {

	private ListView UnReadList;
	private LinearLayout mProgressBar;
	List<String> numContents = null;
	ListView smsList = null;
	List<MwcqSMSEntity> smsEntitys = null;
	ArrayAdapter<String> displayStrs = null;
	UnReadListAdapter adapter = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String from = getIntent().getStringExtra("from");
		if (from == null) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		setContentView(R.layout.mwcq_inoutbox_outbox);
		mProgressBar = (LinearLayout) findViewById(R.id.loading_indicator);
		mProgressBar.setVisibility(View.INVISIBLE);
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(MwcqCooperationNotification.SIMPLE_NOTIFICATION_ID);
		initData();
		initList();
	}

	private void initList() {
		if (smsEntitys.size() > 0) {
			adapter = new UnReadListAdapter(this, smsEntitys);
			UnReadList = (ListView) findViewById(R.id.outboxlist);
			UnReadList.setCacheColorHint(0);
			UnReadList.setAdapter(adapter);
			UnReadList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					MwcqSMSEntity item = smsEntitys.get(position);
					if (item != null) {
						updateSMS(item.getId());
						// 播放本地相机目录下同名的视频文件
						String url = item.getUrl();
						File tmpfileobj = new File(url);
						String fileName = tmpfileobj.getName();
						String path = ImageManager.CAMERA_IMAGE_BUCKET_NAME + "/";
						String videoFile = path + fileName;
						Intent it = new Intent(Intent.ACTION_VIEW);
						Uri uri = Uri.parse("file://" + videoFile);
						it.setDataAndType(uri, "video/mp4");
						startActivity(it);
						adapter.remove(item);
						adapter.notifyDataSetChanged();
					}
				}
			});
		}
	}

	private void initData() {
		smsEntitys = new ArrayList<MwcqSMSEntity>();
		MwcqSMSDatabaseHelper helper = new MwcqSMSDatabaseHelper(this, MwcqGetSmsInfoFromDBTask.DB_NAME, null, MwcqGetSmsInfoFromDBTask.VERSION);
		smsEntitys = helper.getUnreadSMS();
	}

	private boolean updateSMS(long smsID) {
		MwcqSMSDatabaseHelper helper = new MwcqSMSDatabaseHelper(this, MwcqGetSmsInfoFromDBTask.DB_NAME, null, MwcqGetSmsInfoFromDBTask.VERSION);
		helper.updateSmsReaded(smsID);
		return true;
	}
}
