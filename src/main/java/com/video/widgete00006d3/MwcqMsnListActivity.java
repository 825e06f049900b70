/*
 * Shows a paged list of contacts fetched from a server and lets the user pick one to start an
 * audio or video leave-word recording. onCreate builds the list and requests the first page.
 * GetMsnList posts a signed XML request, decompresses and parses the reply into mMwcqMsnItemArray,
 * and showMsnListInfo copies only the new entries into the adapter. The scroll listener asks for
 * the next page when the list comes to rest at its bottom, guided by mCurPos and mTotalCount.
 * Tapping a row stores that item and opens a popup grid, whose first two cells configure the
 * shared MwcqCore and start MwcqAvRecordActivity.
 */
package com.video.widgete00006d3;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.video.contact.MwcqMsnItem;
import com.video.util.MwcqGlobalData;
import com.video.util.MwcqHttpRequestXMLData;
import com.video.util.MwcqMD5;
import com.video.util.MwcqReadXmlByPullService;
import com.video.util.MwcqZLibUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MwcqMsnListActivity extends MwcqActivity implements View.OnClickListener
{
	private ListView mMsnList; 
	private MwcqMsnListAdapter adapter;
	private GridView mMenuGrid;
	private PopupWindow mPopupWindow;
	private MwcqMsnItem mCheckedMsnItem = null;
	private int[] mMenu_image_array;
	private String[] mMenu_name_array;
	/**
	 * Items from every page, in arrival order; list row i shows item i because the adapter is
	 * filled from this list in the same order.
	 */
	private List<MwcqMsnItem> mMwcqMsnItemArray = null; 
	private EditText mEmailInput = null;
	private Button mSendMedia = null;
	/**
	 * Total reported by the last successful reply; stays 0 until one arrives.
	 */
	private int mTotalCount = 0;
	/**
	 * Set by onScroll while the last row is on screen, read when scrolling stops.
	 */
	private boolean mIsRefreshFoot = false;
	/**
	 * True only while GetMsnList is running, so a scroll stop during a request starts no second
	 * one.
	 */
	private boolean mLoadMsnBool = false;
	/**
	 * Lets the first request through even though mTotalCount is still 0.
	 */
	private boolean mFristLoadMsn = true;
	/**
	 * Offset sent as the start of the next page; after each successful reply it equals the number
	 * of items held.
	 */
	private int mCurPos = 0;
	private int mGetMsnCount = 20;
	private MwcqCore mMwcqCore = null;
	private final String MWCQRECVIDEO = "MwcqRECVideoDomain";//视频留言
	
	public MwcqMsnListActivity()
	{
		// Indices here must match the switch in openPopupwin: 0 is video, 1 is audio, and cells 2
		// and 3 only close the popup.
		mMenu_image_array = new int[] {R.drawable.video, R.drawable.audio, R.drawable.tell,R.drawable.sms};
		mMenu_name_array = new String[] {"视频留言", "音频留言", "拨打电话","发送短信"};
	}

	public void onClick(View v) 
	{
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mwcq_msnlist);
		
		mEmailInput = (EditText)findViewById(R.id.edittext_input_contact);
		mSendMedia = (Button)findViewById(R.id.button_media_send);
		mSendMedia.setOnClickListener(this);
		
		/*###自动隐藏键盘###*/
       getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);  
       
       // The adapter has to exist before GetMsnList, because showMsnListInfo adds rows to it.
       initMsnList();
       GetMsnList();
	}
	private void initMsnList()
	{
		adapter = new MwcqMsnListAdapter(this);
		mMsnList = (ListView) findViewById(R.id.listview_roomlist);
		if (adapter != null)
		{
			mMsnList.setAdapter(adapter);
		}
		mMsnList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> aParent, View aView, int aIndex, long id) 
			{
				// aIndex indexes the item list directly, which holds because rows were added in
				// list order.
				mCheckedMsnItem = mMwcqMsnItemArray.get(aIndex);
				openPopupwin();
			}
		});
		// load the next page once the list is scrolled to the bottom and comes to rest
		mMsnList.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			public void onScrollStateChanged(AbsListView view, int scrollState) 
			{
				if (scrollState==SCROLL_STATE_IDLE)
				{
					if (mIsRefreshFoot&&!mLoadMsnBool)
					{
						GetMsnList();
					}
							 
				}
			}
					 
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount)
			{
				// Example: first visible 10, 10 visible, 20 total gives 20 == 20, so the bottom is
				// reached; an empty list gives 0 + 0 == 0 and also counts as the bottom.
				if((firstVisibleItem+visibleItemCount)==totalItemCount)
				{
					mIsRefreshFoot = true;
				}
				else
				{
					mIsRefreshFoot = false;
				}
			}});
	}
	
	private void showMsnListInfo()
	{
			// Starts at the adapter's current row count, so only unseen items are added: with 20
			// rows shown and 40 items held, indices 20 to 39 are appended.
			for (int i=adapter.getCount(); i<mMwcqMsnItemArray.size(); i++)
			{
				adapter.addItem(mMwcqMsnItemArray.get(i).getName(), mMwcqMsnItemArray.get(i).getEmail());
			}
		   adapter.notifyDataSetChanged();
	}
	private void GetMsnList()
	{
		// Every call runs until a page has arrived. Later calls run only while mCurPos is below the
		// total the server last reported.
		if (mFristLoadMsn||mCurPos<mTotalCount)
		{
			try 
			{
				mLoadMsnBool = true;
				// The request XML is trimmed to start at its first "<c>", the prefix is put in
				// front, and the MD5 of that text goes in the sig parameter; the posted body is
				// the trimmed XML without the prefix.
				String fixUrl = "YOUR_SIGNATURE_SALT";
				String xmlData = new MwcqHttpRequestXMLData().GetMsnListXmlData(mCurPos, mGetMsnCount);
				// If "<c>" is absent, indexOf gives -1, substring throws, and the catch shows the
				// toast.
				int startpos = xmlData.indexOf("<c>");
				int xmlLen = xmlData.length();
				String realxmldata = xmlData.substring(startpos, xmlLen);
				String urlData = fixUrl+realxmldata;
				String urlStr = MwcqMD5.toMd5(urlData.getBytes());
				URL url=new URL("http://www.msnservice.example/interface.php?sig=" + urlStr);
				HttpURLConnection connection=(HttpURLConnection)url.openConnection();
				connection.setDoOutput(true);
				connection.setRequestMethod("POST");
				
				OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());
				writer.write(realxmldata);
				writer.close();
				
				if(connection.getResponseCode()==HttpURLConnection.HTTP_OK)
				{
					InputStream in = connection.getInputStream();	
					// The whole reply is zlib-decompressed into memory before the XML parser reads
					// it.
					ByteArrayInputStream is = new ByteArrayInputStream(MwcqZLibUtils.decompress(in));
					if (mMwcqMsnItemArray == null)
					{
						mMwcqMsnItemArray = new ArrayList<MwcqMsnItem>();
					}
				    // ParserMsnList fills the item list and returns the server's total; mCurPos
				    // then becomes the list size. Example: with a total of 45 and replies of 20
				    // items, pages start at 0, 20 and 40, and after the third 45 is no longer
				    // below 45.
				    mTotalCount =MwcqReadXmlByPullService.ParserMsnList(is, mMwcqMsnItemArray);
				    showMsnListInfo();
				    mCurPos = mMwcqMsnItemArray.size();
				    mFristLoadMsn = false;
				}
				else
				{
					// mCurPos and mFristLoadMsn are left as they were, so the next call requests
					// the same offset.
					alertToast(0);
				}
			} catch (Exception e) {
				alertToast(0);
			}
			// a failed page can be asked for again
			mLoadMsnBool = false;
		}
    }
	
	/**
	 * Names and images are paired by index, so menuImageArray needs at least as many entries as
	 * menuNameArray; the keys itemImage and itemText bind to item_image and item_text in each
	 * cell.
	 */
	private SimpleAdapter getMenuAdapter(String[] menuNameArray, int[] menuImageArray)
	{
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		for( int i = 0; i < menuNameArray.length; i++)
		{
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("itemImage", menuImageArray[i]);
			map.put("itemText", menuNameArray[i]);
			data.add(map);
		}
		return new SimpleAdapter(this, data, R.layout.item_menu, new String[]{"itemImage", "itemText"}, new int[]{R.id.item_image, R.id.item_text});
	}
	
	/**
	 * Builds a new grid and popup on each row tap and stores it in mPopupWindow, which the
	 * listeners below use to dismiss it.
	 */
	private void openPopupwin()
	{
		ViewGroup menuView = (ViewGroup)((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.gridview_pop, null, true);
		mMenuGrid = (GridView) menuView.findViewById(R.id.gridview);
		mMenuGrid.setAdapter(getMenuAdapter(mMenu_name_array,mMenu_image_array));
		mMenuGrid.requestFocus();
		mMenuGrid.setGravity(Gravity.CENTER);
		mMenuGrid.setVerticalSpacing(10);  
		mMenuGrid.setHorizontalSpacing(10);
		mMenuGrid.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_bg));
		mMenuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			// Relies on mCheckedMsnItem, set by the row click just before this popup opened; the
			// item's email is passed as the mobile argument.
			public void onItemClick(AdapterView<?> parent, View view, int aSelectedIndex, long id)
			{
				switch( aSelectedIndex)
				{
					case 0: //视频留言
						sendVideoLeaveWordRequest(mCheckedMsnItem.getEmail(), mCheckedMsnItem.getName());
						break;
					case 1:
						sendSoundInviteRequest(mCheckedMsnItem.getEmail(), mCheckedMsnItem.getName());
						break;
					default:
						break;
				}
				if (mPopupWindow!=null)
				{
					mPopupWindow.dismiss();
				}
			}
		});
		
		mMenuGrid.setOnKeyListener(new GridView.OnKeyListener()
		{	
			// Returns true for every key, so the grid consumes all key events; menu and back close
			// the popup when it is showing.
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				switch (keyCode)
				{
					case KeyEvent.KEYCODE_MENU:   
					case KeyEvent.KEYCODE_BACK : 
					{
						if (mPopupWindow!=null && mPopupWindow.isShowing())
						{
							mPopupWindow.dismiss();
						}
					}
					
					default:
						break;
				}
				return true;
			}
			
		});

		// The final true makes the popup focusable, which is what lets the grid receive the key
		// events handled above.
		mPopupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
		mPopupWindow.setTouchInterceptor(new View.OnTouchListener()
		{
			
			public boolean onTouch(View v, MotionEvent event)
			{
				// Touches outside the popup close it; returning false lets the event go on to its
				// normal handling.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
				{
					mPopupWindow.dismiss();
				}
				return false;
			}
		});
		mPopupWindow.showAtLocation((View) findViewById(R.id.layoutRoot), Gravity.CENTER, 0, 0);
		mPopupWindow.update();
		mPopupWindow.setTouchInterceptor(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
				{
					mPopupWindow.dismiss();
				}
				return false;
			}
		});
	}
	
	/**
	 * Shared core settings are written here, so the record activity started at the end reads the
	 * room configured just before it.
	 */
	public void sendVideoLeaveWordRequest(String mobile, String name)
	{
	mMwcqCore =MwcqApplication.getInstance().getMwcqCore();
	// The from-type is set before parsing, so it stays set even if parsing fails and the method
	// returns early.
	mMwcqCore.setFromType(MwcqCore.TCoreType.EFromLeaveWord);
	String recVideoIP = "";
	int recVideoPort = 0;
	String recVideoUrl = MwcqGlobalData.GetUrlByModelName(MWCQRECVIDEO);
	try
	{
		// split "http://host:port" and resolve the host to an IP
		int pos = recVideoUrl.lastIndexOf(":");
		String port = recVideoUrl.substring(pos+1);
		String realHttp = recVideoUrl.substring(0, pos);
		if (realHttp.startsWith("http://"))
		{
			realHttp = realHttp.substring(7);
		}
		InetAddress idr = InetAddress.getByName(realHttp);
		recVideoIP = idr.getHostAddress();
	    recVideoPort = Integer.parseInt(port);
	}
	catch (Exception e) {
		// without the recording server's address there is nothing to record to
		alertToast(0);
		return;
	}
	// The final true selects video. sendSoundInviteRequest passes false and the audio room type,
	// and otherwise does the same.
	mMwcqCore.setVideoLeaveWordRoom(name, mobile, recVideoIP, recVideoPort, mMwcqCore.MwcqVideoLeaveWordId, true);
	Intent itent = new Intent();
	itent.setClass(this, MwcqAvRecordActivity.class);
	startActivity(itent);
	}
	
	public void sendSoundInviteRequest(String mobile, String name)
	{
		mMwcqCore =MwcqApplication.getInstance().getMwcqCore();
		mMwcqCore.setFromType(MwcqCore.TCoreType.EFromLeaveWord);
		String recVideoIP = "";
		int recVideoPort = 0;
		String recVideoUrl = MwcqGlobalData.GetUrlByModelName(MWCQRECVIDEO);
		try
		{
			// split "http://host:port" and resolve the host to an IP
			int pos = recVideoUrl.lastIndexOf(":");
			String port = recVideoUrl.substring(pos+1);
			String realHttp = recVideoUrl.substring(0, pos);
			if (realHttp.startsWith("http://"))
			{
				realHttp = realHttp.substring(7);
			}
			InetAddress idr = InetAddress.getByName(realHttp);
			recVideoIP = idr.getHostAddress();
		    recVideoPort = Integer.parseInt(port);
		}
		catch (Exception e) {
			alertToast(0);
			return;
		}
			// Same as sendVideoLeaveWordRequest except the audio room type and the final false, which selects audio.
			mMwcqCore.setVideoLeaveWordRoom(name, mobile, recVideoIP, recVideoPort, mMwcqCore.MwcqAudioLeaveWordId, false);
			Intent itent = new Intent();
			itent.setClass(this, MwcqAvRecordActivity.class);
			startActivity(itent);
	}

	/**
	 * Keeps one map per row in mData, which is null until the first addItem, so getCount reports 0
	 * before then.
	 */
	public class MwcqMsnListAdapter extends BaseAdapter
	{

		private LayoutInflater mInflater;
		public List<Map<String, Object>> mData=null;
		private int[] Listimage_array = { R.drawable.user, R.drawable.recommend };

		public MwcqMsnListAdapter(Context context)
		{
			this.mInflater = LayoutInflater.from(context);
		}

		/**
		 * The second argument is stored under ItemMobile; showMsnListInfo passes the item's email
		 * there.
		 */
		public void addItem(String name,String mobile)
		{
			if (mData == null)
			{
				mData = new ArrayList<Map<String, Object>>();
			}
			Map<String, Object> map = new HashMap<String, Object>();
			// Every row gets the first image of Listimage_array.
			map.put("ItemImage", Listimage_array[0]);// 添加图像资源的ID
			map.put("ItemName", name);
			map.put("ItemMobile", mobile);		    
			mData.add(map);
		}

		public int getCount()
		{
			return (mData != null) ? mData.size() : 0;
		}

		public Object getItem(int position)
		{
			// Returns the position itself, not the row's map.
			return position;
		}

		public long getItemId(int position)
		{
			return position;
		}

		/**
		 * A view is inflated only when no recycled one is given; its child views are looked up
		 * once and kept in a ViewHolder in its tag, then each call fills them from the row's map.
		 */
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.roomlist_item, null);
				holder.room_list_image = (ImageView) convertView
						.findViewById(R.id.room_list_image);
				holder.room_list_text = (TextView) convertView
						.findViewById(R.id.room_list_text);
				holder.room_list_text2 = (TextView) convertView
						.findViewById(R.id.room_list_text2);
				convertView.setTag(holder);
			} 
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			holder = (ViewHolder) convertView.getTag();
			holder.room_list_image.setBackgroundResource((Integer) mData.get(position).get("ItemImage"));
			holder.room_list_text.setText(mData.get(position).get("ItemName").toString());
			holder.room_list_text2.setText(mData.get(position).get("ItemMobile").toString());
			return convertView;
		}

		public final class ViewHolder
		{
			public ImageView room_list_image;
			public TextView room_list_text;
			public TextView room_list_text2;
		}
	}
	
	
}
