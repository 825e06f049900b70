/*
 * Lists video categories and opens the video list for the one tapped. onCreate shows a progress
 * dialog and starts a thread that fetches up to 100 categories from index 0; its finally block
 * posts a message so the handler dismisses the dialog on the main thread and, when data came back,
 * binds the category names to a SimpleAdapter. Tapping a row starts MwcqBestVideoDetailActivity
 * with the category id in the "typeid" extra.
 */
package com.video.bestvideo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.video.widgete00006d3.MwcqActivity;
import com.video.widgete00006d3.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MwcqBestVideoTypeListActivity extends MwcqActivity {

	//界面组件
	private ListView mTypeList = null;
	//数据集合
	private List<MwcqBestVideoTypeItem> mBestVideoTypeArray;
	private MwcqGetBestVideoData mGetBestVideoData = null;
	private int mBestVideoTypesDataRequestStartIndex = 0;
	/**
	 * Requested in one page; this screen never asks for further categories.
	 */
	private int mBestVideoTypesDataRequestCount = 100;
	private ProgressDialog progressDialog = null;
	private LinearLayout mProgressBar;//进度条窗口，在下拉加载的时候显示
	//线程消息标志
	private static final int MESSAGETYPE_01 = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.onCreate(savedInstanceState);
		//去掉标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mwcq_bestvideotypelistcontent);
		mTypeList = (ListView)findViewById(R.id.listview_roomlist);
		mGetBestVideoData = new MwcqGetBestVideoData();
		mProgressBar = (LinearLayout)findViewById(R.id.loading_indicator);
		mProgressBar.setVisibility(View.INVISIBLE);
		progressDialog = ProgressDialog.show(this,"", "正在读取数据,请稍候...");
		Thread download =new Thread() {
			// 线程运行函数
			@Override
			public void run() {
				try {
					// The result is the list held by MwcqBestVideoTypes, or null when the request
					// failed or did not return HTTP 200.
					mBestVideoTypeArray = mGetBestVideoData.GetBestVideoTypesFromDB(mBestVideoTypesDataRequestStartIndex, mBestVideoTypesDataRequestCount);
					if(mBestVideoTypeArray != null){
						int size = mBestVideoTypeArray.size();
						if(mBestVideoTypeArray.size() <= 0)
							alertToast(0);						
					}
					else
						alertToast(0);
				} finally {
					// Posted from finally so the dialog is dismissed on the main thread even when
					// the fetch throws.
					Message msg_listData = new Message();
					msg_listData.what = MESSAGETYPE_01;
					handler.sendMessage(msg_listData);
				}
			}
		};	
		download.start();
	}
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case MESSAGETYPE_01: {
				// The list is bound only when rows exist; otherwise the screen stays empty after
				// the dialog closes.
				if(mBestVideoTypeArray != null && mBestVideoTypeArray.size() > 0)
					updateList(mBestVideoTypeArray);
				progressDialog.dismiss();
			}
				break;
			}
		}
	};
	//更新列表信息
	private void updateList(List<MwcqBestVideoTypeItem> listdata)
	{
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		int[] Listimage_array = { R.drawable.ivlive,R.drawable.ivlive};
		for (int i = 0; i < listdata.size(); i++)
		{
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemImage", Listimage_array[0]);
			map.put("ItemTitle", listdata.get(i).getName());
			listItem.add(map);
		}

		SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItem,
				R.layout.roomlist_item, // ListItem的XML实现
				new String[] {"ItemImage", "ItemTitle"},
				new int[] {R.id.room_list_image, R.id.room_list_text }
		);
		mTypeList.setAdapter(listItemAdapter);
		mTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> aParent, View aView, int aIndex,
						long arg3) {
 					// Rows were built from mBestVideoTypeArray in order, so the clicked index
 					// selects the matching category.
 					MwcqBestVideoTypeItem currentListItem = mBestVideoTypeArray.get(aIndex);
 					//跳转到该分类的视频列表界面
 					Intent intent = new Intent();  
 			        intent.putExtra("typeid", currentListItem.getId());  
 			        intent.setClass(MwcqBestVideoTypeListActivity.this, MwcqBestVideoDetailActivity.class);  
 			        startActivity(intent);
				}
		});

	}
	@Override
	protected void onDestroy() {		
		progressDialog.dismiss();
		if(mBestVideoTypeArray != null)
			mBestVideoTypeArray.clear();
		super.onDestroy();
	}
}
