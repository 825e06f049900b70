/*
 * Builds a three-column grid of five message-box entries, each a label and drawable id held in a
 * gridItem and drawn by MsgboxAdapter. Tapping an entry starts an outbox or inbox tab activity,
 * passing a "title" extra that joins this screen's title with the entry's label. The inbox-message
 * entry first checks network and login, then opens a browser activity at a URL taken from
 * MwcqGlobalData. The first two entries overlay a red unsent count from MwcqInOutBoxDataManager on
 * their icon, and onCreate shows a toast with the sum of those same two counts.
 */
package com.video.widgete00006d3;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.video.inoutbox.MwcqInBoxTabsActivity;
import com.video.inoutbox.MwcqInOutBoxDataManager;
import com.video.inoutbox.MwcqOutBoxTabsActivity;
import com.video.listener.IMwcqLoginListener;
import com.video.util.MwcqGlobalData;

import java.util.ArrayList;
import java.util.List;

public class MwcqMessageBoxActivity extends MwcqActivity implements
		IMwcqLoginListener {
	GridView mGrid; // 功能列表
	private LayoutInflater mInflater;
	/**
	 * Read from the launching intent's "title" extra and used as the prefix of every child
	 * screen's title, e.g. "Inbox" plus a label gives "Inbox - <label>".
	 */
	private String title;
	
	/**
	 * Holds the entries in the same order as the indices handled by the click listener's switch,
	 * so reordering the menu arrays means reordering the cases too.
	 */
	List<gridItem> array = null;
	MsgboxAdapter msgAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.mwcq_msgbox_main);
		title=getIntent().getStringExtra("title");
		this.setTitle(title);
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mGrid = (GridView) findViewById(R.id.home);
		// With five entries and three columns the grid shows two rows, the second holding two
		// items.
		mGrid.setNumColumns(3);

		// MenuNameArray and MenuImageArray are parallel: index i of each forms one grid entry, and
		// the loop below reads exactly five of each.
		String[] MenuNameArray = {
				this.getResources().getString(R.string.msgbox_outbox_video),
				this.getResources().getString(R.string.msgbox_outbox_pic),
				this.getResources().getString(R.string.msgbox_intbox_video),
				this.getResources().getString(R.string.msgbox_intbox_msg),
				this.getResources().getString(R.string.msgbox_intbox_leaveVideo) };

		int[] MenuImageArray = { R.drawable.info_grid_1, R.drawable.info_grid_5,
				R.drawable.info_grid_3, R.drawable.info_grid_2,
				R.drawable.info_grid_4 };

		
		// The capacity of 10 is only an initial size; the loop adds five items.
		array = new ArrayList<gridItem>(10);
		for (int i = 0; i < 5; i++) {
			gridItem item = new gridItem();
			item.setName(MenuNameArray[i]);
			item.setImage(MenuImageArray[i]);
			array.add(item);
		}
		 msgAdapter = new MsgboxAdapter(this, array);

		
		mGrid.setAdapter(msgAdapter);
		mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int selectedIndex, long id) {
				Intent itent;
				// selectedIndex is the entry's position in array, so case 0 is the first label in
				// MenuNameArray.
				switch (selectedIndex) {
				case 0:
					itent=new Intent();
					itent.putExtra("type", "leavevideo");
	    			String allTitle = title + " - "
	    					+ getResources().getString(R.string.msgbox_outbox_video);
	    			itent.putExtra("title", allTitle);
	    			itent.setClass(MwcqMessageBoxActivity.this,
	    					MwcqOutBoxTabsActivity.class);
	    			MwcqMessageBoxActivity.this.startActivity(itent);
					break;
				case 1:
					itent=new Intent();
					itent.putExtra("type", "pic");
	    			allTitle = title + " - "
	    					+ getResources().getString(R.string.msgbox_outbox_pic);
	    			itent.putExtra("title", allTitle);
	    			itent.setClass(MwcqMessageBoxActivity.this,
	    					MwcqOutBoxTabsActivity.class);
	    			MwcqMessageBoxActivity.this.startActivity(itent);
					break;
				case 2:
					itent = new Intent();
					itent.setClass(MwcqMessageBoxActivity.this,
							MwcqInBoxTabsActivity.class);
					allTitle = title + " - "
							+ getResources().getString(R.string.msgbox_intbox_video);
					itent.putExtra("title", allTitle);
					MwcqMessageBoxActivity.this.startActivity(itent);
					break;
				case 3:
					// The network check comes before the login check, so with no network the user
					// gets showMessagebox(0) and no login is started.
					if (isNetworkAvailable() == false) {
						showMessagebox(0);
						return;
					}
					// When not logged in, startLogin(0) is called and the page is opened later
					// from onLoginResult instead of here.
					if(hasLogin()==false){
						startLogin(0);
						return;
					}
					openMessageBox();
					break;
				case 4:
					itent=new Intent();
					itent.putExtra("type", "offVideo");
	    			allTitle = title + " - "
	    					+ getResources().getString(R.string.msgbox_intbox_leaveVideo);
	    			itent.putExtra("title", allTitle);
	    			itent.setClass(MwcqMessageBoxActivity.this,
	    					MwcqOutBoxTabsActivity.class);
	    			MwcqMessageBoxActivity.this.startActivity(itent);
					break;
				}
			}
		});
		// These two counts are the same ones the adapter reads for positions 0 and 1; the toast
		// appears once, in onCreate, only if their sum is above zero.
		int count=MwcqInOutBoxDataManager.getUnSendCount("2", "1");
		int count2=MwcqInOutBoxDataManager.getUnSendCount("4", "1");
		if(count>0||count2>0){
			int totalcount=count+count2;
			String tip=this.getResources().getString(R.string.mwcq_info_tip_begin)+totalcount+this.getResources().getString(R.string.mwcq_info_tip_end);
			Toast.makeText(this, tip, Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Opens the message page for any result value, since result is not inspected.
	 */
	@Override
	public void onLoginResult(int result) {
		openMessageBox();
	}
	
	/**
	 * Shared by the click handler and onLoginResult; the browser activity receives the URL in
	 * "strurl" and the combined title in "title".
	 */
	public void openMessageBox(){
		Intent itent = new Intent();
		itent.setClass(MwcqMessageBoxActivity.this, MwcqSysBrowserActivity.class);
		String url=MwcqGlobalData.GetUrlByModelName("MwcqInBoxMsg");
		itent.putExtra("strurl", url);
		String allTitle = title + " - "
				+ getResources().getString(R.string.msgbox_intbox_msg);
		itent.putExtra("title", allTitle);
		
		startActivity(itent);
	}

	/**
	 * Draws icon scaled into a square of its own width, then writes count in bold red at text size
	 * 20 near the top-right corner.
	 */
	private Bitmap generatorContactCountIcon(Bitmap icon,int count) {
		int iconSize =icon.getWidth();

		Bitmap contactIcon = Bitmap.createBitmap(iconSize, iconSize,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(contactIcon);

		Paint iconPaint = new Paint();
		iconPaint.setDither(true);
		iconPaint.setFilterBitmap(true);
		Rect src = new Rect(0, 0, icon.getWidth(), icon.getHeight());
		Rect dst = new Rect(0, 0, iconSize, iconSize);
		canvas.drawBitmap(icon, src, dst, iconPaint);

		String countText = String.valueOf(count);

		Paint countPaint = new Paint(Paint.ANTI_ALIAS_FLAG
				| Paint.DEV_KERN_TEXT_FLAG);
		countPaint.setColor(Color.RED);
		countPaint.setTextSize(20);
		countPaint.setTypeface(Typeface.DEFAULT_BOLD);

		// The text starts 30 pixels left of the right edge with its baseline 20 pixels down, e.g.
		// a 64-pixel icon puts the count at x=34, y=20.
		canvas.drawText(countText, iconSize - 30, 20, countPaint);

		return contactIcon;
	}

	/**
	 * Returns null when the drawable is not a BitmapDrawable, since only that type exposes a
	 * Bitmap here.
	 */
	private Bitmap getResIcon(Resources r, int id) {
		Bitmap bitmap = null;
		Drawable icon = r.getDrawable(id);
		if (icon instanceof BitmapDrawable) {
			BitmapDrawable bd = (BitmapDrawable) icon;
			bitmap = bd.getBitmap();
		}
		return bitmap;
	}

	public class MsgboxAdapter extends ArrayAdapter<gridItem> {
		public MsgboxAdapter(Context context, List<gridItem> array) {
			super(context, 0, array);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh item view is inflated on every call and the unsent count is queried each
			// time, so badges reflect the count when the row is drawn.
			View view = LayoutInflater.from(getContext()).inflate(
					R.layout.mwcq_homeitem, null);
			ImageView imageView = (ImageView) view
					.findViewById(R.id.icon_homeItem);
			TextView text = (TextView) view.findViewById(R.id.text_homeItem);
			text.setText(getItem(position).getName());
			Bitmap iconBmp = null;

			// The first two items show a badge with the number of unsent items
			if (position == 0) {
				Bitmap icon = getResIcon(MwcqMessageBoxActivity.this. getResources(),
						getItem(position).getImage());
				int count = MwcqInOutBoxDataManager.getUnSendCount("2", "1");
				if(count>0){
					iconBmp = generatorContactCountIcon(icon, count);
				}
			}
			if (position == 1) {
				Bitmap icon = getResIcon(MwcqMessageBoxActivity.this.getResources(),
						getItem(position).getImage());
				int count = MwcqInOutBoxDataManager.getUnSendCount("4", "1");
				if(count>0){
					iconBmp = generatorContactCountIcon(icon, count);
				}
			}

			// Falls back to the plain resource when no badge was made, i.e. for positions 2 to 4
			// or when the count is zero.
			if (iconBmp == null)
				imageView.setImageResource(getItem(position).getImage());
			else
				imageView.setImageBitmap(iconBmp);

			return view;
		}
	}

	/**
	 * Plain holder pairing a display label with a drawable resource id; name starts as an empty
	 * string and image as 0 until the setters run.
	 */
	public class gridItem {
		gridItem() {

		}

		String name = "";
		int image;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getImage() {
			return image;
		}

		public void setImage(int image) {
			this.image = image;
		}

		public String toString() {

			return super.toString();
		}
	}

}
