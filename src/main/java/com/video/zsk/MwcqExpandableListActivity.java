/*
 * Shows one level of a knowledge-base tree as an expandable list. onCreate starts a
 * MwcqAsyncLoadDataTask: its worker thread runs initData to fill details from the local database,
 * falling back to MwcqZSKDataManage.getZSKDataFromDB when nothing is stored, and its finish step
 * runs initList on the UI thread to build the groups and childs lists and attach
 * ExpandableAdapter. Tapping a group either opens a detail, web or list screen chosen by its
 * pattern and template, or lets it expand inline; only one group stays expanded at a time.
 */
package com.video.zsk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.video.util.MwcqGlobalData;
import com.video.widgete00006d3.MwcqSysBrowserActivity;
import com.video.widgete00006d3.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 疾病库可展开的列表
 */
public class MwcqExpandableListActivity extends Activity{
	
	public static final int GAISHU=1;//概述
	public static final int ZHENGZHUANG=2;//症状
	public static final int JIANCHA=3;//检查
	public static final int FENKE=4;//就科室
	public static final int ZHILIAO=5;//治疗
	public static final int YUFANGYUHOU=6;//预防与护理
	public static final int ZHUYISHIXIANG=7;//注意事项
	public static final int TUPIAN =8;//图片
	public static final int FUJIN=9;//附近医院
	public static final int SOUSUO =10;//搜索
	
	/**
	 * Created in initList only when details is non-empty; stays null otherwise.
	 */
	ExpandableAdapter viewAdapter = null;
	
	ExpandableListView elv = null;
	
	/**
	 * Parallel lists: entry i of groups holds the element under key "group", entry i of childs a
	 * one-entry list holding the same element under key "child".
	 */
	List<Map<String, MwcqZSKElement>> groups = new ArrayList<Map<String,MwcqZSKElement>>();
	/**
	 * Filled by initData on the worker thread and read by initList afterwards, so initList must
	 * not run before initData finishes.
	 */
	List<MwcqZSKElement> details= new ArrayList<MwcqZSKElement>();
	List<List<Map<String, MwcqZSKElement>>> childs = new ArrayList<List<Map<String,MwcqZSKElement>>>();
	
	/**
	 * Top-level style record; only looked up when no pid extra was passed.
	 */
	MwcqZSKStyleElement style = null;
	
