/*
 * Builds a settings screen with a five-item tab bar and six setting rows. The selected tab index
 * is shared through MwcqUiGlobalData. onCreate draws the stored index as selected. Each tab click
 * resets the old item's icon to its normal drawable and sets the new one to its over drawable,
 * then stores the new index.
 */
package com.video.widgete00006d3;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.video.util.MwcqUiGlobalData;

import java.util.Stack;

public class MwcqSysSettig extends Activity {
	private LinearLayout mTab_item_1;
	private LinearLayout mTab_item_2;
	private LinearLayout mTab_item_3;
	private LinearLayout mTab_item_4;
	private LinearLayout mTab_item_5;

	private ImageView mTab_item_image_1;
	private ImageView mTab_item_image_2;
	private ImageView mTab_item_image_3;
	private ImageView mTab_item_image_4;
	private ImageView mTab_item_image_5;
	
	private ViewFlipper mViewFlipper;
	private Stack<Integer> mStack;

	/**
	 * Tab indices run from 1 to 5 and match the values kept in MwcqUiGlobalData. Any other value
	 * falls through the focus switches below without changing an image.
	 */
	private static final int TAB_ITEM_1_SELECTED = 1;
	private static final int TAB_ITEM_2_SELECTED = 2;
	private static final int TAB_ITEM_3_SELECTED = 3;
	private static final int TAB_ITEM_4_SELECTED = 4;
	private static final int TAB_ITEM_5_SELECTED = 5;
	
