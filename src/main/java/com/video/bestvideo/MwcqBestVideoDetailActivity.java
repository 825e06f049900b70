/*
 * Shows a paged list of videos for the category id passed in the "typeid" extra. onCreate sets up
 * the list and a progress dialog, then runs loadData once on the download thread; the handler on
 * the main thread copies the fetched buffer into mBestVideoDetailArray and appends names to the
 * adapter. Later pages load on the main thread when scrolling stops at the bottom, with
 * mScrollLoad set so that loadData appends them itself. Adapter rows and mBestVideoDetailArray
 * grow in the same order, so a clicked row index picks its video URL.
 */
package com.video.bestvideo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.video.widgete00006d3.MwcqActivity;
import com.video.widgete00006d3.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*显示视频列表,查询该类型下的视频列表*/
public class MwcqBestVideoDetailActivity extends MwcqActivity {

	// 界面组件
	private ProgressDialog progressDialog = null;
	private ListView mDetailList = null;
	private MwcqBestVideoListAdapter adapter ;
	//数据集合
	private List<MwcqBestVideoItem> mBestVideoDetailArray;
	private List<MwcqBestVideoItem> mBestVideoDetailArray_buf;
	
	private MwcqGetBestVideoData mGetBestVideoData = null;
	private int mBestVideoDetailDataRequestStartIndex = 0;
	/**
	 * Page size; each request asks for 20 items from the current start index.
	 */
	private int mBestVideoDetailDataRequestCount = 20;
	private LinearLayout mProgressBar;//进度条窗口，在下拉加载的时候显示
	
