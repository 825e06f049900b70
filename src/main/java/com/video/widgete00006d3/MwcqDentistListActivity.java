/*
 * Shows a paged list of medical items, first from a local SQLite cache and then from a server, and
 * opens a popup menu of contact actions for the tapped row. On create, a background thread reads
 * the cache and posts a message to the main-thread handler, which either draws the cached rows or
 * starts a server fetch. GetDentistList posts a signed XML request, parses the decompressed reply
 * into the shared item list, advances the paging offset and, on the first page only, rewrites the
 * cache. Actions that need a session start a login and are replayed from onLoginResult or onResume
 * through the mbIsLoadData and mbIsDentistP2P flags.
 */
package com.video.widgete00006d3;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.video.medicalprofession.MwcqMedicalItem;
import com.video.util.MwcqHttpRequestXMLData;
import com.video.util.MwcqMD5;
import com.video.util.MwcqReadXmlByPullService;
import com.video.util.MwcqZLibUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MwcqDentistListActivity extends MwcqActivity {
	public static final int VERSION = 1; 
    public static final String DB_NAME = "mwcqDentistsDB";    
	private MwcqMedicalItem mCheckedMedicalItem = null;
	private View foot;
	private PopupWindow mPopupWindow;   
	private ListView mMedicalItemList;	
	private GridView mMenuGrid;
	private List<MwcqMedicalItem> mMwcqMedicalItemArray = null;
	/**
	 * Total reported by the parser for the last page; paging stops once mCurPos reaches it.
	 */
	private int mTotalCount = 0;
	private MwcqDentistListAdapter adapter;
	/**
	 * Set by onScroll while the last row, the footer included, is on screen.
	 */
	private boolean mIsRefreshFoot = false;
	/**
	 * True while a page request runs, so an idle scroll does not start a second one.
	 */
	private boolean mLoadDentistBool = false;
	/**
	 * Stays true until the first server page succeeds; that page replaces both the shown rows and
	 * the cache.
	 */
	private boolean mFirstLoadDentist = true; 
	/**
	 * Start offset of the next page; after each page it equals the number of items held.
	 */
	private	int mCurPos = 0;
	/**
	 * Page size sent with each request.
	 */
	private int mGetMedicalItemCount = 8;
	private int mGroupid = 1;
	private int mIdentity = 3;
	private int mOnline = 1;
	private Handler mMsghandler = null;
	/**
	 * Set when a fetch waits on login; checked in onResume and onLoginResult.
	 */
	private boolean mbIsLoadData = false;
	/**
	 * Set when a video call waits on login, so it opens once the session exists.
	 */
	private boolean mbIsDentistP2P = false;
	/**
	 * Keeps GetDentistList from starting a second login while one is in progress.
	 */
	private boolean mbIsstartLogin = false;
	private DentistTimerThread mTimerThread = null;
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onResume() {
		// Replays work deferred until login, covering a return from the login screen as well as
		// onLoginResult.
		if(hasLogin()) {
			if(mbIsLoadData) {
				GetDentistList();
				mbIsLoadData = false;
			}
			
			if(mbIsDentistP2P) {
		    	Intent itent = new Intent();
				itent.setClass(this, MwcqDentistP2PActivity.class);
				itent.putExtra("username", mCheckedMedicalItem.getName());
				itent.putExtra("userid", mCheckedMedicalItem.getId());
				startActivity(itent);	
				mbIsDentistP2P = false;
		    }
			// Cleared so a later fetch may start a login again.
			mbIsstartLogin = false;
		}
	
		super.onResume();
	}	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mwcq_videocall_list);
		String title = getIntent().getStringExtra("title"); 
		if(title != null) {
			setTitle(title);
		}
		initDentistList();
		if(mMsghandler == null) {
			// Runs on the main thread, so the background cache thread hands its result over
			// through it: 39056 draws the cached rows, 39057 and 39063 fetch from the server.
			mMsghandler = new Handler() {
				@Override
				public void handleMessage(Message msg) { 
					if (msg.what == 39056){
						showMedicalItemInfo();															
					} else if (msg.what == 39057)	{
						GetDentistList();
					} else if(msg.what == 39063) {
						GetDentistList();
					}
				}
			};
		}
		
		if(mMwcqMedicalItemArray ==null)
			mMwcqMedicalItemArray = new ArrayList<MwcqMedicalItem>();
		// The cache is read off the main thread; a non-empty cache is drawn as is, an empty one
		// leads to a server fetch.
		Thread loadDatabaseThread = new Thread(new Runnable() { 
			@Override
			public void run() {
				MwcqDentistsDataBase dentistsDataBase = new MwcqDentistsDataBase(MwcqDentistListActivity.this, DB_NAME, null, VERSION);
				mMwcqMedicalItemArray= dentistsDataBase.getAllMedicalItem();
				int medicalitemcount = mMwcqMedicalItemArray.size();
				if(medicalitemcount >0){
					Message msg = new Message();
	    			msg.what = 39056;
	    			mMsghandler.sendMessage(msg);
				}else{
					Message msg = new Message();
	    			msg.what = 39057;
	    			mMsghandler.sendMessage(msg);
				}					
			}
		});
		loadDatabaseThread.start();
	}
	
	public  void initDentistList() {
		adapter = new MwcqDentistListAdapter(this);
		foot = getLayoutInflater().inflate(R.layout.listview_foot, null);
		mMedicalItemList = (ListView) findViewById(R.id.listview_roomlist);
		// The footer is added before setAdapter, which older Android versions require.
		mMedicalItemList.addFooterView(foot);
		mMedicalItemList.setCacheColorHint(0);
		if (adapter != null) {
			mMedicalItemList.setAdapter(adapter);
		}
		mMedicalItemList.setOnItemClickListener(new OnItemClickListener() {  
            public void onItemClick(AdapterView<?> aParent, View aView, int aIndex,	long arg3) {
            	// the footer row has no dentist behind it
            	if (aIndex >= mMwcqMedicalItemArray.size())
            		return;
            	// Row positions line up with mMwcqMedicalItemArray because the adapter is filled
            	// from it in the same order.
            	mCheckedMedicalItem = mMwcqMedicalItemArray.get(aIndex);
            	openPopupwin();
            }
        });
		mMedicalItemList.setOnScrollListener(new OnScrollListener() {
			@Override
			//加载更多
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads the next page only when scrolling stops with the last row visible and no
				// request is running.
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					if (mIsRefreshFoot && !mLoadDentistBool ) {
						GetDentistList();
					}
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// For example, first visible 5 plus 4 visible equals a total of 9, so the end is
				// reached; the total counts the footer.
				if (firstVisibleItem + visibleItemCount == totalItemCount)
					mIsRefreshFoot = true;
				else
					mIsRefreshFoot = false;
			}
		});
	}
	
	/**
	 * Fetches the next page of items and appends it, or starts a login and defers the fetch when
	 * there is no session.
	 */
	public void GetDentistList() { 
		if (hasLogin()) {
			// The first call always proceeds; later ones only while items remain, e.g. 8 held of
			// 20.
			if (mFirstLoadDentist || mCurPos < mTotalCount){
				try {
					mLoadDentistBool = true;
					String fixUrl = "SIGNATURE_SALT_PLACEHOLDER";
					String xmlData = new MwcqHttpRequestXMLData().GetMedicalItemListXmlData(mCurPos,mGetMedicalItemCount,mGroupid,mIdentity,mOnline);	
					int startpos = xmlData.indexOf("<c>");
					int xmlLen = xmlData.length();
					// The body sent is the XML from "<c>" onward, and the signature is the MD5 of
					// a fixed prefix plus that same text, so both cover the same bytes; without
					// "<c>" the substring throws and the catch below shows a toast.
					String realxmldata = xmlData.substring(startpos,xmlLen);
					String urlData = fixUrl + realxmldata;	
					String urlStr = MwcqMD5.toMd5 (urlData.getBytes());
					URL url = new URL("http://www.medcall.example/interface.php?sig=" + urlStr);	
		            HttpURLConnection connection = (HttpURLConnection) url.openConnection();	          
		            connection.setDoOutput(true);
		            connection.setRequestMethod("POST");	   
		            OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());
		            writer.write(realxmldata);	 
		            writer.close();
		            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK){
		            	InputStream in = connection.getInputStream();
		            	// The reply is zlib-compressed XML, inflated fully into memory before
		            	// parsing.
		            	ByteArrayInputStream is  = new ByteArrayInputStream(MwcqZLibUtils.decompress(in));
		            	if(mMwcqMedicalItemArray==null)
		            		mMwcqMedicalItemArray = new ArrayList<MwcqMedicalItem>();
		            	if(mFirstLoadDentist == true) {
		            		// the first page replaces the stored rows shown so far, in the list and on screen
		            		mMwcqMedicalItemArray.clear();
		            		adapter.mData = null;
		            	}
		    			// The parser appends items to the list and returns the server's total
		    			// count.
		    			mTotalCount = MwcqReadXmlByPullService.ParserMedicalItemList(is,mMwcqMedicalItemArray);	
		    			// For example, after a second page of 8 the offset becomes 16.
		    			mCurPos = mMwcqMedicalItemArray.size();
		    			// With 12 in total and 12 held there is nothing more to load, so the
		    			// footer is removed.
		    			if(mTotalCount <= mCurPos){
		    				mMedicalItemList.removeFooterView(foot);
		    			}
		    			showMedicalItemInfo();
		    			// Only the first page is written to the cache, so the cache holds at most
		    			// one page.
		    			if(mFirstLoadDentist == true){
		    				MwcqDentistsDataBase dentistsDataBase = new MwcqDentistsDataBase(this, DB_NAME, null, VERSION);
		    				dentistsDataBase.deleteAllMwcqMedicalItem();
		    				dentistsDataBase.insertMedicalItems(mMwcqMedicalItemArray);
		    			}
		    			mFirstLoadDentist = false;
		            } else {
		            	alertToast(0);
		            }
				} catch (Exception e) {
					// A failure leaves mFirstLoadDentist unchanged, so the next attempt asks for
					// the first page again.
					alertToast(0);
				}
				// a failed page can be asked for again
				mLoadDentistBool = false;
			}		
		} else {
			// mbIsLoadData makes onLoginResult or onResume run the fetch once login succeeds.
			if(!mbIsstartLogin) {
				this.startLogin(1);	
				mbIsLoadData = true;
			}			
		}
	}
	
	public void showMedicalItemInfo(){
		// Adds only the rows the adapter lacks: with 8 shown and 16 held, items 8 to 15 are added;
		// after a first page resets adapter.mData the count is 0 and all rows are rebuilt.
		for (int i = adapter.getCount(); i < mMwcqMedicalItemArray.size(); i++) {
			adapter.addItem(mMwcqMedicalItemArray.get(i).getName(),mMwcqMedicalItemArray.get(i).GetListhint());
		}
		adapter.notifyDataSetChanged();
	}
	
	//弹出菜单
	private String [] mMenu_name_array = {"视频通话","音频通话","拨打电话","发送短信"};
	private int [] mMenu_image_array ={R.drawable.video,R.drawable.audio,R.drawable.tell,R.drawable.sms};	
	/**
	 * Pairs image i with name i for each grid cell, so both arrays must be at least as long as the
	 * name array.
	 */
	private SimpleAdapter getMenuAdapter(String[] menuNameArray,int[] menuImageArray) 
	{
		ArrayList<HashMap<String,Object>> data = new ArrayList<HashMap<String,Object>>();
		for(int i = 0; i < menuNameArray.length; i++){
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("itemImage", menuImageArray[i]);
			map.put("itemText", menuNameArray[i]);
			data.add(map);	
		}
		return new SimpleAdapter(this, data, R.layout.item_menu,
												new String[] {"itemImage","itemText"},	
												new int[] {R.id.item_image,R.id.item_text});
	}
	
	/**
	 * Builds a fresh menu grid and popup on each row tap; every action uses mCheckedMedicalItem
	 * set by the tap.
	 */
	public void openPopupwin() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
		ViewGroup menuView = (ViewGroup)inflater.inflate(R.layout.gridview_pop, null, true); 	
		mMenuGrid = (GridView) menuView.findViewById(R.id.gridview);	
		mMenuGrid.setAdapter(getMenuAdapter(mMenu_name_array,mMenu_image_array));	
		mMenuGrid.requestFocus();	
		mMenuGrid.setGravity(Gravity.CENTER);
		mMenuGrid.setVerticalSpacing(10);
		mMenuGrid.setHorizontalSpacing(10);
		mMenuGrid.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_bg));		
		mMenuGrid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int aSelectedIndex, long id) {
				switch( aSelectedIndex )
		    	{
		    		case 0://视频聊天
		    		{
		    			// Checked before login, so with no network the user sees a message rather
		    			// than the login screen.
		    			if(!isNetworkAvailable()) {		
		    				showMessagebox(0);	
		    				break;
		    			}
		    			if(hasLogin()) {
		    				Intent itent = new Intent();
		    				itent.setClass(MwcqDentistListActivity.this, MwcqDentistP2PActivity.class);
		    				itent.putExtra("username", mCheckedMedicalItem.getName());
		    				itent.putExtra("userid", mCheckedMedicalItem.getId());
		    				startActivity(itent);		    				
		    			}else{
		    				// The call opens from onLoginResult or onResume once login succeeds.
		    				startLogin(1);
		    				mbIsDentistP2P = true;
		    			}			    			
		    			break;
		        	}
		    		case 1://音频聊天
		    		{

		    		}
		    		break;
		    		case 2: //拨打电话	
		    		{
		    			// Calling and texting need a mobile number; without one the choice only
		    			// closes the popup.
		    			if(mCheckedMedicalItem.getMobileNumber() != null){
		    				Intent myIntentDial = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + mCheckedMedicalItem.getMobileNumber()));
		    				startActivity(myIntentDial);
		    			}   				
		    	    }
		    		break;
		    		case 3://发送信息
		    		{
		    			if(mCheckedMedicalItem.getMobileNumber() != null){
		    				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + mCheckedMedicalItem.getMobileNumber()));	
		    				startActivity(intent);
		    			}	
		    		}		    		
		    		break;		    		
		    	}
				// Any choice closes the popup, including one that did nothing.
				if (mPopupWindow != null) {
					mPopupWindow.dismiss();
				}
			}
		});
		
		mMenuGrid.setOnKeyListener(new OnKeyListener(){
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_MENU:
				case KeyEvent.KEYCODE_BACK:
					if (mPopupWindow != null && mPopupWindow.isShowing()) {
						mPopupWindow.dismiss();
					}
					break;
				default:
					break;
				}
				// Returning true consumes every key while the grid has focus.
				return true;
			}
			
		});
		// Focusable, so the grid receives key events such as Back.
		mPopupWindow = new PopupWindow(menuView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
		mPopupWindow.setTouchInterceptor(new OnTouchListener() { 
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
					mPopupWindow.dismiss();
				return false;
			}
		});
		// Centred over the activity's root layout.
		mPopupWindow.showAtLocation((View) findViewById(R.id.layoutRoot), Gravity.CENTER, 0, 0);
		mPopupWindow.update();
		 
		mPopupWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
					mPopupWindow.dismiss();
				return false;
			}
		});
	}

	
	@Override
	public void onLoginResult(int aResult) {
		// Only a result of 0 replays the deferred fetch and call; mbIsstartLogin is cleared either
		// way.
		if(aResult == 0) {
			if(mbIsLoadData) {
				GetDentistList();
				mbIsLoadData = false;
			}
			
			if(mbIsDentistP2P) {
		    	Intent itent = new Intent();
				itent.setClass(this, MwcqDentistP2PActivity.class);
				itent.putExtra("username", mCheckedMedicalItem.getName());
				itent.putExtra("userid", mCheckedMedicalItem.getId());
				startActivity(itent);	
				mbIsDentistP2P = false;
		    }		
		}
		mbIsstartLogin = false;
		super.onLoginResult(aResult);
	}
	
	/**
	 * Waits 500 ms and then posts 39063, which makes the handler fetch the list.
	 */
	public class DentistTimerThread implements Runnable {
		@Override
	    public void run() {
	        try {
	            Thread.sleep(500);
	            Message msg = new Message();
    			msg.what = 39063;						
    			mMsghandler.sendMessage(msg);
	        } catch (InterruptedException e) {
	            e.printStackTrace();
	        }
	    }
	}
	
	//自定义适配器，用于填充ListView数据
	 public class  MwcqDentistListAdapter  extends  BaseAdapter {	    
	    private int [] Listimage_array = {R.drawable.user, R.drawable.recommend};
	    private LayoutInflater mInflater;	  
	    /**
	     * Public so GetDentistList can null it, after which addItem starts a new list.
	     */
	    public List<Map<String, Object>> mData = null;	    
	    public MwcqDentistListAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);			
		}	
	    public void addItem(String name ,String mobile) {    	
	    	if (mData == null)	    		
	           mData = new ArrayList<Map<String, Object>>();
	        Map<String, Object> map = new HashMap<String, Object>();
	        // Every row gets the first image; the second entry is never chosen here.
	        map.put("ItemImage", Listimage_array[0]);
	        map.put("ItemName", name);
	        map.put("ItemListhint", mobile);
	        mData.add(map);	           	
	    }
	    @Override	    
	    public int getCount() {
	        // Empty until the first addItem call, so a null list counts as 0 rows.
	        return ( mData != null ) ? mData.size() : 0;
	    }
	    @Override
	    public Object getItem(int position) {
	    	return position;
	    }
	  	@Override
	    public long getItemId(int position) {
	        return position;
	    }
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	    	ViewHolder holder;
	       
	        // Inflates a row only when no recycled view is given and keeps its child views in a
	        // ViewHolder tag, so reused rows skip findViewById.
	        if (convertView == null){
	        	holder = new ViewHolder();
	            convertView = mInflater.inflate(R.layout.mwcq_videocall_item_item, null);
	            holder.room_list_image = (ImageView)convertView.findViewById(R.id.room_list_image);
	            holder.room_list_text = (TextView)convertView.findViewById(R.id.room_list_text);
	            holder.room_list_text2 = (TextView)convertView.findViewById(R.id.room_list_text2);	     
	            convertView.setTag(holder);
	       }else{
	            holder = (ViewHolder)convertView.getTag();
	       }
	       holder = (ViewHolder)convertView.getTag();
	       holder.room_list_image.setBackgroundResource((Integer) mData.get(position).get("ItemImage"));
	       holder.room_list_text.setText(mData.get(position).get("ItemName").toString());  
	       holder.room_list_text2.setText(mData.get(position).get("ItemListhint").toString());
	       return convertView;
	    }
	    public final class ViewHolder {
	    	public ImageView room_list_image;
	    	public TextView room_list_text;
	        public TextView room_list_text2;
	        
	    }	    
	}	
}