    private RelativeLayout	mLayout_mystatus;
    private RelativeLayout	mLayout_alertpws;
    private RelativeLayout	mLayout_hd;
    private RelativeLayout	mLayout_theme;
    private RelativeLayout	mLayout_help;
    private RelativeLayout	mLayout_about;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mwcq_systemset);
		mStack = new Stack<Integer>();

		mViewFlipper = (ViewFlipper)findViewById(R.id.panelswitch);

		// initTabbarView must run first because tabItemFocus writes into the image fields it
		// fills. Only the stored tab is highlighted here; the other icons keep the images they
		// were inflated with.
		initTabbarView();
		tabItemFocus(MwcqUiGlobalData.getTabFocusIndex());
		
		initMainControls();

	}

	/**
	 * Each id must resolve to a RelativeLayout in mwcq_systemset for the cast and the listener
	 * setup to succeed.
	 */
	private void initMainControls() {
		mLayout_mystatus = (RelativeLayout)findViewById(R.id.layout_mystatus_item);
		mLayout_alertpws = (RelativeLayout)findViewById(R.id.layout_alert_pwd_item);
		mLayout_hd = (RelativeLayout)findViewById(R.id.layout_hd_item);
		mLayout_theme = (RelativeLayout)findViewById(R.id.layout_theme_item);
		mLayout_help = (RelativeLayout)findViewById(R.id.layout_help_item);
		mLayout_about = (RelativeLayout)findViewById(R.id.layout_about_item);
		mLayout_mystatus.setOnClickListener(new View.OnClickListener(){
			public void onClick(View aView){
			}
		});
		mLayout_alertpws.setOnClickListener(new View.OnClickListener(){
			public void onClick(View aView){
			}
		});
		mLayout_hd.setOnClickListener(new View.OnClickListener(){
			public void onClick(View aView){
			}
		});
		mLayout_theme.setOnClickListener(new View.OnClickListener(){
			public void onClick(View aView){
			}
		});
		mLayout_help.setOnClickListener(new View.OnClickListener(){
			public void onClick(View aView){
			}
		});
		mLayout_about.setOnClickListener(new View.OnClickListener(){
			public void onClick(View aView){
			}
		});
	}
	
	/**
	 * Each tab is a LinearLayout whose first child is taken as its icon ImageView, so the layout
	 * must keep the icon at child index 0.
	 */
	private void initTabbarView() {
		mTab_item_1 = (LinearLayout) findViewById(R.id.tab_home);
		mTab_item_2 = (LinearLayout) findViewById(R.id.tab_at);
		mTab_item_3 = (LinearLayout) findViewById(R.id.tab_msg);
		mTab_item_4 = (LinearLayout) findViewById(R.id.tab_group);
		mTab_item_5 = (LinearLayout) findViewById(R.id.tab_hall);

		mTab_item_image_1 = (ImageView) mTab_item_1.getChildAt(0);
		mTab_item_image_2 = (ImageView) mTab_item_2.getChildAt(0);
		mTab_item_image_3 = (ImageView) mTab_item_3.getChildAt(0);
		mTab_item_image_4 = (ImageView) mTab_item_4.getChildAt(0);
		mTab_item_image_5 = (ImageView) mTab_item_5.getChildAt(0);

		// Tabs map to fixed indices 1 to 5 in layout order: home, at, msg, group, hall.
		mTab_item_1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View aView) {
				setTabFocus(TAB_ITEM_1_SELECTED);
			}
		});
		mTab_item_2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View aView) {
				setTabFocus(TAB_ITEM_2_SELECTED);
			}
		});
		mTab_item_3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View aView) {
				setTabFocus(TAB_ITEM_3_SELECTED);
			}
		});
		mTab_item_4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View aView) {
				setTabFocus(TAB_ITEM_4_SELECTED);
			}
		});
		mTab_item_5.setOnClickListener(new View.OnClickListener() {
			public void onClick(View aView) {
				setTabFocus(TAB_ITEM_5_SELECTED);
			}
		});
		
	}
	/**
	 * Does nothing when the clicked tab is already stored, so repeated clicks do not redraw.
	 * Otherwise the previous index is read and unfocused before the new one is highlighted and
	 * saved. Example: stored 2, click tab 4: tab 2 shows mwcq_tab2_normal, tab 4 shows
	 * mwcq_tab4_over, and 4 is stored.
	 */
	private void setTabFocus(int aFocusIndex) {
		if (MwcqUiGlobalData.getTabFocusIndex() != aFocusIndex) {
			tabItemUnFocus(MwcqUiGlobalData.getTabFocusIndex());
			tabItemFocus(aFocusIndex);
			MwcqUiGlobalData.setTabFocusIndex(aFocusIndex);
		}
	}
	/**
	 * Uses the same index mapping as tabItemFocus, but with the normal drawables.
	 */
	private void tabItemUnFocus(int aUnFocusItem) {
		switch (aUnFocusItem) {
		case TAB_ITEM_1_SELECTED:
			mTab_item_image_1.setImageResource(R.drawable.mwcq_tab1_normal);
			break;
		case TAB_ITEM_2_SELECTED:
			mTab_item_image_2.setImageResource(R.drawable.mwcq_tab2_normal);
			break;
		case TAB_ITEM_3_SELECTED:
			mTab_item_image_3.setImageResource(R.drawable.mwcq_tab3_normal);
			break;
		case TAB_ITEM_4_SELECTED:	
			mTab_item_image_4.setImageResource(R.drawable.mwcq_tab4_normal);
			break;
		case TAB_ITEM_5_SELECTED:
			mTab_item_image_5.setImageResource(R.drawable.mwcq_tab5_normal);
			break;
		}	
	}
	/**
	 * The over drawables mark the selected tab. An unknown index leaves every icon as it was.
	 */
	private void tabItemFocus(int aFocusItem) {
		switch (aFocusItem) {
		case TAB_ITEM_1_SELECTED:
			mTab_item_image_1.setImageResource(R.drawable.mwcq_tab1_over);
			break;
		case TAB_ITEM_2_SELECTED:
			mTab_item_image_2.setImageResource(R.drawable.mwcq_tab2_over);
			break;
		case TAB_ITEM_3_SELECTED:
			mTab_item_image_3.setImageResource(R.drawable.mwcq_tab3_over);
			break;
		case TAB_ITEM_4_SELECTED:
			mTab_item_image_4.setImageResource(R.drawable.mwcq_tab4_over);
			break;
		case TAB_ITEM_5_SELECTED:
			mTab_item_image_5.setImageResource(R.drawable.mwcq_tab5_over);
			break;
		}
		
	}
	
}