	/**
	 * Set in initData from the "mod" extra and passed on in every list intent, so child screens
	 * load from the same module.
	 */
	public String m_moduleName = null;
	public String m_title = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mwcq_zsk_expan_list);
		
		elv = (ExpandableListView)findViewById(R.id.expandableListView);
		// Removes the default expand arrow and the row dividers.
		elv.setGroupIndicator(null);
		elv.setDivider(null); 
		// A zero cache color hint stops the list painting a solid background over itself while
		// scrolling.
		elv.setCacheColorHint(0);
		
		// Child screens receive the tapped row's title under this same key.
		m_title = this.getIntent().getStringExtra("title");
		this.setTitle(m_title);	
		
		// The task shows a non-cancellable progress dialog, runs initData in the background and
		// calls initList when done, unless this screen's window is gone by then.
		MwcqAsyncLoadDataTask task = new MwcqAsyncLoadDataTask();
		task.setListener(loadDataListener, MwcqExpandableListActivity.this);
		task.execute();
		
		elv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Each groups entry is a one-key map, so this is the element drawn in that row.
				MwcqZSKElement groupItem = groups.get(groupPosition).get("group");
				if(groupItem!=null){
					//表示读取数据库中image和content的值,所有的值的读取在最底层
					if(groupItem.getPattern().equals("show")){
						Intent intent = new Intent();
						intent.putExtra("img", groupItem.getImage());
						intent.putExtra("txt", groupItem.getContent());
						intent.putExtra("title", groupItem.getTitle());
						intent.setClass(MwcqExpandableListActivity.this, MwcqZSKShowBigTextAndImg.class);
						startActivity(intent);
						return true;
					}//表示要加载网页
					else if(groupItem.getPattern().equals("htmlview")){
						Intent intent = new Intent();
						intent.setClass(MwcqExpandableListActivity.this, MwcqSysBrowserActivity.class);
						// Only the URL is handed on, under "strurl".
						String url = groupItem.getUrl();
						intent.putExtra("strurl", url);
						startActivity(intent);
						return true;
					}//表示跳转到列表
					else if(groupItem.getPattern().equals("list") && groupItem.getTemplate().equals("1")){
						Intent intent = new Intent();
						intent.putExtra("mod", m_moduleName);
						intent.putExtra("pid",groupItem.getItemId());
						intent.putExtra("at",groupItem.getActivetime());
						intent.putExtra("title", groupItem.getTitle());
						intent.setClass(MwcqExpandableListActivity.this, MwcqZSKListActivity.class);
						startActivity(intent);
						return true;
					}//表示跳转到模板2
					else if(groupItem.getPattern().equals("list") && groupItem.getTemplate().equals("2")){
						Intent intent = new Intent();
						intent.putExtra("pid",groupItem.getItemId());
						intent.putExtra("at",groupItem.getActivetime());
						intent.putExtra("mod", m_moduleName);
						intent.putExtra("title", groupItem.getTitle());
						// Reopens this same activity with pid set, so its initData takes the
						// next-level branch and keeps only children of this item.
						intent.setClass(MwcqExpandableListActivity.this, MwcqExpandableListActivity.class);
						startActivity(intent);
						return true;
					}//表示跳转到模板3
					else if(groupItem.getPattern().equals("list") && groupItem.getTemplate().equals("3")){
						// Template 3 goes to a separate screen with the same four extras as the
						// other list cases.
						Intent intent = new Intent();
						intent.putExtra("pid",groupItem.getItemId());
						intent.putExtra("at",groupItem.getActivetime());
						intent.putExtra("mod", m_moduleName);
						intent.putExtra("title", groupItem.getTitle());
						intent.setClass(MwcqExpandableListActivity.this, MwcqZSKTemplate3Activity.class);
						startActivity(intent);
						return true;
					}
				}
				// Reached for any pattern or template not matched above; false lets the list
				// expand or collapse the group, while true in the branches above consumes the tap
				// so no expansion happens.
				return false;
			}
		});
		elv.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			
			@Override
			public void onGroupExpand(int groupPosition) {
				// Accordion behaviour: expanding one group collapses every other, and initList's
				// expandGroup call also passes through here.
				for( int i=0;i<viewAdapter.getGroupCount();i++){  
                    if( groupPosition!=i){  
                    	elv.collapseGroup(i);  
                    }  
                }
			}
		});
	}
	
	public void initData(){
		// -1 marks the top level, meaning no pid extra was given.
		int pid = this.getIntent().getIntExtra("pid", -1);
		String activeTime = this.getIntent().getStringExtra("at");
		m_moduleName = this.getIntent().getStringExtra("mod");
		
		List<MwcqZSKElement> array = null;
		
		if(pid == -1)
		{
			//从本地数据库读天数据
			style = MwcqZSKDataManage.getTopLevelDataStyle(m_moduleName,
					MwcqGlobalData.getStartIdByModuleName(m_moduleName));
			
			// With a stored style, top-level rows come from the database using its id and active
			// time.
			if( style != null )
			{
				//从DB读取数据
				array = MwcqZSKDataManage.getTopDataFromDB(style.getId(), style.getActiveTime(),m_moduleName);	
			}
			
			// do not have data (or no style stored yet) and send request to server;
			if(array==null || array.size()<=0){
				//发送请求服务器的消息
				array = MwcqZSKDataManage.getZSKDataFromDB(2, 
						MwcqGlobalData.getStartIdByModuleName(m_moduleName),m_moduleName,true);
			}
		}else
		{
			//从本地数据库读天数据
			array = MwcqZSKDataManage.getNextLevelData(pid, activeTime,m_moduleName);
			
			System.out.println("MwcqExpandableListActivity  ===== 从本地数据库读取数据");
			
			// Falls back when the stored next level is absent or empty, asking with the same pid.
			if(array==null || array.size()<=0)
			{
				//发送请求服务器的消息
				array = MwcqZSKDataManage.getZSKDataFromDB(2, 
						pid,m_moduleName,true);
				
				System.out.println("MwcqExpandableListActivity  ===== 请求服务器拿数据 ");
			}
		}
		
		// A null or empty result leaves details empty, so initList builds nothing and no adapter
		// is set.
		if(array!=null && array.size()>0)
		{
			for(MwcqZSKElement item:array){
				// Top-level rows are all kept; deeper rows are kept only when they are direct
				// children of pid, e.g. with pid 7 an element whose parent id is 9 is dropped.
				if(pid == -1)
				{
					details.add(item);
				}else
				{
					if (item.getParentId() == pid) {
						details.add(item);
					}
				}
			}
		}
	}
			
	public void initList(){
		// Stays -1 when no row asks to start expanded.
		int openposition =-1;
		if(details!=null&&details.size()>0){
			int index =0;
			for(MwcqZSKElement item:details){
				// The last "open" row wins: styles open, plain, open give openposition 2.
				if(item.getStyle().equals("open")){
					openposition = index;
				}
				Map<String,MwcqZSKElement> group = new HashMap<String,MwcqZSKElement>();
		        group.put("group", item);
		        groups.add(group);
		        // Every group gets exactly one child, the same element, whose content text
		        // getChildView shows.
		        List<Map<String,MwcqZSKElement>> child1 = new ArrayList<Map<String,MwcqZSKElement>>();
		        Map<String,MwcqZSKElement> child1Data1 = new HashMap<String,MwcqZSKElement>();
		        child1Data1.put("child", item);
		        child1.add(child1Data1);
		        childs.add(child1);
				index++;
			}
			// The adapter holds these same list objects rather than copies of them.
			viewAdapter = new ExpandableAdapter(MwcqExpandableListActivity.this,groups,childs);
	        elv.setAdapter(viewAdapter);
	        if(openposition>-1){
	        	elv.expandGroup(openposition);
	        }
		}
	}
			
	class ExpandableAdapter extends BaseExpandableListAdapter {

		List<Map<String,MwcqZSKElement>> groups;
	    List<List<Map<String,MwcqZSKElement>>> childs;
	    private Context context;
		
		public ExpandableAdapter(Context context,List<Map<String,MwcqZSKElement>> groups,List<List<Map<String,MwcqZSKElement>>> childs){
		    this.groups = groups;
	        this.childs = childs;
	        this.context = context;
		}
		     			
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return childs.get(groupPosition).get(childPosition);
		}
		     
		@Override
		public long getChildId(int gp, int cp) {
			// Ids are plain positions, in line with hasStableIds returning false.
			return cp;
		}
		      
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// A new child view is inflated on every call and shows only the element's content
			// text.
			final Map<String,MwcqZSKElement> child = (Map<String, MwcqZSKElement>) this.getChild(groupPosition, childPosition);
			final MwcqZSKElement item = child.get("child");
			final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    final LinearLayout childView = (LinearLayout) inflater.inflate(R.layout.mwcq_zsk_explist_child, null);
			TextView tv = (TextView) childView.findViewById(R.id.childTo);
		    tv.setText(item.getContent());
		    return childView;
		}
		      
		@Override
		public int getChildrenCount(int groupPosition) {
			// Rows with pattern htmlview, show or list report no children, so expanding them shows
			// nothing; other patterns report their single child, and a null element gives 0.
			int res = 0;
			MwcqZSKElement groupItem = groups.get(groupPosition).get("group");
			if(groupItem!=null){
				String flagStr = groupItem.getPattern();
				if(flagStr.equals("htmlview") || flagStr.equals("show") || flagStr.equals("list")){
					res = 0;
				}else{
					res = childs.get(groupPosition).size();
				}
			}else{
				res = 0;
			}
			return res;
		}
		     			
		@Override
		public Object getGroup(int groupPosition) {
			return groups.get(groupPosition);
		}
		     
		@Override
		public int getGroupCount() {
			return groups.size();
		}
		
		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}
		
		@Override
		public View getGroupView(int gp, boolean isExpanded, View convertView, ViewGroup parent) {
			final MwcqZSKElement groupItem = groups.get(gp).get("group");
			final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final LinearLayout groupView = (LinearLayout) inflater.inflate(R.layout.mwcq_zsk_explist_group, null);
		    final TextView textView = (TextView) groupView.findViewById(R.id.textView01);
		    textView.setText(groupItem.getTitle());
		    final ImageView imageView = (ImageView) groupView.findViewById(R.id.imageView02);
		    // Icons are looked up by file name only: an icon value of a/b/heart.png maps to
		    // heart.png in the Image folder under external storage.
		    File updateDir = new File(Environment.getExternalStorageDirectory(),"IVChat/Image");
		        String imageUrl = groupItem.getIcon();
		        
		        File jpgName = new File(imageUrl);

				String filepath = updateDir.getPath() + "/" + jpgName.getName();
		        // An empty icon value keeps the built-in default picture.
		        if(imageUrl.isEmpty()){
		        	imageView.setImageResource(R.drawable.disease_description);
		        }else{
		        	File file = new File(filepath);
		        	if(file.exists()){
			    		//设置到imageview中
			    		Bitmap bm = BitmapFactory.decodeFile(filepath);
			    		imageView.setImageBitmap(bm);
			    	}else{
			    		// Not found locally, so a download starts and the default picture is shown
			    		// now; this method shows the real picture only on a later call that finds
			    		// the file.
			    		MwcqZSKDownloadImageTask task = new MwcqZSKDownloadImageTask();
			    		task.setImageUrl(groupItem.getIcon());
			    		task.setListener(listener);
			    		task.execute();
			    		imageView.setImageResource(R.drawable.disease_description);
			    	}
		        }
	        return groupView;
		}
		     			
		@Override
		public boolean hasStableIds() {
			return false;
		}
		     			
		@Override
		public boolean isChildSelectable(int arg0, int arg1) {
			return true;
		}
		
	}
			
	/**
	 * Both callbacks are empty, so no list refresh follows a finished download.
	 */
	private MwcqZSKDownloadImageListener listener = new MwcqZSKDownloadImageListener() {
		
		@Override
		public void downloadStart() {
			
		}
		
		@Override
		public void downloadEnd() {
			
		}
	};
	
			
	/**
	 * Uses the same file-name lookup as getGroupView; sets the bitmap and returns true only when
	 * the file exists, otherwise leaves img untouched and returns false.
	 */
	public boolean setImage(ImageView img,String path){
		boolean flag= false;

				File updateDir = new File(Environment.getExternalStorageDirectory(),"IVChat/Image");
		        
		        File jpgName = new File(path);

				String filepath = updateDir.getPath() + "/" + jpgName.getName();

				File file = new File(filepath);
				if (file.exists()) 
				{
					//设置到imageview中
					Bitmap bm = BitmapFactory.decodeFile(filepath);
					img.setImageBitmap(bm);
					flag = true;
				}
				
		return flag;
	}
	
	/**
	 * startLoadData runs on the task's worker thread and loadDataEnd on the UI thread after the
	 * dialog closes, which keeps view work out of initData.
	 */
	private MwcqAsyncLoadDataListener loadDataListener = new MwcqAsyncLoadDataListener() {
		@Override
		public void startLoadData() {
			initData();
		}
		
		@Override
		public void loadingData() {
		}
		
		@Override
		public void loadDataEnd() {
			initList();
		}
	};
}