	//线程消息标志
	private static final int MESSAGETYPE_01 = 1;
	//视频分类id
	private int mVideoTypeId; //视频分类id
	//列表滑动的属性，是否到最底部，是否正在加载(防止在线程一执行结束的时候多次发送加载指令)
	private boolean mIsBottom = true;
	/**
	 * Set for the duration of loadData so an idle scroll event does not start a second load.
	 */
	private boolean mIsLoading = false;
	private int mCurPos = 0;
	//列表中的记录统计
	private int mListAllCount = 0;
	/**
	 * True only for scroll-triggered loads, which run on the main thread and so may touch the
	 * adapter directly; the first load leaves appending to the handler.
	 */
	private boolean mScrollLoad = false; //滑动列表加载标志	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mwcq_bestvideotypelistcontent);
		mDetailList = (ListView)findViewById(R.id.listview_roomlist);
		mProgressBar = (LinearLayout)findViewById(R.id.loading_indicator);
		mProgressBar.setVisibility(View.INVISIBLE);
		mGetBestVideoData = new MwcqGetBestVideoData();
		Intent in = getIntent();
		mVideoTypeId = in.getIntExtra("typeid", 0);
		initList();
		progressDialog = ProgressDialog.show(this,"", "正在读取数据,请稍候...");
		download.start();
	}
	
	//从数据库或者网络中加载数据
	protected void loadData() { //加载视频信息列表
		// mIsBottom starts true, so the first call always fetches; afterwards a fetch needs the
		// list scrolled to the bottom or a start index still below the server's total.
		if(mIsBottom || mBestVideoDetailDataRequestStartIndex < mListAllCount) //前面的条件是手动下拉，后面的条件是加载结束，刷新
		{				
			mIsBottom = false;
			mIsLoading = true;
			// The buffer is the list object held by MwcqBestVideos, so clearing it empties that
			// shared list before the next request.
			if(mBestVideoDetailArray_buf != null)
				mBestVideoDetailArray_buf.clear();
			mBestVideoDetailArray_buf = this.mGetBestVideoData.GetBestVideosFromDB(mVideoTypeId, mBestVideoDetailDataRequestStartIndex, mBestVideoDetailDataRequestCount);
			this.mListAllCount = this.mGetBestVideoData.GetListAllCount();
			if(mBestVideoDetailArray_buf != null){
				int count = mBestVideoDetailArray_buf.size();
				if(mBestVideoDetailArray_buf.size() > 0){
					if(this.mScrollLoad){
						bufToArray();  //把缓存中的数据写入最终到数据集合中去;
						appendAdapter();
						this.mScrollLoad = false;
					}
					// The start index advances by the rows actually returned: a first page of 20
					// moves it from 0 to 20, and the next request starts there.
					mBestVideoDetailDataRequestStartIndex +=count; //每次请求，抓取的数量还是20条，但是请求起始位置递加
				}else
					alertToast(0);
			}
			else
			{				
				alertToast(0);
			}
			mIsLoading = false;            
		}
		
	}
	//得到视频列表数据
	private Thread download = new Thread() {
		// 线程运行函数
		@Override
		public void run() {
			try {
				loadData();
			} finally {
				// Sent from finally so the dialog is dismissed even when loadData throws.
				Message msg_listData = new Message();
				msg_listData.what = MESSAGETYPE_01;
				handler.sendMessage(msg_listData);
			}
		};
	};
	//自定义消息事件处理
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case MESSAGETYPE_01: {
				// Only the first load reaches here with data still waiting; scroll loads have
				// already appended their pages.
				if(mBestVideoDetailArray_buf != null && mBestVideoDetailArray_buf.size() > 0 )
				{
					bufToArray(); 
					appendAdapter();
				}
				progressDialog.dismiss();
			}
				break;
			}
		}
	};
	//更新列表信息
	private void updateList(List<MwcqBestVideoItem> listdata)
	{
		// Replaces the list's adapter with a SimpleAdapter built from the given items, each row
		// using the first image.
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
				R.layout.roomlist_item, 
				new String[] {"ItemImage", "ItemTitle"},
				new int[] {R.id.room_list_image, R.id.room_list_text }
		);
		mDetailList.setAdapter(listItemAdapter);
	}
	
	@Override
	protected void onDestroy() {
		progressDialog.dismiss();
		if(mBestVideoDetailArray_buf != null)
			mBestVideoDetailArray_buf.clear();
		if(this.mBestVideoDetailArray != null)
			mBestVideoDetailArray.clear();
		super.onDestroy();
	}
	
	private void initList()
	{
		mBestVideoDetailArray = new ArrayList<MwcqBestVideoItem>();
		adapter = new MwcqBestVideoListAdapter(this);  
        mDetailList.setAdapter(adapter);  
        mDetailList.setOnScrollListener(new AbsListView.OnScrollListener(){		        	
    	
			@Override
			public void onScrollStateChanged(AbsListView arg0, int scrollState) {
	
				// Loads the next page only once scrolling has stopped, the last row is visible and
				// no load is running.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					if (mIsBottom && !mIsLoading) { 
						mScrollLoad = true;
						loadData();
					}
				}				
			}
			
			@Override
			public void onScroll(AbsListView arg0, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) { 
					// The bottom counts as reached when the last visible row is the adapter's last
					// row.
					if (firstVisibleItem + visibleItemCount == totalItemCount) {
						mIsBottom = true;	
					}else{
						mIsBottom = false;
					}
			}
        });
        mDetailList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> aParent, View aView, int aIndex,
						long arg3) {
					Intent it = new Intent(Intent.ACTION_VIEW);
					// aIndex indexes mBestVideoDetailArray directly because the adapter was filled
					// from it in order.
					it.setDataAndType(Uri.parse(mBestVideoDetailArray.get(aIndex).getUrl()), "video/mp4");
					startActivity(it);
				}
		});
	}
	
	private void appendAdapter(){
		// Only rows past the adapter's current count are added: with 20 rows shown and 40 items
		// held, items 20 to 39 are added, so a repeated call adds nothing twice.
		int count = adapter.getCount();
		for(int i=count; i<mBestVideoDetailArray.size(); i++)
			adapter.addItem(mBestVideoDetailArray.get(i).getName());
		int tmpCount = mDetailList.getFirstVisiblePosition();
		mDetailList.setSelection(tmpCount - 1);
		adapter.notifyDataSetChanged();  //更新ListView
		mProgressBar.setVisibility(View.INVISIBLE);		
	}
	
	private void bufToArray(){
		// Each item is copied into a new object, so clearing the shared buffer later leaves the
		// displayed data intact.
		for(MwcqBestVideoItem item : mBestVideoDetailArray_buf){
			MwcqBestVideoItem tmp = new MwcqBestVideoItem();
			tmp.setAddress(item.getAddress());
			tmp.setCount(item.getCount());
			tmp.setIcon(item.getIcon());
			tmp.setId(item.getId());
			tmp.setName(item.getName());
			tmp.setUrl(item.getUrl());
			mBestVideoDetailArray.add(tmp);
		}	
	}
	
	public class MwcqBestVideoListAdapter extends BaseAdapter{  
        /**
         * Created on the first addItem; getCount returns 0 until then.
         */
        public List<Map<String, Object>> mData = null;  
        private int[] Listimage_array = { R.drawable.ivlive,R.drawable.recommend};
        private LayoutInflater mInflater;  
        
        public MwcqBestVideoListAdapter(Context context){  
            mInflater = LayoutInflater.from(context);  
        }  
        
        public void addItem(String name){
        	if(mData == null){
        		mData = new ArrayList<Map<String, Object>>();  
        	}
        	Map<String, Object> map = new HashMap<String, Object>();
        	map.put("ItemImage", Listimage_array[0]);
			map.put("ItemTitle", name);
			mData.add(map);
        }
          
        @Override  
        public int getCount() {  
            return mData != null? mData.size(): 0;  
        }  
  
        @Override  
        public Object getItem(int position) {  
            return position;  
        }  
  
        @Override  
        public long getItemId(int position) {  
            return position;  
        }  
        
        /**
         * Reuses a recycled row through the ViewHolder stored in its tag, so findViewById runs
         * only when a row is first inflated.
         */
        @Override  
        public View getView(int position, View convertView, ViewGroup parent) {  
            ViewHolder holder;  
            if(convertView == null){  
                  
                holder=new ViewHolder();    
                 
                convertView = mInflater.inflate(R.layout.roomlist_item, null);   
                holder.room_list_image = (ImageView)convertView.findViewById(R.id.room_list_image);
                holder.room_list_text = (TextView)convertView.findViewById(R.id.room_list_text);
                convertView.setTag(holder);  
                  
            }else{  
                  
                holder = (ViewHolder)convertView.getTag();  
            }  
            //设置list_image的图片  
            holder.room_list_image.setBackgroundResource((Integer) mData.get(position).get("ItemImage"));  
            //设置list_text的文本  
            holder.room_list_text.setText(mData.get(position).get("ItemTitle").toString());
              
            return convertView;  
        }
        
        public final class ViewHolder{  
            public ImageView room_list_image;  
            public TextView room_list_text;  
        }
	}	
}
