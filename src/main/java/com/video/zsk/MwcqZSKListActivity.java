/*
 * Shows a knowledge-base list for one module and lets the user open entries from it. onCreate
 * reads the module name and title from the intent, prepares a floating letter overlay, and starts
 * an async load task. The task's listener runs init, which picks the data source from the intent
 * extras: child level by pid, search by key, or top level by stored style. When local data is
 * empty and the device is online, init falls back to a network query. When loading ends,
 * setAdapter sorts the elements, inserts one header row per new pinyin initial, and binds the
 * adapter. realArray and numContents stay index-aligned, so a list position names the same element
 * in the click, scroll and view code.
 */
package com.video.zsk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.video.util.MwcqGlobalData;
import com.video.widgete00006d3.MwcqApplication;
import com.video.widgete00006d3.MwcqSysBrowserActivity;
import com.video.widgete00006d3.R;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/*
 * 知识库列表界面
 * */
public class MwcqZSKListActivity extends Activity {
	/**
	 * Set only by the top-level branch of init; it stays null for the child and search branches.
	 */
	MwcqZSKStyleElement style = null;
	public String m_moduleName = null;
	public String m_title = null;
	
	/**
	 * Posted by the scroll listener with a 3000 ms delay to hide the letter overlay once scrolling
	 * stops.
	 */
	private RemoveWindow mRemoveWindow = new RemoveWindow();
	Handler mHandler = new Handler();
	private WindowManager mWindowManager;
	/** The overlay showing a letter for jumping to. */
	private TextView mDialogText;
	/** True if the dialog is currently showing. */
	private boolean mShowing;
	/** True if show/hide is ready. */
	private boolean mReady;
	/**
	 * Last letter shown by the overlay; MIN_VALUE never matches a pinyin letter, so the first
	 * scroll always shows the overlay.
	 */
	private char mPrevLetter = Character.MIN_VALUE;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		m_moduleName = getIntent().getStringExtra("mod");
		m_title = getIntent().getStringExtra("title");
		setTitle(m_title);
		
		mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		mDialogText = (TextView) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.mwcq_zsk_list_position, null);
		mDialogText.setVisibility(View.INVISIBLE);
		
		// Adding the overlay is posted so it runs after onCreate returns. mReady only becomes true
		// inside this runnable, so the scroll listener cannot touch the overlay before it is
		// attached.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mReady = true;
				// The overlay is not focusable and not touchable, so touches pass through to the
				// list beneath it.
				WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
						WindowManager.LayoutParams.WRAP_CONTENT,
						WindowManager.LayoutParams.WRAP_CONTENT,
						WindowManager.LayoutParams.TYPE_APPLICATION,
						WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
								| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
						PixelFormat.TRANSLUCENT);
				mWindowManager.addView(mDialogText, lp);
			}
		});
		setContentView(R.layout.mwcq_zsk_mainlist);
		smsList = (ListView) findViewById(R.id.smsList);
		smsList.setCacheColorHint(0);
		
		// The listener's startLoadData calls init and its loadDataEnd calls setAdapter, so the
		// data is chosen before the list is built.
		MwcqAsyncLoadDataTask task = new MwcqAsyncLoadDataTask();
		task.setListener(listener, this);
		task.execute();
	}
	
	private final class RemoveWindow implements Runnable {
		public void run() {
			removeWindow();
		}
	}

	/**
	 * INVISIBLE keeps the overlay attached to the window manager; only onDestroy detaches it.
	 */
	private void removeWindow() {
		if (mShowing) {
			mShowing = false;
			mDialogText.setVisibility(View.INVISIBLE);
		}
	}
	
    @Override
    protected void onResume() {
        super.onResume();
        mReady = true;
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Hiding the overlay and clearing mReady stops scroll events while paused from showing it
        // again.
        removeWindow();
        mReady = false;
    }
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        mWindowManager.removeView(mDialogText);
        mReady = false;
    }
	
	ListView smsList = null;
	ArrayAdapter<String> displayStrs = null;
	/**
	 * Display strings for the adapter: one per header letter and one per element title, in the
	 * same order as realArray.
	 */
	List<String> numContents = new ArrayList<String>();  
    private List<String> listTag = new ArrayList<String>();
    private GroupListAdapter adapter = null;
    List<MwcqZSKElement> array = null;
    List<MwcqZSKElement> realArray = new ArrayList<MwcqZSKElement>(); //保存包括分类导航符号在内的所有数据
    /**
     * Set by init when a search finds nothing and read by loadDataEnd to show the empty-search
     * toast; startLoadData resets it first.
     */
    private boolean mSearchEmpty = false;
    
	/**
	 * Fills array from one of three sources chosen by the intent extras. UI changes are wrapped in
	 * runOnUiThread.
	 */
	public void init() {//此函数在数据加载Task中调用
		TextView tvSearch = (TextView)findViewById(R.id.tvsearch);
		tvSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("mod", m_moduleName);
				intent.putExtra("from", "MwcqZSKListActivity");
				intent.putExtra("title", m_title);
				intent.setClass(MwcqZSKListActivity.this, MwcqZSKSearchActivity.class);
				MwcqZSKListActivity.this.startActivity(intent);
			}
		});
		
		// The default -1 and any pid of 0 both skip the child-level branch.
		int pid = getIntent().getIntExtra("pid", -1);
		String at = getIntent().getStringExtra("at");
		String mod = getIntent().getStringExtra("mod");
		final String searchKey = getIntent().getStringExtra("key");
		if (pid > 0) {//按照子模块来分
			array = MwcqZSKDataManage.getNextLevelData(pid, at, mod);
			if (array.size() > 0) {//数据库查出了数据则直接使用
			} else {//数据库没有所需的数据则从网络查询数据（要判断网络是否连接）
				// When offline, the user is asked for network settings and array keeps the empty
				// database result, so setAdapter shows nothing.
				if (!MwcqApplication.getInstance().isConnect(this)) {
					runOnUiThread(new Runnable() { public void run() {
					MwcqApplication.getInstance().askNetConfig(MwcqZSKListActivity.this);
					}});
				} else {
					array = MwcqZSKDataManage.getZSKDataFromDB(2, pid, m_moduleName, true);
				}
			}
		} else {//1,按照搜索关键字的显示 2,按照无子模块来分
			if (searchKey != null && !searchKey.isEmpty()) { //1
				// The search is limited to the module's start id.
				array = MwcqZSKDataManage.search(searchKey, MwcqGlobalData.getStartIdByModuleName(m_moduleName));
				runOnUiThread(new Runnable() { public void run() {
				TextView tv = (TextView)findViewById(R.id.tvsearch);
				tv.setText(searchKey);
				}});
				// A null or empty result marks the search as empty and finishes the activity;
				// loadDataEnd still runs and shows the toast.
				if (array == null || ((array != null) && (array.size() <= 0))) {
					mSearchEmpty = true;
					finish();
				}
			} else {//2
				// At top level, data is read by the stored style's id and active time for the
				// module's start id.
				style = MwcqZSKDataManage.getTopLevelDataStyle(m_moduleName, MwcqGlobalData.getStartIdByModuleName(m_moduleName));
				if (style != null) {
					array = MwcqZSKDataManage.getTopDataFromDB(style.getId(), style.getActiveTime(), m_moduleName);
				}
				// When no style is stored, array is still null here and the network is asked too.
				if (array == null || array.size() <= 0) {//表示需要联网查询
					if (!MwcqApplication.getInstance().isConnect(this)) {
						runOnUiThread(new Runnable() { public void run() {
						MwcqApplication.getInstance().askNetConfig(MwcqZSKListActivity.this);
						}});
					} else {
						array = MwcqZSKDataManage.getZSKDataFromDB(2, MwcqGlobalData.getStartIdByModuleName(m_moduleName), m_moduleName, true);
					}
				}
			}
		}
	}
	
	public void setAdapter() {
		if (array != null) {
			int count = array.size();
			if (count > 0) {//获取列表数据更新完毕可以显示了
				 // Headers are added whenever the first pinyin letter differs from the previous
				 // item's, so a letter gets a single header only if the sort puts all its titles
				 // together.
				 Collections.sort(array, comparator);
				 String py_b = ""; 
				 for(MwcqZSKElement item : array) {
					 System.out.println(item);
					 String py = "";
					 // The SDK version string is read from Build once, cached in global data, and
					 // parsed as an int on every item.
					 if (MwcqGlobalData.getSDKVer().isEmpty()) {
						 String sdkNo = android.os.Build.VERSION.SDK;
						 MwcqGlobalData.setSDKVer(sdkNo);
					 }
					 if (Integer.parseInt(MwcqGlobalData.getSDKVer()) >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {//API 14 及以上使用单独的拼音实现
						 py = MwcqPinYinFor4.getPinYin(item.getTitle()); 
					 } else {
						 py = MwcqPinYin.getPinYin(item.getTitle()); 
					 }
					 if (py.isEmpty()) py = "#";
					 // A title without pinyin goes under "#". Example:
					 // pinyins "an", "ba", "bei" give the rows a, an-item, b, ba-item, bei-item,
					 // five entries in realArray.
					 if (!py.substring(0, 1).equals(py_b)) {
						 // The header element carries the letter as both its pinyin and its title.
						 // It is added to numContents, listTag and realArray together to keep the
						 // three lists aligned.
						 py_b = py.substring(0, 1); 
						 numContents.add(py_b);
						 listTag.add(py_b);
						 MwcqZSKElement tmp = new MwcqZSKElement();
						 tmp.setPinyin(py_b);
						 tmp.setTitle(py_b);
						 realArray.add(tmp);
					 }
					 // The stored pinyin is what the scroll listener reads. Every entry, header or
					 // item, has a non-empty pinyin, so charAt(0) there always has a character.
					 item.setPinyin(py);
					 numContents.add(item.getTitle());
					 realArray.add(item);
				 } 

				 adapter = new GroupListAdapter(
						 MwcqZSKListActivity.this, numContents, listTag, realArray);
				 smsList.setAdapter(adapter);
				 smsList.setOnItemClickListener(new onItemClickListener());
				 // firstItem indexes realArray, and its first pinyin letter is shown in the
				 // overlay. Each scroll cancels the pending hide and re-posts it, so the overlay
				 // disappears 3 seconds after the last scroll.
				 smsList.setOnScrollListener(new AbsListView.OnScrollListener() {//展示字母的窗口 
						public void onScrollStateChanged(AbsListView arg0, int arg1) {
						}
						public void onScroll(AbsListView arg0, int firstItem, int arg2, int arg3) {
							if (mReady) {
								char firstLetter = realArray.get(firstItem).getPinyin().charAt(0);
								// The overlay is made visible only when it is hidden and the
								// letter has changed, but its text is refreshed on every scroll.
								if (!mShowing && firstLetter != mPrevLetter) {
									mShowing = true;
									mDialogText.setVisibility(View.VISIBLE);
								}
								mDialogText.setText(((Character) firstLetter).toString());
								mHandler.removeCallbacks(mRemoveWindow);
								mHandler.postDelayed(mRemoveWindow, 3000);
								mPrevLetter = firstLetter;
							}
						}
					});
			}
		}

	}
	
	private MwcqAsyncLoadDataListener listener = new MwcqAsyncLoadDataListener() {
		@Override
		public void startLoadData() {
			mSearchEmpty = false;
			init();
		}

		@Override
		public void loadingData() {
			
		}

		@Override
		public void loadDataEnd() {
			setAdapter();
			if (mSearchEmpty) {
				Toast.makeText(MwcqZSKListActivity.this, getResources().getString(R.string.zsk_search_empty), 3000).show();
			}
		}
	};
	
	/**
	 * position indexes realArray. Header rows are disabled by the adapter, so only element rows
	 * reach here. Each pattern and template check is a separate if. For "list" with template 1,
	 * this activity is reopened with pid and at, so init takes the child-level branch.
	 */
	public class onItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
        	MwcqZSKElement item = realArray.get(position);
        	
        	if (item.getPattern().equals("list") && item.getTemplate().equals("1")) {
				Intent intent = new Intent();
				intent.putExtra("pid", item.getItemId());
				intent.putExtra("at", item.getActivetime());
				intent.putExtra("mod", m_moduleName);
				intent.putExtra("title", item.getTitle());
                intent.setClass(MwcqZSKListActivity.this, MwcqZSKListActivity.class);
                MwcqZSKListActivity.this.startActivity(intent);
            }

            if (item.getPattern().equals("list") && item.getTemplate().equals("2")) {
            	Intent intent = new Intent();
            	intent.putExtra("pid", item.getItemId());
				intent.putExtra("at", item.getActivetime());
				intent.putExtra("mod", m_moduleName);
				intent.putExtra("title", item.getTitle());
                intent.setClass(MwcqZSKListActivity.this, MwcqExpandableListActivity.class);
                MwcqZSKListActivity.this.startActivity(intent);
            }
        	  if (item.getPattern().equals("list") && item.getTemplate().equals("3")) {
              	Intent intent = new Intent();
              	intent.putExtra("pid", item.getItemId());
  				intent.putExtra("at", item.getActivetime());
  				intent.putExtra("mod", m_moduleName);
  				intent.putExtra("title", item.getTitle());
                  intent.setClass(MwcqZSKListActivity.this, MwcqZSKTemplate3Activity.class);
                  MwcqZSKListActivity.this.startActivity(intent);
              }
        	
            // For "show", the element's image and content are passed to the detail screen; for
            // "htmlview", its URL is opened in the browser activity.
            if (item.getPattern().equals("show")) {
				Intent intent = new Intent();
				intent.putExtra("img", item.getImage());
				intent.putExtra("txt", item.getContent());
				intent.putExtra("title", item.getTitle());
        		intent.setClass(MwcqZSKListActivity.this, MwcqZSKShowBigTextAndImg.class);
        		MwcqZSKListActivity.this.startActivity(intent);
            }
            
            if (item.getPattern().equals("htmlview")) {
	            Intent intent = new Intent();
	            intent.setClass(MwcqZSKListActivity.this, MwcqSysBrowserActivity.class);
	            String aUrl = item.getUrl();
	            intent.putExtra("strurl", aUrl);
	            MwcqZSKListActivity.this.startActivity(intent);
            }
        }
    }
	
	/**
	 * A row is treated as a header when its text is contained in listTag. Any element title equal
	 * to a header letter therefore also renders as a disabled header row.
	 */
	static class GroupListAdapter extends ArrayAdapter<String> {
		private List<String> listTag = null;
		private List<MwcqZSKElement> relValues = null;
		private MwcqZSKDownloadImageListener listener = new MwcqZSKDownloadImageListener() {
			@Override
			public void downloadStart() {

			}

			@Override
			public void downloadEnd() {
			}
		};

		public GroupListAdapter(Context context, List<String> objects,
				List<String> tags, List<MwcqZSKElement> values) {
			// Resource id 0 is passed because getView inflates its own layouts.
			super(context, 0, objects);
			listTag = tags;
			relValues = values;
		}

		@Override
		public boolean isEnabled(int position) {//导航符数据项不可点击
			if (listTag.contains(getItem(position))) {
				return false;
			}
			return super.isEnabled(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			if (listTag.contains(getItem(position))) {
				view = LayoutInflater.from(getContext()).inflate(R.layout.mwcq_zsk_list_group_item_tag, null);
			} else {
				view = LayoutInflater.from(getContext()).inflate(R.layout.mwcq_zsk_list_group_item, null);
				ImageView icon = (ImageView) view.findViewById(R.id.listicon);
				// Icons are cached under IVChat/Image on external storage, keyed by the file-name
				// part of the icon URL.
				File updateDir = new File(Environment.getExternalStorageDirectory(), "IVChat/Image");
				String imageUrl = relValues.get(position).getIcon();

				File jpgName = new File(imageUrl);
				String filepath = updateDir.getPath() + "/" + jpgName.getName();

				// An empty icon URL shows the placeholder, and no file lookup is done.
				if (imageUrl.isEmpty()) {
					icon.setImageResource(R.drawable.indicator_autocrop);
				} else {
					File file = new File(filepath);
					if (file.exists()) {
						Bitmap bm = BitmapFactory.decodeFile(filepath);
						icon.setImageBitmap(bm);
					} else {
						// A missing file starts a download and shows the placeholder. The download
						// listener does nothing, so the icon only appears when the row is rebuilt
						// after the file exists.
						MwcqZSKDownloadImageTask task = new MwcqZSKDownloadImageTask();
						task.setImageUrl(imageUrl);
						task.setListener(listener);
						task.execute();
						icon.setImageResource(R.drawable.indicator_autocrop);
					}
				}
			}

			TextView textView = (TextView) view.findViewById(R.id.group_list_item_text);
			textView.setText(getItem(position));

			return view;
		}
	}

	/**
	 * The collator uses the Chinese locale and compares element titles for the sort in setAdapter.
	 */
	private Comparator cmp = Collator.getInstance(Locale.CHINA);

	public Comparator<MwcqZSKElement> comparator = new Comparator<MwcqZSKElement>() {
		public int compare(MwcqZSKElement entry1, MwcqZSKElement entry2) {
			return cmp.compare(entry1.getTitle(), entry2.getTitle());
		}
	};
	
}
