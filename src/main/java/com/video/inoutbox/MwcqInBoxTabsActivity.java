/*
 * Hosts the inbox as two tabs, unread and read, each running its own activity. The unread tab is
 * added first only when the SMS database reports unread messages. The window title comes from the
 * launching intent's "title" extra.
 */
package com.video.inoutbox;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.video.smse00006d3.MwcqGetSmsInfoFromDBTask;
import com.video.smse00006d3.MwcqSMSDatabaseHelper;
import com.video.widgete00006d3.R;

public class MwcqInBoxTabsActivity extends TabActivity {
	private TabHost m_tabHost;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.mwcq_inoutbox_tabs);
		setTitle(getIntent().getStringExtra("title"));
		m_tabHost = this.getTabHost();
		int count = getUnReadCount();
		// TabHost shows the first tab added. A count of zero or less therefore opens on the read
		// tab, while a count of 3 opens on the unread tab.
		if(count<=0){
			addInboxReadedTab();
			addInboxUnReadTab();
		}else{
			addInboxUnReadTab();
			addInboxReadedTab();
		}

	}

	/**
	 * The tag is "unread", and the indicator is given a null icon, so only the label shows.
	 */
	public void addInboxUnReadTab() {
		Intent intent = new Intent();
		intent.setClass(this, MwcqInBoxUnReadActivity.class);
		TabHost.TabSpec spec = m_tabHost.newTabSpec("unread");
		spec.setIndicator(getResources().getString(R.string.msgbox_intbox_unread), null);
		spec.setContent(intent);
		m_tabHost.addTab(spec);
	}

	public void addInboxReadedTab() {
		Intent intent = new Intent();
		intent.setClass(this, MwcqInBoxReadedActivity.class);
		TabHost.TabSpec spec = m_tabHost.newTabSpec("readed");
		spec.setIndicator(getResources().getString(R.string.msgbox_intbox_readed), null);
		spec.setContent(intent);
		m_tabHost.addTab(spec);
	}

	/**
	 * Opens a new helper with the same database name and version that the inbox activities use.
	 */
	public int getUnReadCount() {
		MwcqSMSDatabaseHelper myHelper = new MwcqSMSDatabaseHelper(this, MwcqGetSmsInfoFromDBTask.DB_NAME, null, MwcqGetSmsInfoFromDBTask.VERSION);
		return myHelper.getUnreadSmsCount();

	}

}
