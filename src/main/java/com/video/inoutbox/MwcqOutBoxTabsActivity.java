/*
 * Builds a two-tab outbox screen for the content kind named by the "type" extra, each tab hosting
 * a list activity (sent or unsent) that is handed the same type. The tab added first is the one
 * shown at start, so when the type has unsent items the unsent tab leads; otherwise the sent tab
 * leads. When type is null or empty, no tabs are added.
 */
package com.video.inoutbox;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.video.widgete00006d3.R;

public class MwcqOutBoxTabsActivity  extends TabActivity  {
	private TabHost m_tabHost;
	private String type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mwcq_inoutbox_tabs);
		setTitle(this.getIntent().getStringExtra("title"));
		m_tabHost = this.getTabHost();
		type=this.getIntent().getStringExtra("type");
		if((type != null) && (!type.isEmpty())){
			if (getUnSendCount() > 0){
				addUnSendTab();
				addSendedTab();
			}
			if (getUnSendCount() <= 0) {
				addSendedTab();
				addUnSendTab();
			}
		}
	}
	public void addSendedTab() {
		Intent intent = new Intent();
		intent.putExtra("type", type);
		intent.setClass(this, MwcqSendedVideoActivity.class);
		TabHost.TabSpec ts = m_tabHost.newTabSpec("send");
		ts.setIndicator(getResources().getString(R.string.msgbox_outbox_sended), null);
		ts.setContent(intent);
		m_tabHost.addTab(ts);
	}

	public void addUnSendTab() {

		Intent intent = new Intent();
		intent.putExtra("type", type);
		intent.setClass(this, MwcqUnSendVideoActivity.class);
		TabHost.TabSpec ts = m_tabHost.newTabSpec("unsend");
		ts.setIndicator(getResources().getString(
				R.string.msgbox_outbox_unsend), null);
		ts.setContent(intent);
		m_tabHost.addTab(ts);

	}
	/**
	 * Maps type to the manager's first query code ("leavevideo" → "2", "offVideo" → "3", "pic" →
	 * "4"), always with "1" as the second argument; any other type yields 0, which puts the sent
	 * tab first.
	 */
	private int getUnSendCount(){
		int count = 0;
		if(type.equals("leavevideo")){
			count = MwcqInOutBoxDataManager.getUnSendCount("2", "1");
		}
		if(type.equals("offVideo")){
			count = MwcqInOutBoxDataManager.getUnSendCount("3", "1");
		}
		if(type.equals("pic")){
			count = MwcqInOutBoxDataManager.getUnSendCount("4", "1");
		}
		return count;
	}
}
