/*
 * Hosts a TabHost with two tabs, tagged "inbox" and "outbox", whose contents are MwcqInBoxActivity
 * and MwcqOutBoxActivity started by intent; the tabs appear in the order onCreate adds them.
 */
package com.video.inoutbox;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.video.widgete00006d3.R;

public class MwcqInOutBoxTabsActivity extends TabActivity{
	/**
	 *  收发件箱页面
	 */
	private TabHost m_tabHost;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.mwcq_inoutbox_tabs);
		
	    // The tab host must be fetched before the add methods run, since both use m_tabHost.
	    this.m_tabHost=this.getTabHost();
	    addInboxTab();
	    addOutTab();

	}

	public void addInboxTab()
	{
	    Intent intent = new Intent();
	    intent.setClass(this, MwcqInBoxActivity.class);
	    TabHost.TabSpec spec = this.m_tabHost.newTabSpec("inbox");
	    spec.setIndicator("收件箱", null);
	    spec.setContent(intent);
	    this.m_tabHost.addTab(spec);
	  }
	
	
  	public void addOutTab()
  	{
  	    Intent intent = new Intent();
  	    intent.setClass(this, MwcqOutBoxActivity.class);
  	    TabHost.TabSpec spec = this.m_tabHost.newTabSpec("outbox");
  	    spec.setIndicator("发件箱", null);
  	    spec.setContent(intent);
  	    this.m_tabHost.addTab(spec);
  	}  	
	
}
