/*
 * A custom LinearLayout that inflates the contact_tab bar into itself and wires its five items. A
 * click first highlights the item through setTabFocus, which shares the selected index with other
 * screens via MwcqUiGlobalData. It then reports a MwcqTabbarSelectedItemId constant to the
 * listener given to setTabListener.
 */
package com.video.widgete00006d3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.video.listener.IMwcqTabListener;
import com.video.listener.MwcqTabbarSelectedItemId;
import com.video.util.MwcqUiGlobalData;

public class MwcqTab extends LinearLayout{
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

	/**
	 * The click handlers call this listener without a check, so setTabListener must be called
	 * before the first tab click.
	 */
	private IMwcqTabListener mTabListener;

	/**
	 * Both constructors inflate and wire the bar, so the view works whether it is built in code or
	 * from XML.
	 */
	public MwcqTab(Context aContext) {
		super(aContext,null);
		initViewControls(aContext);
	}
	
	public MwcqTab(Context aContext,AttributeSet aAttrs) {
		super(aContext,aAttrs);
		initViewControls(aContext);
	}
	
	public void setTabListener(IMwcqTabListener aTabListener) {
		mTabListener = aTabListener;
	}
	
	/**
	 * This always unfocuses the stored index first, even when it equals aFocusIndex. The item
	 * still ends up highlighted because tabItemFocus runs second and the index is saved last.
	 */
	public void  setTabFocus(int aFocusIndex) {
		tabItemUnFocus(MwcqUiGlobalData.getTabFocusIndex());
		tabItemFocus(aFocusIndex);
		MwcqUiGlobalData.setTabFocusIndex(aFocusIndex);
	}


	private void initViewControls(Context aContext) {
		// attachToRoot is true, so the inflated children become part of this view and the
		// findViewById calls below search them.
		LayoutInflater.from(aContext).inflate(R.layout.contact_tab, this, true);
		mTab_item_1 = (LinearLayout) findViewById(R.id.tab_home);
		mTab_item_2 = (LinearLayout) findViewById(R.id.tab_at);
		mTab_item_3 = (LinearLayout) findViewById(R.id.tab_msg);
		mTab_item_4 = (LinearLayout) findViewById(R.id.tab_group);
		mTab_item_5 = (LinearLayout) findViewById(R.id.tab_hall);

		// Each item's icon is taken as child 0, so the layout must keep the ImageView first.
		mTab_item_image_1 = (ImageView) mTab_item_1.getChildAt(0);
		mTab_item_image_2 = (ImageView) mTab_item_2.getChildAt(0);
		mTab_item_image_3 = (ImageView) mTab_item_3.getChildAt(0);
		mTab_item_image_4 = (ImageView) mTab_item_4.getChildAt(0);
		mTab_item_image_5 = (ImageView) mTab_item_5.getChildAt(0);

		// Positions and reported ids differ: positions 1 to 5 report TAB_SELECTED_ITEM_20, _21,
		// _3, _5 and _6 in that order.
		mTab_item_1.setOnClickListener(new OnClickListener() {
			public void onClick(View aView) {
				setTabFocus(1);
				mTabListener.onTabItemChanged(MwcqTabbarSelectedItemId.TAB_SELECTED_ITEM_20);
			}
		});
		mTab_item_2.setOnClickListener(new OnClickListener() {
			public void onClick(View aView) {
				setTabFocus(2);
				mTabListener.onTabItemChanged(MwcqTabbarSelectedItemId.TAB_SELECTED_ITEM_21);
			}
		});
		mTab_item_3.setOnClickListener(new OnClickListener() {
			public void onClick(View aView) {
				setTabFocus(3);
				mTabListener.onTabItemChanged(MwcqTabbarSelectedItemId.TAB_SELECTED_ITEM_3);
			}
		});
		mTab_item_4.setOnClickListener(new OnClickListener() {
			public void onClick(View aView) {
				setTabFocus(4);
				mTabListener.onTabItemChanged(MwcqTabbarSelectedItemId.TAB_SELECTED_ITEM_5);
			}
		});
		mTab_item_5.setOnClickListener(new OnClickListener() {
			public void onClick(View aView) {
				setTabFocus(5);
				mTabListener.onTabItemChanged(MwcqTabbarSelectedItemId.TAB_SELECTED_ITEM_6);
			}
		});
	}
	/**
	 * Indices outside 1 to 5 change nothing. mwcq_tab_N is the unselected image and
	 * mwcq_tab_N_over the selected one.
	 */
	private void tabItemUnFocus(int aUnFocusItem) {
		switch (aUnFocusItem) {
		case 1:
			mTab_item_image_1.setImageResource(R.drawable.mwcq_tab_1);
			break;
		case 2:
			mTab_item_image_2.setImageResource(R.drawable.mwcq_tab_2);
			break;
		case 3:
			mTab_item_image_3.setImageResource(R.drawable.mwcq_tab_3);
			break;
		case 4:	
			mTab_item_image_4.setImageResource(R.drawable.mwcq_tab_4);
			break;
		case 5:
			mTab_item_image_5.setImageResource(R.drawable.mwcq_tab_5);
			break;
		}	
	}
	private void tabItemFocus(int aFocusItem) {
		switch (aFocusItem) {
		case 1:
			mTab_item_image_1.setImageResource(R.drawable.mwcq_tab_1_over);
			break;
		case 2:
			mTab_item_image_2.setImageResource(R.drawable.mwcq_tab_2_over);
			break;
		case 3:
			mTab_item_image_3.setImageResource(R.drawable.mwcq_tab_3_over);
			break;
		case 4:
			mTab_item_image_4.setImageResource(R.drawable.mwcq_tab_4_over);
			break;
		case 5:
			mTab_item_image_5.setImageResource(R.drawable.mwcq_tab_5_over);
			break;
		}
	}
	
}
