/*
 * Hosts the home screen, where a nine-cell grid and a tab bar both feed jump2OtherActivity. That
 * method routes an index to a knowledge-base window, a browser page or another activity, and some
 * indices must first pass a network and login check. A login started by that check ends in
 * onLoginResult, which replays the stored index and starts two jobs on the shared mTimer: a
 * repeating marquee poll and a one-shot version check. Timer tasks only post Messages, and the
 * handlers start new threads for the network work. Those threads post results to mHandler or write
 * the marquee view and the shared fields info, mMarqueeArray and mMarqueeText, while broadcast
 * receivers update the network icon and the marquee text.
 */
package com.video.widgete00006d3;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.video.inoutbox.MwcqInOutBoxDataManager;
import com.video.inoutbox.MwcqOutBoxTabsActivity;
import com.video.listener.IMwcqTabListener;
import com.video.util.MwcqDeviceInfo;
import com.video.util.MwcqGlobalData;
import com.video.util.MwcqHttpRequestXMLData;
import com.video.util.MwcqLoginConfig;
import com.video.util.MwcqMD5;
import com.video.util.MwcqNetworkStatus;
import com.video.util.MwcqReadXmlByPullService;
import com.video.util.MwcqUiGlobalData;
import com.video.util.MwcqUpdataInfoParser;
import com.video.util.MwcqZLibUtils;
import com.video.util.UpdataInfo;
import com.video.zsk.MwcqZSKOpenWindowCtrl;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends MwcqActivity implements View.OnClickListener {
	
	/**
	 * Message codes for mHandler: UPDATA_START launches CheckVersionTask, UPDATA_CLIENT shows the
	 * upgrade dialog, and GET_UNDATAINFO_ERROR and DOWN_ERROR show failure toasts.
	 */
	protected static final int UPDATA_START = 10;
	protected static final int UPDATA_CLIENT = 11;
	protected static final int GET_UNDATAINFO_ERROR = 12;
	protected static final int DOWN_ERROR = 13;
	private static final int TAB_ITEM_1_SELECTED = 1;
	private static final int TAB_ITEM_2_SELECTED = 2;
	private static final int TAB_ITEM_3_SELECTED = 3;
	private static final int TAB_ITEM_4_SELECTED = 4;
	private static final int TAB_ITEM_5_SELECTED = 5;
	/**
	 * Action the marquee receiver filters on; such a broadcast carries the new text in its
	 * "marqueecontent" extra.
	 */
	private static final String MARQUEEUPDATEACTION = "com.video.widgete00006d3.marquee.action";
	
	private ProgressDialog progressDialog = null;
	private MwcqTab mTabbar;
	private GridView mHallView;
	private ExpandableListView mRecentContactExpandListTree = null;
	private ExpandableListView mContactExpandListTree = null;
	private ExpandableListView mClusterExpandListTree = null;
	protected static final String TAG = null;
	/**
	 * Latest update descriptor. CheckVersionTask writes it on its worker thread, and
	 * showUpdateDialog reads it only after UPDATA_CLIENT is posted, which happens after the write.
	 */
	UpdataInfo info;
	private TimerTask mTimerTask;
	/**
	 * One timer is shared by the marquee poll and the version check; initMarqueeTimer replaces it
	 * and onDestroy cancels it.
	 */
	private Timer mTimer;
	private IMwcqTabListener mTabListener;
	/**
	 * Handler for the marquee TimerTask; it must be assigned before the first tick, which comes
	 * one second after scheduling.
	 */
	private Handler mTimerHandler;
	private ImageView mNetworkConStatus = null;
	private TextView mAppVersion;
	private TextView mUserName;
	private TextView mUserNick;
	private MwcqMarqueeView mMarqueeView;
	private boolean hasStartMarquee = false;
	private ViewFlipper mViewFlipper;
	private LinearLayout mTopBarBtn;
	/**
	 * Content of the first marquee item from the last successful poll; it is set to null when a
	 * poll throws.
	 */
	private String mMarqueeText = null;
	/**
	 * Route index waiting for a login to finish, where -1 means nothing is pending.
	 * jump2OtherActivity sets it, onLoginResult(0) replays it, and onStart, onRestart and a failed
	 * login clear it.
	 */
	private int mGridSelectIndex = -1;
	private TimerTask mTimerTaskUpDate;
	private CheckVersionTask mCheckVersionTask;
	private boolean mIsGettingLoginData = false;
	/**
	 * Items parsed from the last marquee response, written on the polling thread; onClick opens
	 * the detail URL of item 0.
	 */
	private List<MwcqMarqueeItem> mMarqueeArray = null;
	private Handler mHandler;
	marqueeContentReceiver mReceiver = null;

	/**
	 * Zero-based route indices for jump2OtherActivity. Values 0 to 8 match the nine grid cells, so
	 * 11, 19 and 20 arrive only through the tab listener or a replayed index.
	 */
	private class MaintoActivity {
		static final int MaintToActivity_Grid_1 = 0;
		static final int MaintToActivity_Grid_2 = 1;
		static final int MaintToActivity_Grid_3 = 2;
		static final int MaintToActivity_Grid_4 = 3;
		static final int MaintToActivity_Grid_5 = 4;
		static final int MaintToActivity_Grid_6 = 5;
		static final int MaintToActivity_Grid_7 = 6;
		static final int MaintToActivity_Grid_8 = 7;
		static final int MaintToActivity_Grid_9 = 8;
		static final int MaintToActivity_Grid_10 = 9;
		static final int MaintToActivity_Grid_11 = 10;
		static final int MaintToActivity_Grid_12 = 11;
		static final int MaintToActivity_Grid_19 = 19;
		static final int MaintToActivity_Grid_20 = 20;
	}
	
	private String INTENAL_ACTION = "MwcqMainActivity";
	/**
	 * Sets the network icon from broadcasts on INTENAL_ACTION: the "msg" extra "login" shows
	 * connected, "nologin" shows disconnected, and any other value changes nothing.
	 */
	private BroadcastReceiver bcrIntenal1 = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String msg = intent.getStringExtra("msg");
			if (msg.equals("login")) { 
				setNetworkConStatus(true);
			} else if(msg.equals("nologin")) {
				setNetworkConStatus(false);		
			}
		}
	};
	
	/**
	 * Builds the views and wires the grid and tab bar. It creates mHandler before anything can
	 * post to it, since the timers that post there start only after a login.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mwcq_main);
		MwcqApplication.getInstance().setCurrentActivity(MainActivity.this);
		mAppVersion = (TextView) findViewById(R.id.app_version);
		mAppVersion.setText(getResources().getString(R.string.app_version_pre) + MwcqApplication.getInstance().getMwcqAppInfo().getAppVersion());
		mAppVersion.setFocusable(true);
		mUserName = (TextView)findViewById(R.id.text_userid);
		mUserNick = (TextView)findViewById(R.id.text_nickname);
		mUserNick.setVisibility(View.GONE);
		mViewFlipper = (ViewFlipper)findViewById(R.id.listFlipper_IMManageView);
		// Created here so that initMarqueeTimer and onDestroy always have a timer to cancel, even
		// before any login.
		mTimer = new Timer();
		MwcqLoginConfig loginInfo = new MwcqLoginConfig();
        loginInfo.getUserInfo();
        
        // Worker threads post here, so the update dialog and the toasts are shown from the thread
        // that built this handler.
        mHandler = new Handler() {
    		public void handleMessage(android.os.Message msg) {
    			super.handleMessage(msg);
    			switch (msg.what) {
    			case UPDATA_CLIENT:
    				showUpdateDialog();
    				break;
    			case GET_UNDATAINFO_ERROR:
    				Toast.makeText(getApplicationContext(), "获取服务器更新信息失败", Toast.LENGTH_LONG).show();
    				break;
    			case DOWN_ERROR:
    				Toast.makeText(getApplicationContext(), "下载新版本失败", Toast.LENGTH_LONG).show();
    				break;
    			// The version check does network I/O, so it runs on a fresh thread instead of
    			// inside the handler.
    			case UPDATA_START: {
    				mCheckVersionTask = new CheckVersionTask();
    				new Thread(mCheckVersionTask).start();
    				break;
    			}
    			}
    		}
    	};
        
        // initTabbarView must run before initListener, which calls setTabListener on mTabbar.
        initTabbarView();
		initTopBarBtn();
		initHallView();
		initListener();		
		mViewFlipper.setDisplayedChild(MwcqUiGlobalData.getTabFocusIndex() - 1);//tab index starts at 1, flipper child at 0
		setTopBarBtnText(MwcqUiGlobalData.getTabFocusIndex());
		
        String deviceDescriotion = MwcqDeviceInfo.GetInstance().getDeviceManufacturer() + "\n" + MwcqDeviceInfo.GetInstance().getDeviceModel();
         
        registerReceiver(bcrIntenal1, new IntentFilter(INTENAL_ACTION));//登录按钮广播接收
        // Unsent outbox entries are counted for two codes and summed into one toast; for example,
        // 2 and 3 give a tip showing 5.
        int count = MwcqInOutBoxDataManager.getUnSendCount("2", "1");
        int count2 = MwcqInOutBoxDataManager.getUnSendCount("4", "1");
        if(count > 0 || count2 > 0){
        	String tip = null;
        	int totalcount = count + count2;
        	tip = getResources().getString(R.string.mwcq_info_tip_begin) + totalcount +getResources().getString(R.string.mwcq_info_tip_end);
        	Toast.makeText(MainActivity.this, tip, Toast.LENGTH_LONG).show(); 
        }
	}
	
	/**
	 * Registers a new marquee receiver on every call. The marquee service itself is started only
	 * once per application, guarded by the flag kept in MwcqApplication.
	 */
	private void startMarqueeService(){
		registerBroadcastReceiver();
		if(!MwcqApplication.getInstance().getMarqueeServiceStatus()){
			Intent intent = new Intent();
	    	intent.setAction("com.mwcq.widget.MwcqMarqueeServicee00006d3");
	    	startService(intent);
	    	MwcqApplication.getInstance().SetMarqueeServiceStatus(true);
		}
	}
	
	/**
	 * Stops the marquee service by action and unregisters mReceiver, so startMarqueeService must
	 * have registered mReceiver first; unregistering a receiver that is not registered throws
	 * IllegalArgumentException.
	 */
	private void stopMarqueeService(){
    	Intent intent = new Intent();
    	intent.setAction("com.mwcq.widget.MwcqMarqueeServicee00006d3");
    	stopService(intent);
    	unregisterReceiver(mReceiver);
	}

	//判断是否开启Service
	private boolean isMwcqMsgServicee00006d3Running(String Servername)
	{
		// Scans every running service and compares the full class name exactly, so a short name
		// never matches.
		ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> list = am.getRunningServices(Integer.MAX_VALUE);
		for (ActivityManager.RunningServiceInfo service:list) {
			if (Servername.equals(service.service.getClassName()))
				return true;
		}
		return false;
	}
	
	private void initListener() {
		// Tab items count from 1 and route indices from 0, so tab 1 becomes index 0 and tab 12
		// becomes 11, the outbox route.
		mTabListener = new IMwcqTabListener() {			
			@Override
			public void onTabItemChanged(int selectedItem) {
				jump2OtherActivity(selectedItem - 1);
			}
		};
		mTabbar.setTabListener(mTabListener);
	}

	/**
	 * Sets the status icon and, once user info is loaded, shows the nickname if it is not empty,
	 * or else the user id, each with its own label. A null nickname is not equal to the empty
	 * string, so it also takes the nickname branch.
	 */
	void setNetworkConStatus(boolean status)
	{
		mNetworkConStatus.setImageResource(status ? R.drawable.network_connected : R.drawable.network_not_connected);
		if (MwcqApplication.getInstance().getUserInfoStatus()) {
			if (!"".equals(MwcqGlobalData.getUserInfo().getNickName())) {
				mUserNick.setText(getResources().getString(R.string.mwcq_user_nick));
				mUserNick.setVisibility(View.VISIBLE);
				mUserName.setText(MwcqGlobalData.getUserInfo().getNickName());
			} else {
				mUserNick.setText(getResources().getString(R.string.mwcq_user_id));
				mUserNick.setVisibility(View.VISIBLE);
				mUserName.setText(MwcqGlobalData.getUserInfo().getUserId());
			}
		}
	}
	
	private void initHallView() {
		mNetworkConStatus = (ImageView) findViewById(R.id.imageview_app_logo);
		
		// The screen width is handed to the marquee view before any text arrives.
		mMarqueeView = (MwcqMarqueeView)findViewById(R.id.marqueeView);
		mMarqueeView.setOnClickListener(this);
		Display dis = MainActivity.this.getWindowManager().getDefaultDisplay();  
		int dis_width = dis.getWidth();  //screen width
		int dis_height = dis.getHeight();  
		mMarqueeView.setScreenWidth(dis_width);
		
		mHallView = (GridView) findViewById(R.id.home);
		// Names and images are parallel arrays: position i of each becomes grid cell i, which is
		// the index jump2OtherActivity receives.
		String[] MenuNameArray = { getResource_String(R.string.main_grid_1),
                getResource_String(R.string.main_grid_2),
                getResource_String(R.string.main_grid_3),
                getResource_String(R.string.main_grid_4),
                getResource_String(R.string.main_grid_5),
                getResource_String(R.string.main_grid_6),
                getResource_String(R.string.main_grid_7),
                getResource_String(R.string.main_grid_8),
                getResource_String(R.string.main_grid_9) };

		int[] MenuImageArray = { R.drawable.main_grid_1, 
                R.drawable.main_grid_2,
                R.drawable.main_grid_3,
                R.drawable.main_grid_4,
                R.drawable.main_grid_5,
                R.drawable.main_grid_6,
                R.drawable.main_grid_7,
                R.drawable.main_grid_8,
                R.drawable.main_grid_9 };
		mHallView.setAdapter(getMenuAdapter(MenuNameArray, MenuImageArray,
				R.layout.mwcq_homeitem));
		// Grid positions go straight to the router, without the tab bar's minus-one shift.
		mHallView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int selectedIndex, long id) {
							
				jump2OtherActivity(selectedIndex);
			}

		});
	}
	
	/**
	 * The nested checks let indices 0 to 5, 7 and 8 through at once. Every other index, such as 6
	 * for the store page, first needs a network and a login. Without a login, the index is parked
	 * in mGridSelectIndex and startLogin(1) runs, and onLoginResult(0) calls back here with it. An
	 * index with no matching case only resets the title.
	 */
	private void jump2OtherActivity(int selectedIndex){
		if (MaintoActivity.MaintToActivity_Grid_8 != selectedIndex) {
			if (MaintoActivity.MaintToActivity_Grid_6 != selectedIndex) {
				if (MaintoActivity.MaintToActivity_Grid_4 != selectedIndex) {
					if (MaintoActivity.MaintToActivity_Grid_5 != selectedIndex) {
						if (selectedIndex != MaintoActivity.MaintToActivity_Grid_1) {
							if (MaintoActivity.MaintToActivity_Grid_2 != selectedIndex) {
								if (MaintoActivity.MaintToActivity_Grid_3 != selectedIndex) {
									if (MaintoActivity.MaintToActivity_Grid_9 != selectedIndex) {
										// Network is checked before login, so an offline user sees
										// the message box instead of a login attempt.
										if (!isNetworkAvailable()) {
											showMessagebox(0);
											return;
										}
										if (!hasLogin()) {
											mGridSelectIndex = selectedIndex;
											startLogin(1);
											return; 
										}
									}
								}
							}
						}
					}
				}
			}
		}
		// Resets the activity title to the app name before every route; only index 0 also retitles
		// the window.
		String title = getResources().getString(R.string.app_name);
    	setTitle(title);
		switch (selectedIndex) {
			case MaintoActivity.MaintToActivity_Grid_1:
				getWindow().setTitle("企业知识库");
	            title = getResources().getString(R.string.app_name) + " - " + getResources().getString(R.string.main_grid_1);
	            // Knowledge-base windows are opened by a repository key and get an "app name -
	            // item name" title; for example, cell 0 opens "MwcqRepository2".
	            new MwcqZSKOpenWindowCtrl().openWindow(MainActivity.this, "MwcqRepository2", title, this);
	            overridePendingTransition(R.anim.zoom_enter,R.anim.zoom_exit);
				break;
			case MaintoActivity.MaintToActivity_Grid_2:
				title = getResources().getString(R.string.app_name) + " - " + getResources().getString(R.string.main_grid_2);
	            new MwcqZSKOpenWindowCtrl().openWindow(MainActivity.this, "MwcqRepository1", title, this);
	            overridePendingTransition(R.anim.popup_enter, R.anim.popup_exit);
				break;
			case MaintoActivity.MaintToActivity_Grid_3:
				title = getResources().getString(R.string.app_name) + " - " + getResources().getString(R.string.main_grid_3);
	            new MwcqZSKOpenWindowCtrl().openWindow(MainActivity.this, "MwcqRepository3", title, this);
	            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			case MaintoActivity.MaintToActivity_Grid_4:
				title = getResources().getString(R.string.app_name) + " - " + getResources().getString(R.string.main_grid_4);
				Intent itent = new Intent(); 
				// REORDER_TO_FRONT brings an existing MwcqDentistListActivity forward instead of
				// stacking another copy.
				itent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				itent.putExtra("title", title);
				itent.setClass(MainActivity.this, MwcqDentistListActivity.class);
				startActivity(itent);
				overridePendingTransition(R.anim.push_up_in,R.anim.push_up_out);
				break;
			case MaintoActivity.MaintToActivity_Grid_5:
				title = getResources().getString(R.string.app_name) + " - " + getResources().getString(R.string.main_grid_5);
				itent = new Intent(); 
				itent.putExtra("title", title);
				itent.setClass(MainActivity.this, MwcqContactListActivity.class);
				startActivity(itent);
				overridePendingTransition(R.anim.popup_enter,R.anim.popup_exit);
				break;
			case MaintoActivity.MaintToActivity_Grid_7:
				// Store and FAQ pages take their URLs from MwcqGlobalData by model name and open
				// in the in-app browser activity.
				startSysBrowser(MwcqGlobalData.GetUrlByModelName("MwcqStore"));
				break;
			case MaintoActivity.MaintToActivity_Grid_6:
				itent = new Intent();
				itent.setClass(MainActivity.this, MwcqAvRecordActivity.class);
				startActivity(itent);
				overridePendingTransition(R.anim.transition_in,R.anim.transition_out);
				break;
			case MaintoActivity.MaintToActivity_Grid_8: 
				title = getResources().getString(R.string.app_name) + " - " + getResources().getString(R.string.main_grid_8);
				itent = new Intent();
				itent.putExtra("title", title);
				itent.setClass(MainActivity.this, MwcqMessageBoxActivity.class);
				startActivity(itent);
				overridePendingTransition(R.anim.fade,R.anim.hold);
				break;
			case MaintoActivity.MaintToActivity_Grid_9:
				title = getResources().getString(R.string.app_name) + " - " + getResources().getString(R.string.main_grid_9);
				new MwcqZSKOpenWindowCtrl().openWindow(MainActivity.this, "MwcqRepository4", title, this);
				overridePendingTransition(R.anim.zoom_enter,R.anim.zoom_exit);
				break;
			// Index 11 passes no title extra and sets no transition override.
			case MaintoActivity.MaintToActivity_Grid_12: 
				itent = new Intent();
				itent.setClass(MainActivity.this, MwcqOutBoxTabsActivity.class);
				startActivity(itent);
				break;
			case MaintoActivity.MaintToActivity_Grid_19:
				title = getResources().getString(R.string.app_name) + " - " + getResources().getString(R.string.main_grid_10);
				new MwcqZSKOpenWindowCtrl().openWindow(MainActivity.this, "MwcqRepository5", title, this);
				overridePendingTransition(R.anim.zoom_enter,R.anim.zoom_exit);
				break;
			case MaintoActivity.MaintToActivity_Grid_20:
				startSysBrowser(MwcqGlobalData.GetUrlByModelName("MwcqFaq"));
				break;
		}
	}
	
	/**
	 * Opens the URL in MwcqSysBrowserActivity through the "strurl" extra, passing the value as is,
	 * null included.
	 */
	private void startSysBrowser(String url){
		Intent itent = new Intent();
		itent.setClass(MainActivity.this, MwcqSysBrowserActivity.class);
		itent.putExtra("strurl", url);
		startActivity(itent);
		overridePendingTransition(R.anim.zoom_enter,R.anim.zoom_exit);
	}
	
	/**
	 * Opens a non-empty URL in the stock browser activity, named by its explicit class; a null or
	 * empty URL does nothing.
	 */
	private void startSysBrowser(Activity activity, String url){
		if (url != null && url.length() > 0) {	
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			Uri content_url = Uri.parse(url);
			intent.setData(content_url);
			intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
			activity.startActivity(intent);
			overridePendingTransition(R.anim.zoom_enter,R.anim.zoom_exit);
		}
	}
	
	private void initTopBarBtn(){
		mTopBarBtn = (LinearLayout) findViewById(R.id.top_right_btn_layout);
		mTopBarBtn.setOnClickListener( new View.OnClickListener() {
			public void onClick(View v) {
				switch(MwcqUiGlobalData.getTabFocusIndex()){
				case TAB_ITEM_1_SELECTED:
					break;
				default:
					break;
				}
			}
		});
	}
	
	private void setTopBarBtnText(int tabFocusIndex){
		switch(tabFocusIndex){
		case TAB_ITEM_1_SELECTED:
			break;
		default:
			break;
		}
	}
	
	/**
	 * Builds an expandable list of three groups from string resources, with one child each. Groups
	 * and children are matched by position, so childs.get(i) holds the children of group i.
	 */
	private void initRecentContactExpandListTree() {
		mRecentContactExpandListTree = (ExpandableListView)findViewById(R.id.recentContactExpandList);
		List<Map<String, String>> groups = new ArrayList<Map<String, String>>();
		Map<String, String> group1 = new HashMap<String, String>();
		group1.put("group", getResources().getString(R.string.contact_group_buddy));
		Map<String, String> group2 = new HashMap<String, String>();
		group2.put("group", getResources().getString(R.string.contact_group_blacklist));
		Map<String, String> group3 = new HashMap<String, String>();
		group3.put("group", getResources().getString(R.string.contact_group_stranger));
		groups.add(group1);
		groups.add(group2);
		groups.add(group3);
			
		List<Map<String, String>> child1 = new ArrayList<Map<String, String>>();
		List<Map<String, String>> child2 = new ArrayList<Map<String, String>>();
		List<Map<String, String>> child3 = new ArrayList<Map<String, String>>();
		List<List<Map<String, String>>> childs = new ArrayList<List<Map<String, String>>>();
		
		Map<String, String> child1Data1 = new HashMap<String, String>();
		child1Data1.put("child", "张三");
		child1.add(child1Data1);	
		Map<String, String> child1Data2 = new HashMap<String, String>();
		child1Data2.put("child", "张三");
		child2.add(child1Data2);
		Map<String, String> child1Data3 = new HashMap<String, String>();
		child1Data3.put("child", "张三");
		child3.add(child1Data3);
		childs.add(child1);
		childs.add(child2);
		childs.add(child3);
		ExpandableAdapter viewAdapter = new ExpandableAdapter(this,groups,childs);
		mRecentContactExpandListTree.setAdapter(viewAdapter);
	}
	
	/**
	 * Same three-group layout as the recent-contact tree, bound to the cluster list view.
	 */
	private void initClusterExpandListTree() {

		mClusterExpandListTree = (ExpandableListView)findViewById(R.id.clusterExpandList);
		List<Map<String, String>> groups = new ArrayList<Map<String, String>>();
		Map<String, String> group1 = new HashMap<String, String>();
		group1.put("group", getResources().getString(R.string.contact_group_buddy));
		Map<String, String> group2 = new HashMap<String, String>();
		group2.put("group", getResources().getString(R.string.contact_group_blacklist));
		Map<String, String> group3 = new HashMap<String, String>();
		group3.put("group", getResources().getString(R.string.contact_group_stranger));
		groups.add(group1);
		groups.add(group2);
		groups.add(group3);
			
		List<Map<String, String>> child1 = new ArrayList<Map<String, String>>();
		List<Map<String, String>> child2 = new ArrayList<Map<String, String>>();
		List<Map<String, String>> child3 = new ArrayList<Map<String, String>>();
		List<List<Map<String, String>>> childs = new ArrayList<List<Map<String, String>>>();
		
		Map<String, String> child1Data1 = new HashMap<String, String>();
		child1Data1.put("child", "张三");
		child1.add(child1Data1);	
		Map<String, String> child1Data2 = new HashMap<String, String>();
		child1Data2.put("child", "张三");
		child2.add(child1Data2);
		Map<String, String> child1Data3 = new HashMap<String, String>();
		child1Data3.put("child", "张三");
		child3.add(child1Data3);
		childs.add(child1);
		childs.add(child2);
		childs.add(child3);
		ExpandableAdapter viewAdapter = new ExpandableAdapter(this,groups,childs);
		mClusterExpandListTree.setAdapter(viewAdapter);
	}
	
	/**
	 * Same three-group layout again, bound to the contact list view.
	 */
	private void initContactExpandListTree() {

		mContactExpandListTree = (ExpandableListView)findViewById(R.id.contactExpandList);
		
		//EXPAND_LIST_TREE使用示例
		
		List<Map<String, String>> groups = new ArrayList<Map<String, String>>();
		Map<String, String> group1 = new HashMap<String, String>();
		group1.put("group", getResources().getString(R.string.contact_group_buddy));
		Map<String, String> group2 = new HashMap<String, String>();
		group2.put("group", getResources().getString(R.string.contact_group_blacklist));
		Map<String, String> group3 = new HashMap<String, String>();
		group3.put("group", getResources().getString(R.string.contact_group_stranger));
		groups.add(group1);
		groups.add(group2);
		groups.add(group3);
			
		List<Map<String, String>> child1 = new ArrayList<Map<String, String>>();
		List<Map<String, String>> child2 = new ArrayList<Map<String, String>>();
		List<Map<String, String>> child3 = new ArrayList<Map<String, String>>();
		List<List<Map<String, String>>> childs = new ArrayList<List<Map<String, String>>>();
		
		Map<String, String> child1Data1 = new HashMap<String, String>();
		child1Data1.put("child", "张三");
		child1.add(child1Data1);	
		Map<String, String> child1Data2 = new HashMap<String, String>();
		child1Data2.put("child", "张三");
		child2.add(child1Data2);
		Map<String, String> child1Data3 = new HashMap<String, String>();
		child1Data3.put("child", "张三");
		child3.add(child1Data3);
		childs.add(child1);
		childs.add(child2);
		childs.add(child3);
		ExpandableAdapter viewAdapter = new ExpandableAdapter(this,groups,childs);
		mContactExpandListTree.setAdapter(viewAdapter);
	}

	private void initGlobalRoomList() {
	}

	
	private void initTabbarView() {
		mTabbar = (MwcqTab)findViewById(R.id.tabwidget);	
	}
		
	/**
	 * Turns the parallel name and image arrays into SimpleAdapter rows, with itemImage and
	 * itemText bound in order to icon_homeItem and text_homeItem. The image array must be at least
	 * as long as the name array, or the indexing throws.
	 */
	private ListAdapter getMenuAdapter(String[] menuNameArray,
			int[] imageResourceArray, int layoutId) {
		
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		
		
		for (int i = 0; i < menuNameArray.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("itemImage", imageResourceArray[i]);
			map.put("itemText", menuNameArray[i]);
			data.add(map);
		}
		
		return new SimpleAdapter(this, data, 
				layoutId,
				new String[] { "itemImage", "itemText" },
				new int[] { R.id.icon_homeItem, R.id.text_homeItem });
	}
	
	/**
	 * Cancelling mTimer stops the marquee poll and any pending version check, but a Message
	 * already posted to a handler is still delivered.
	 */
	@Override
	protected void onDestroy() {
		mTimer.cancel();
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Returning to this screen drops any parked route, so a later login cannot replay it, and
	 * restores the tab focus from the shared global index.
	 */
	@Override
	protected void onRestart() {
		mGridSelectIndex = -1;
		mTabbar.setTabFocus(MwcqUiGlobalData.getTabFocusIndex());
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Clears any parked route. When already logged in, it starts the base service and, guarded by
	 * hasStartMarquee, the marquee poll.
	 */
	@Override
	protected void onStart() {
		mGridSelectIndex = -1;
	    if(hasLogin()){
	    	startService();
	    	if (!hasStartMarquee) {
	    		initMarqueeTimer();
	    	}
		}
	    
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * The first Back event opens the exit confirmation and is consumed; repeat events from a held
	 * key, and all other keys, go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			dialog();
			ret = true;
		}
		else {
			ret = super.onKeyDown(keyCode, event);
		}
		
		return ret;
	}
	
	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确认退出吗？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
		             // Confirming ends the process at once, so lifecycle callbacks such as
		             // onDestroy do not run.
		             android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();	
	}
	
	/**
	 * Passes straight through to the marquee view; callers send null with isStop true when there
	 * is nothing to show.
	 */
	public void updateMarqueeText(String content, boolean isStop) {
		mMarqueeView.updateMarqueeText(content, isStop);
	}
	//获取滚动消息
	private void marqueeRequest() {
	       // Runs on a worker thread. The request XML is cut from its first "<c>" to the end, the
	       // fixed prefix is put before that text, and the MD5 of the result becomes the sig query
	       // value; only the cut text is posted.
	       URL url = null;
	       HttpURLConnection connection = null;
	       try {
	           if (MwcqNetworkStatus.isNetworkAvailable(this)) {
	        	   String fixUrl = "<SIGN_SALT>";
	        	   String xmlData = MwcqHttpRequestXMLData.GetMarqueeContensXmlData();
	        	   // If "<c>" is absent, indexOf returns -1, substring throws, and the catch below
	        	   // leaves mMarqueeText null.
	        	   int startpos = xmlData.indexOf("<c>");
	       		   int xmlLen = xmlData.length();
	       		   String realxmldata = xmlData.substring(startpos, xmlLen);
	       		   fixUrl = fixUrl + realxmldata;
	       		   String urlStr = MwcqMD5.toMd5(fixUrl.getBytes());  
	       		   url = new URL("http://www.videochat.example/interface.php?sig=" + urlStr);
	                   connection = (HttpURLConnection)url.openConnection();
	                   connection.setDoOutput(true);
	                   connection.setRequestMethod("POST");
	                   OutputStreamWriter out = new OutputStreamWriter(connection.getOutputStream());
	                   out.write(realxmldata); //这里即为post的内容，为xml格式
	                   out.close();
	                   // Only HTTP 200 is read. The body is zlib-compressed XML and is fully
	                   // inflated into memory before parsing.
	                   if (connection.getResponseCode() == 200) {
	                       InputStream in  = connection.getInputStream();
	                       ByteArrayInputStream is = new ByteArrayInputStream(MwcqZLibUtils.decompress(in)); 
	                       mMarqueeArray = MwcqReadXmlByPullService.ParserMarqueeItemList(is);
	                       // Only the first item is shown; an empty or null list leaves the
	                       // current marquee text as it is.
	                       if (mMarqueeArray != null) {
	                    	   if (mMarqueeArray.size() > 0) {
	                    		   mMarqueeText = mMarqueeArray.get(0).getMarqueeContent();
	                    		   // A first item without content stops the marquee instead of
	                    		   // showing null.
	                    		   if (mMarqueeText != null) {
	                    			   updateMarqueeText(mMarqueeText, false);
	                    		   } else {
		                    		   updateMarqueeText(null, true);
		       					   }
	                    	   }
	                       }
	                   }
	           }
	       } catch (Exception e) {
	           e.printStackTrace();
	           // Any failure, whether network or parse, ends here, and the next tick tries again.
	           mMarqueeText = null;
	       }
	}
	
	private void initMarqueeTimer() {
		// A cancelled Timer cannot schedule again, so it is replaced. This also drops a pending
		// version check, which is why onLoginResult calls this method before StartTimerUpDate.
		mTimer.cancel();
		mTimer = new Timer();
		// The TimerTask runs on the timer thread and only posts what=1; the handler below starts a
		// new thread for each tick, so the HTTP call runs on neither the timer thread nor the
		// handler's thread.
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();      
	            message.what = 1;      
	            mTimerHandler.sendMessage(message);    
			}
		};
		
		mTimerHandler =new Handler(){
			public void handleMessage(Message msg){
				switch (msg.what){
				case 1:
					Log.i(TAG,"跑马灯运行");
					new Thread() {
						public void run() {
							marqueeRequest();
						}
					}.start();
					break;
				}
				super.handleMessage(msg);
			}
		};
		// The first poll runs after 1 second and then every 100 seconds, giving ticks at 1 s, 101
		// s, 201 s and so on.
		mTimer.schedule(mTimerTask, 1 * 1000, 100 * 1000);
		// Marks the poll as running, so onStart and onLoginResult do not start it again.
		hasStartMarquee = true;
	}
	
	/**
	 * Creates a new receiver each time and overwrites mReceiver, so stopMarqueeService can
	 * unregister only the newest one.
	 */
	private void registerBroadcastReceiver(){
		mReceiver = new marqueeContentReceiver();
		IntentFilter filter = new IntentFilter();  
        filter.addAction(MARQUEEUPDATEACTION);  
        registerReceiver(mReceiver, filter);
	}
	
	/**
	 * Shows the "marqueecontent" extra of a MARQUEEUPDATEACTION broadcast; a missing extra, or any
	 * other action, stops the marquee.
	 */
	public class marqueeContentReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String msg = null;
			if(intent.getAction().equals(MARQUEEUPDATEACTION)){
				msg = intent.getStringExtra("marqueecontent");
			}
			if (msg != null) {
				updateMarqueeText(msg, false);
			} else {
				updateMarqueeText(null, true);
			}
		}
	}
	
	/**
	 * One-shot job that posts UPDATA_START to mHandler 5 seconds later, which starts
	 * CheckVersionTask. It shares mTimer, so an initMarqueeTimer call before it fires cancels it.
	 */
	private void StartTimerUpDate() {
		mTimerTaskUpDate = new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				 message.what = UPDATA_START;
			     mHandler.sendMessage(message);
			}
		};
		mTimer.schedule(mTimerTaskUpDate, 5 * 1000);
	}
	
	/**
	 * Shows the description from info; confirming starts the download service with the version,
	 * the URL and fixed labels as extras, and cancelling does nothing.
	 */
	protected void showUpdateDialog() {
	    
		AlertDialog.Builder builer = new AlertDialog.Builder(this);
		builer.setTitle("版本升级");
		builer.setMessage(info.getDescription());
		builer.setPositiveButton("确定", new DialogInterface.OnClickListener() {
		@Override
		    public void onClick(DialogInterface dialog, int which) {
			    Log.i(TAG,"下载apk,更新");
			
			    Intent localIntent = new Intent();
				localIntent.putExtra("version",info.getVersion());
                localIntent.putExtra("url",info.getUrl());
                localIntent.putExtra("info","VideoChat software downloading......");
                localIntent.putExtra("appname","VideoChat");
				localIntent.setAction("com.video.servicee00006d3.MwcqDownloadService");
				// setPackage keeps the action from resolving to a service in any other package.
				localIntent.setPackage(getPackageName());
				startService(localIntent); 
		    }
	    });
	    builer.setNegativeButton("取消", new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
	        }
	    });
		AlertDialog dialog = builer.create();
		dialog.show();
	}
	
	/**
	 * Returns versionName of this installed package, looked up by its own package name with flags
	 * 0.
	 */
	private String getVersionName() throws Exception {
		// 获取packagemanager的實例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是你当前类的包名
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
				0);
		return packInfo.versionName;
	}
	
	/**
	 * Worker-thread version check with a 5-second connect timeout. It parses the update XML into
	 * info and posts UPDATA_CLIENT only when the update flag is the string "true" and the server
	 * version differs from the app_version resource, e.g. "1.1" against "1.0". Any exception,
	 * including a null field from the parser, posts GET_UNDATAINFO_ERROR.
	 */
	public class CheckVersionTask implements Runnable {
		@Override
		public void run() {
			try {
				// 从资源文件获取服务器 地址
				String path = MwcqGlobalData.GetUrlByModelName("MwcqUpDate");
				// 包装成url的对象
				URL url = new URL(path);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(5000);
				InputStream is = conn.getInputStream();
				info = MwcqUpdataInfoParser.getUpdataInfo(is);
				String versionname = MainActivity.this.getResources().getString(R.string.app_version);
				if (info.getUpdate().equals("true")) {
					if (info.getVersion().equals(versionname)) {
						Log.i(TAG, "版本号相同无需升级");
					} else {
						Log.i(TAG, "版本号不同 ,提示用户升级 ");
						Message msg = new Message();
						msg.what = UPDATA_CLIENT;
						mHandler.sendMessage(msg);
					}
				}
			} catch (Exception e) {
				Message msg = new Message();
				msg.what = GET_UNDATAINFO_ERROR;
				mHandler.sendMessage(msg);
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Clears mIsGettingLoginData for every result. Result -1 drops the parked route. Result 0
	 * starts the marquee poll if needed, schedules the version check, lets the superclass handle
	 * success and then replays the parked route. Other codes only clear the flag.
	 */
	@Override
	public void onLoginResult(int result) {
		mIsGettingLoginData = false;
		switch(result){
		case -1:
			mGridSelectIndex = -1;
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			super.onLoginResult(-1);
			break;
		case 0:
		    if (progressDialog != null) {
			    progressDialog.dismiss();
		    }
		    if (!hasStartMarquee) {
		    	initMarqueeTimer();
		    }
		    StartTimerUpDate();
			System.out.println("jzl main onloginresult");
			super.onLoginResult(0);
			// The replay runs after the superclass has handled the successful login.
			if (mGridSelectIndex != -1) {
				jump2OtherActivity(mGridSelectIndex);
			}
			break;
		}
	}

	/**
	 * Tapping the marquee opens the detail URL of the first polled item in the in-app browser; a
	 * missing list or URL does nothing.
	 */
	@Override
	public void onClick(View v) {
		if (R.id.marqueeView == v.getId()) {
			if ((null != mMarqueeArray) && (mMarqueeArray.size() > 0)) {
				String strUrl = mMarqueeArray.get(0).getMarqueeDetailUrl();
				if (null != strUrl) {
					startSysBrowser(strUrl);
				}
			}
		}
	}
	
	/**
	 * Offline, it shows the message box; logged out, it starts login mode 0. Logged in, it
	 * restarts the marquee timer unconditionally and starts the message service by action if its
	 * class is not already running.
	 */
	private void login(){
		
		if(!isNetworkAvailable()){
			showMessagebox(0);
		} else{
			if(!hasLogin()){
				startLogin(0);
			} else{			 	
				initMarqueeTimer();
				if(!isMwcqMsgServicee00006d3Running("com.video.msgservere00006d3.MwcqMsgServicee00006d3")){
					Intent intent = new Intent();
					intent.setAction("com.mwcq.MwcqMsgServicee00006d3");
					startService(intent);
				}
			}
		}
	}

}
