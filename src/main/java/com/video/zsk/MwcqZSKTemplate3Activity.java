/*
 * Shows one level of a knowledge tree as a list and opens a child screen for each item. Loading
 * runs through MwcqAsyncLoadDataTask: the listener's startLoadData calls init to fill array, and
 * loadDataEnd calls setAdapter to show it. init wraps every UI change in runOnUiThread. The extras
 * choose the data: "pid" loads a child level, "key" loads search results, and neither loads the
 * module's top level. Tapping the search label opens MwcqZSKSearchActivity with "from" set to this
 * class, so search results come back to a new instance of this screen.
 */
package com.video.zsk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.video.util.MwcqGlobalData;
import com.video.widgete00006d3.MwcqApplication;
import com.video.widgete00006d3.MwcqSysBrowserActivity;
import com.video.widgete00006d3.R;

import java.util.List;

public class MwcqZSKTemplate3Activity extends Activity {
	public String m_moduleName = null;

	public ListView templateList = null;

	/**
	 * Shared by init, which fills it, and by setAdapter and the click handler, which read it.
	 */
	List<MwcqZSKElement> array = null;
	
	MwcqZSKStyleElement style = null;

	private Template3ListAdapter adapter = null;
	
	public String m_title = null;
	
	private MwcqAsyncLoadDataListener listener = new MwcqAsyncLoadDataListener(){

		@Override
		public void startLoadData() {
			
			init();
		}

		@Override
		public void loadingData() {
			
		}

		@Override
		public void loadDataEnd() {
			
			setAdapter();
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_moduleName =getIntent().getStringExtra("mod");
		m_title=getIntent().getStringExtra("title");
		setTitle(m_title);
		setContentView(R.layout.mwcq_zsk_templte3);
		
		templateList = (ListView) findViewById(R.id.template3List);
		templateList.setCacheColorHint(0);
		
		TextView tvSearch=(TextView)findViewById(R.id.tvsearch);
		
		tvSearch.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent();
				intent.putExtra("mod", m_moduleName);
				// Must equal the exact name doSearch compares against, or the search screen picks
				// no target.
				intent.putExtra("from", "MwcqZSKTemplate3Activity");
				intent.putExtra("title",m_title);
				intent.setClass(MwcqZSKTemplate3Activity.this,MwcqZSKSearchActivity.class);
				startActivity(intent);
				
				
			}
			
		});
		
		MwcqAsyncLoadDataTask task = new MwcqAsyncLoadDataTask();

		task.setListener(listener, this);

		task.execute();

	}
	
	public void init(){
		// Missing pid defaults to -1, so a missing pid or one of 0 goes to the search or top-level
		// branch.
		int pid =getIntent().getIntExtra("pid", -1);
		String at =getIntent().getStringExtra("at");
		String module=getIntent().getStringExtra("mod");
		final String searchKey=getIntent().getStringExtra("key");
		
		if (pid>0){
			array = MwcqZSKDataManage.getNextLevelData(pid, at, module);

			// With no local rows, the level is fetched when online. Offline, the network prompt is
			// shown on the UI thread and array stays empty, so setAdapter shows nothing.
			if (array.size() <= 0) {				
				
				if (MwcqApplication.getInstance().isConnect(MwcqZSKTemplate3Activity.this)) {
					
					array = MwcqZSKDataManage.getZSKDataFromDB(2,
						pid, m_moduleName, true);
				} else {
					//提示网络设置
					runOnUiThread(new Runnable() { public void run() {
					MwcqApplication.getInstance().askNetConfig(MwcqZSKTemplate3Activity.this);
					}});
				}
				


			}
		}else{
			if (searchKey!=null && !searchKey.isEmpty()){
				// The search is scoped to the module's start id.
				array = MwcqZSKDataManage.search( searchKey,MwcqGlobalData.getStartIdByModuleName(m_moduleName));
				runOnUiThread(new Runnable() { public void run() {
				TextView tv=(TextView)findViewById(R.id.tvsearch);
				tv.setText(searchKey);
				// With no results a toast is shown and the screen finishes, which returns the user
				// to the search screen.
				if (array==null || (array!=null && array.size()<=0)){
					Toast.makeText(MwcqZSKTemplate3Activity.this, "无搜索结果...", 3000).show();
					finish();
				}
				}});
				
			}else{
				// The top level first needs the module's style element, whose id and active time
				// select the local top data. If the style or its data is missing, the level is
				// fetched with the module's start id.
				style = MwcqZSKDataManage
					.getTopLevelDataStyle(m_moduleName, MwcqGlobalData.getStartIdByModuleName(m_moduleName));

				if (style != null) {

					array = MwcqZSKDataManage.getTopDataFromDB(style.getId(),
							style.getActiveTime(), m_moduleName);

				}

				if (array == null || array.size() <= 0) {

					array = MwcqZSKDataManage.getZSKDataFromDB(2,
						MwcqGlobalData.getStartIdByModuleName(m_moduleName),m_moduleName,true);
				}
			}
		}		

	}
		
	public void setAdapter(){
		// A null array counts as zero items, and no adapter or click handler is set.
		int count = array == null ? 0 : array.size();

		if (count > 0) {
			adapter = new Template3ListAdapter(MwcqZSKTemplate3Activity.this,
					array);

			templateList.setAdapter(adapter);

			templateList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					MwcqZSKElement item = array.get(position);
					
					// Items are routed by pattern and template. For "list", template 1 opens
					// MwcqZSKListActivity, 2 opens MwcqExpandableListActivity and 3 opens this
					// activity again. "show" opens the text and image screen, and "htmlview" opens
					// the browser with "strurl". Each check is a separate if, so an item matching
					// none of them opens nothing.
					if (item.getPattern().equals("list")
							&& item.getTemplate().equals("1")) {

						Intent intent = new Intent();
						intent.putExtra("pid", item.getItemId());
						intent.putExtra("at", item.getActivetime());
						intent.putExtra("mod", m_moduleName);
						intent.putExtra("title", m_title);
						
						intent.setClass(MwcqZSKTemplate3Activity.this,
								MwcqZSKListActivity.class);
						startActivity(intent);

					}
					
					if (item.getPattern().equals("list")
							&& item.getTemplate().equals("2")) {

						Intent intent = new Intent();
						intent.putExtra("pid", item.getItemId());
						intent.putExtra("at", item.getActivetime());
						intent.putExtra("mod", m_moduleName);
						intent.putExtra("title", m_title);	
						intent.setClass(MwcqZSKTemplate3Activity.this,
								MwcqExpandableListActivity.class);
						startActivity(intent);

					}
					

					if (item.getPattern().equals("list")
							&& item.getTemplate().equals("3")) {

						Intent intent = new Intent();
						intent.putExtra("pid", item.getItemId());
						intent.putExtra("at", item.getActivetime());
						intent.putExtra("mod", m_moduleName);
						intent.putExtra("title", m_title);
						
						intent.setClass(MwcqZSKTemplate3Activity.this,
								MwcqZSKTemplate3Activity.class);
						// The new instance gets a pid, so its init takes the child-level branch.
						startActivity(intent);

					}
					if (item.getPattern().equals("show")) {
						//show
						Intent intent = new Intent();
						intent.putExtra("img", item.getImage());
						intent.putExtra("txt", item.getContent());
						intent.putExtra("title", m_title);
						
						intent.setClass(MwcqZSKTemplate3Activity.this,
								MwcqZSKShowBigTextAndImg.class);
						startActivity(intent);

					}
					
					if (item.getPattern().equals("htmlview")) {
						//htmlview
						Intent intent =new Intent();				
						intent.setClass(MwcqZSKTemplate3Activity.this,MwcqSysBrowserActivity.class);
										
						String aUrl = item.getUrl();
						intent.putExtra("strurl", aUrl);
						startActivity(intent);

					}
				}

			});

		}
	}

}
